// Stand-in written for this project: replaces SlidingTabLayout of FlycoTabLayout
// (com.flyco.tablayout), which no registry serves. Own code, written from the project's callers:
// a row of title tabs bound to a ViewPager of fragments. The current tab follows the page and a
// tap selects the page; each tab has a number badge that can be shown, hidden and moved.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equal-width tabs bound to a pager, drawn with fixed colors, a 2dp underline and a 16dp
 * badge. The XML attributes are passed only to the scroll view, so the library's tl_ styling
 * attributes (colors, indicator, tab width, padding) have no effect in this stub, unlike
 * FlycoTabLayout, which reads them.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int COLOR_SELECTED = 0xFFE53935;
    private static final int COLOR_NORMAL = 0xFF555555;

    private final LinearLayout strip;
    private final ArrayList<TextView> titleViews = new ArrayList<>();
    private final ArrayList<TextView> msgViews = new ArrayList<>();
    private final ArrayList<View> underlines = new ArrayList<>();
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setClipChildren(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setClipChildren(false);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Gives the pager one page per fragment and builds one tab per title.
     */
    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa,
                             final ArrayList<Fragment> fragments) {
        // This stub checks neither argument: a null pager fails with a NullPointerException, and
        // empty titles build no tabs. FlycoTabLayout throws an IllegalStateException for a null
        // pager or for null or empty titles.
        viewPager = vp;
        vp.setAdapter(new FragmentPagerAdapter(fa.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        strip.removeAllViews();
        titleViews.clear();
        msgViews.clear();
        underlines.clear();
        for (int i = 0; i < titles.length; i++) {
            addTab(i, titles[i]);
        }
        updateSelection(vp.getCurrentItem());
    }

    private void addTab(final int position, String title) {
        Context context = getContext();
        RelativeLayout tab = new RelativeLayout(context);
        tab.setClipChildren(false);

        TextView titleView = new TextView(context);
        titleView.setId(View.generateViewId());
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(titleView, titleParams);

        TextView msgView = new TextView(context);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msgView.setTextColor(Color.WHITE);
        msgView.setGravity(Gravity.CENTER);
        int pad = dp(4);
        msgView.setPadding(pad, 0, pad, 0);
        msgView.setMinWidth(dp(16));
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(COLOR_SELECTED);
        badge.setCornerRadius(dp(8));
        msgView.setBackground(badge);
        msgView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(16));
        msgParams.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        msgParams.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        tab.addView(msgView, msgParams);

        View underline = new View(context);
        underline.setBackgroundColor(COLOR_SELECTED);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(2));
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tab.addView(underline, lineParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == currentTab) {
                    if (listener != null) {
                        listener.onTabReselect(position);
                    }
                    return;
                }
                viewPager.setCurrentItem(position);
                updateSelection(position);
                if (listener != null) {
                    listener.onTabSelect(position);
                }
            }
        });
        strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        titleViews.add(titleView);
        msgViews.add(msgView);
        underlines.add(underline);
    }

    private void updateSelection(int position) {
        currentTab = position;
        for (int i = 0; i < titleViews.size(); i++) {
            boolean selected = i == position;
            titleViews.get(i).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            underlines.get(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the badge of a tab with the given number. */
    public void showMsg(int position, int num) {
        TextView msgView = getMsgView(position);
        if (msgView != null) {
            msgView.setText(String.valueOf(num));
            msgView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMsg(int position) {
        TextView msgView = getMsgView(position);
        if (msgView != null) {
            msgView.setVisibility(View.GONE);
        }
    }

    /** The badge of a tab, or null when the tab does not exist. */
    public TextView getMsgView(int position) {
        return position >= 0 && position < msgViews.size() ? msgViews.get(position) : null;
    }

    /**
     * Moves a badge: leftPadding pixels right of the title's end, bottomPadding pixels above the
     * title's top.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView msgView = getMsgView(position);
        if (msgView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
            // This stub uses leftPadding and bottomPadding as raw pixels, placed from the title's
            // end and top. FlycoTabLayout converts both from dp.
            params.leftMargin = (int) leftPadding;
            msgView.setLayoutParams(params);
            msgView.setTranslationY(-bottomPadding);
        }
    }

    /**
     * The fixed tab width. Tabs here share the row equally and have no fixed width, so it is 0.
     */
    public float getTabWidth() {
        return 0;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
