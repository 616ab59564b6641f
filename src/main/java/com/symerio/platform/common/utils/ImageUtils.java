package com.symerio.platform.common.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image loading of ImageLoader2 under the name the adapters, dialogs and banner loader use.
 */
public class ImageUtils {

    private static final ImageUtils INSTANCE = new ImageUtils();

    private ImageUtils() {
    }

    public static ImageUtils getInstance() {
        return INSTANCE;
    }

    public void disPlayUrl(Context context, String url, ImageView imageView) {
        ImageLoader2.getInstance().loadUrl(context, url, imageView);
    }
}
