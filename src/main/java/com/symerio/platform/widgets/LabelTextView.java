/*
 * A FrameLayout that inflates a label and content pair of text views and styles both from XML
 * attributes. Only the constructor that takes an AttributeSet inflates the layout, so a view built
 * with just a Context has no child views, and setContentText does nothing on it. Text size and
 * color apply to whichever of the two texts are non-empty.
 */
package com.symerio.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.symerio.platform.R;

public class LabelTextView extends FrameLayout {

    private CharSequence labelText;
    private CharSequence contentText;
    private int textSize;
    private int textColor;
    private Context context;
    private View rootView;

    public LabelTextView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public LabelTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The attributes are read by position in the LabelText styleable array, so indices 0 to 3
        // follow that declaration's attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelText);
        labelText = typedArray.getText(3);
        contentText = typedArray.getText(2);
        // The size is read as a plain int, with a default of 12, and then passed to setTextSize,
        // which treats it as sp.
        textSize = typedArray.getInt(1, 12);
        textColor = typedArray.getColor(0, context.getResources().getColor(R.color.text));
        initViews();
        // The TypedArray is recycled only after initViews() has consumed the values copied from
        // it.
        typedArray.recycle();
    }

    private void initViews() {
        rootView = View.inflate(context, R.layout.layout_label_textview, this);
        // Empty or null text leaves the layout's own text, size and color on that view untouched.
        if (TextUtils.isEmpty(labelText) == false) {
            TextView mLabelTv = rootView.findViewById(R.id.mLabelTv);
            mLabelTv.setText(labelText);
            mLabelTv.setTextSize(textSize);
            mLabelTv.setTextColor(textColor);
        }
        if (TextUtils.isEmpty(contentText) == false) {
            TextView mContentTv = rootView.findViewById(R.id.mContentTv);
            mContentTv.setText(contentText);
            mContentTv.setTextSize(textSize);
            mContentTv.setTextColor(textColor);
        }
    }

    /**
     * Only the text changes; size and color stay as they were set at inflation. If rootView is
     * null, the call does nothing.
     */
    public void setContentText(String text) {
        if (rootView != null) {
            TextView mContentTv = rootView.findViewById(R.id.mContentTv);
            mContentTv.setText(text);
        }
    }

}
