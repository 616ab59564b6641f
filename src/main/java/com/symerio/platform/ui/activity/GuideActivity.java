/*
 * Builds the guide pages at runtime from a string array: one centered TextView per entry, with
 * background colours taken in turn from PAGE_COLORS. initView loads pageTexts; the array then
 * sizes the adapter and, on each page change, decides whether the enter button shows. That button
 * is the only control here that leads on: it starts MainActivity and finishes this screen.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.MainActivity;

/**
 * 首次启动时的引导页：滑过几页后进入主界面
 */
public class GuideActivity extends BaseActivity {

    /**
     * Three colours serve any number of pages because position % 3 picks one; for example, the
     * fourth page (position 3) reuses the first colour.
     */
    private static final int[] PAGE_COLORS = {R.color.guide_page_1, R.color.guide_page_2, R.color.guide_page_3};

    private ViewPager viewPager;
    private Button enterButton;
    private String[] pageTexts;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        viewPager = findView(R.id.vp_guide);
        enterButton = findView(R.id.btn_enter);
        // Both the page-change callback and the adapter read this array, so it must be set before
        // either of them runs.
        pageTexts = getResources().getStringArray(R.array.guide_pages);
    }

    @Override
    public void initListener() {
        enterButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // onPageSelected does not fire for the first page shown, so the button's starting
            // visibility comes from the layout; with a one-entry array nothing here changes it.
            @Override
            public void onPageSelected(int position) {
                // 最后一页才显示进入按钮
                enterButton.setVisibility(position == pageTexts.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageTexts.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(24);
                page.setTextColor(getResources().getColor(R.color.white));
                page.setBackgroundColor(getResources().getColor(PAGE_COLORS[position % PAGE_COLORS.length]));
                page.setText(pageTexts[position]);
                // The page must be added to the container here; a page returned without being
                // added would show nothing.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view the pager discards; if that page comes back, instantiateItem
                // builds a fresh one.
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onClick(View v, int id) {
        if (id == R.id.btn_enter) {
            openMain();
        }
    }

    /**
     * 跳到主界面，与欢迎页的 openMain 相同
     */
    private void openMain() {
        Intent intent = new Intent();
        intent.setClass(GuideActivity.this, MainActivity.class);
        // Puts the "url" key with a null value, so the target sees the key present but empty.
        intent.putExtra("url", (String) null);
        startActivityWithLogin(intent, false);
        // Finishing after the start takes the guide off the back stack, so Back from the main
        // screen does not return here.
        finish();
    }
}
