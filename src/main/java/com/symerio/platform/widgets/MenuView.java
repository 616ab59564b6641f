/*
 * A menu entry that inflates its layout into itself and binds an icon, a title with its color and
 * a mark badge from XML attributes. After construction, only the mark can be changed, through its
 * text, its visibility or direct access to its TextView.
 */
package com.symerio.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerio.platform.R;

public class MenuView extends RelativeLayout {

    private ImageView iconView;
    private RelativeLayout rootLayout;
    private TextView titleView;
    private TextView markView;
    private boolean markVisible;
    private int textColor;
    private int iconRes;
    private String titleText;

    public MenuView(@NonNull Context context) {
        this(context, null);
    }

    public MenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.widget_menu, this);

        // The values are read by position in the MenuView styleable, so 7, 10, 12 and 13 depend on
        // its attribute order. The text color defaults to R.color.white, and markVisible defaults
        // to false.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuView);
        markVisible = ta.getBoolean(10, false);
        textColor = ta.getColor(13, context.getResources().getColor(R.color.white));
        titleText = ta.getString(12);
        iconRes = ta.getResourceId(7, 0);
        ta.recycle();
        initViews();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        titleView = findViewById(R.id.tv_text);
        titleView.setTextColor(textColor);
        titleView.setText(titleText);
        iconView = findViewById(R.id.img_icon);
        iconView.setImageResource(iconRes);
        markView = findViewById(R.id.tv_mark);
        // A hidden mark uses INVISIBLE, so its space stays reserved and showing it later does not
        // move the title or icon.
        markView.setVisibility(markVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * The count is a String and is shown as given, with no formatting or visibility change.
     */
    public void setMarkCount(String count) {
        markView.setText(count);
    }

    /**
     * This returns the live badge view, so changes made through it bypass this class.
     */
    public TextView getMarkTextView() {
        return markView;
    }

    /**
     * This takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setMarkVisibility(int visibility) {
        markView.setVisibility(visibility);
    }


}
