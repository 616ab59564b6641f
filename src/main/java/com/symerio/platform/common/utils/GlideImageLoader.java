/*
 * Banner image loader that casts each path to String and hands it to ImageUtils.disPlayUrl, so the
 * banner must be given string paths.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageUtils.getInstance().disPlayUrl(context, (String) path, imageView);
    }

}
