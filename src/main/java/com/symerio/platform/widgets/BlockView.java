/*
 * Tile view inflated from widget_block, showing a title, an icon and a mark badge. The title, icon
 * padding and icon resource come from XML attributes read in the constructor. setMarkCount hides
 * the badge for "0" and otherwise shows the given text.
 */
package com.symerio.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerio.platform.R;

public class BlockView extends RelativeLayout {

    public BlockView(Context context) {
        this(context, null);
    }

    public BlockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index from the BlockView styleable. A padding of 0 (the default)
        // leaves the icon's own padding unchanged.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BlockView);
        this.title = a.getString(4);
        this.padding=(int) a.getDimension(2,0);
        this.iconRes = a.getResourceId(0, 0);
        a.recycle();
        // The fields are assigned before inflation, because initViews applies them to the inflated
        // children right away.
        inflate(context, R.layout.widget_block, this);
        initViews();
    }

    private TextView titleText;
    private ImageView iconView;
    private TextView markView;
    private String title;
    private int iconRes;
    private int padding;

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(title);
        iconView = (ImageView) findViewById(R.id.img_icon);
        iconView.setImageResource(iconRes);
        if(padding!=0){
            iconView.setPadding(padding,padding,padding,padding);
        }
        markView = (TextView) findViewById(R.id.tv_mark);
    }

    public void setMarkCount(String count) {
        // The text is trimmed before comparing, so " 0 " hides the badge while "12" shows "12".
        // count must not be null.
        if (count.trim().equals("0")) {
            markView.setVisibility(GONE);
        } else {
            markView.setVisibility(VISIBLE);
            markView.setText(count);
        }
    }

    public TextView getMarkTextView(){
        return markView;
    }
}
