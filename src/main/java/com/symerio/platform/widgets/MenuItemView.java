/*
 * A menu row that inflates its layout into itself and binds a title, an icon, optional info text
 * and an optional right arrow from XML attributes. All values are read once in the constructor,
 * and nothing changes them afterwards.
 */
package com.symerio.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerio.platform.R;

public class MenuItemView extends RelativeLayout {

    private TextView titleView;
    private TextView infoView;
    private ImageView iconView;
    private ImageView arrowView;
    private String title;
    private String info;
    private int iconRes;
    private boolean showInfo;
    private boolean showArrow;

    public MenuItemView(Context context) {
        this(context, null);
    }

    /**
     * The shorter constructors chain down to the three-argument one, so every path inflates and
     * binds.
     */
    public MenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.widget_menu_item, this);

        // The values are read by index in the MenuItemView styleable, whose attribute order fixes
        // what 0 to 4 mean. Without attrs, the title and info are null, the icon is 0 and both
        // flags are false.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);
        title = ta.getString(4);
        info = ta.getString(0);
        iconRes = ta.getResourceId(1, 0);
        showInfo = ta.getBoolean(2, false);
        showArrow = ta.getBoolean(3, false);
        ta.recycle();

        initViews();
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        infoView = findViewById(R.id.tv_info);
        iconView = findViewById(R.id.img_icon);
        arrowView = findViewById(R.id.img_arrow_right);
        // Info that is hidden uses GONE, so it takes no space, and its text is set only when it is
        // shown.
        if (showInfo) {
            infoView.setVisibility(VISIBLE);
            infoView.setText(info);
        } else {
            infoView.setVisibility(GONE);
        }
        // A hidden arrow uses INVISIBLE, so it keeps its space and the row layout does not shift.
        arrowView.setVisibility(showArrow ? VISIBLE : INVISIBLE);
        titleView.setText(title);
        iconView.setImageResource(iconRes);
    }
}
