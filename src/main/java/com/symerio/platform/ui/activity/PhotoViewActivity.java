/*
 * Full-screen image pager: reads a JSON list of image URLs and a start index from the intent, then
 * keeps a 1-based "current/total" counter in step with the visible page.
 */
package com.symerio.platform.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.MyImageAdapter;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.ui.base.BaseActivity;

import java.util.List;

/**
 * 大图预览
 */
public class PhotoViewActivity extends BaseActivity {
    private MyImageAdapter imageAdapter;
    private ViewPager viewPager;
    private TextView imageCountView;
    private int currentPosition;
    private List<String> urls;
    @Override
    public void initView() {
        viewPager=(ViewPager)findView(R.id.viewpager);
        imageCountView=(TextView)findView(R.id.mTvImageCount);
    }

    @Override
    public void initData() {
        // The start index defaults to 0 when the extra is missing.
        currentPosition=getIntent().getIntExtra("currentPosition",0);
        // The "url" extra holds a JSON array of strings, which is parsed into the URL list.
        urls= JsonUtils.parseList(getIntent().getStringExtra("url"),String.class);
        imageAdapter=new MyImageAdapter(urls,this);
        viewPager.setAdapter(imageAdapter);
        // Passing false jumps straight to the start page without the scroll animation.
        viewPager.setCurrentItem(currentPosition,false);
        // The counter is 1-based, e.g. index 0 of 5 images shows "1/5".
        imageCountView.setText((currentPosition+1)+"/"+urls.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Updates the stored index and the counter on every page change, so both follow
                // swipes.
                currentPosition=position;
                imageCountView.setText((currentPosition+1)+"/"+urls.size());
            }
        });
    }

    @Override
    public void onClick(View v, int position) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    public void initListener() {

    }
}
