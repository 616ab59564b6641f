/*
 * Shows a list of image URLs as zoomable pages. Each page is a new PhotoView that is added to the
 * pager's container and filled through ImageUtils, and tapping an image closes the hosting
 * activity.
 */
package com.symerio.platform.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.symerio.platform.common.utils.ImageUtils;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class MyImageAdapter extends PagerAdapter {
    public final static String TAG = "MyImageAdapter";
    private List<String> imageUrls;
    private Activity context;

    public MyImageAdapter(List<String> imageUrls, Activity context) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = imageUrls.get(position);
        PhotoView imageView = new PhotoView(context);
        container.addView(imageView);
        ImageUtils.getInstance().disPlayUrl(context, url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.finish();
            }
        });
        // The view itself serves as the page key, which is why isViewFromObject compares by
        // identity and destroyItem can remove it directly.
        return imageView;
    }

    @Override
    public int getCount() {
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no page keeps its position, so notifyDataSetChanged
        // rebuilds every page.
        return POSITION_NONE;
    }
}
