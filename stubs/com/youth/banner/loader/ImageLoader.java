// Stand-in written for this project: replaces the image loader type of the banner library
// (com.youth.banner, 1.x API), which no registry serves. Own code, written from the project's
// callers: the app's subclass puts one image path into one page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
