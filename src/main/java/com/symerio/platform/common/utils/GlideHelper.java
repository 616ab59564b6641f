/*
 * Eagerly created singleton that loads images into ImageViews with Glide, skipping loads whose
 * Activity is destroyed or finishing. The URL prefix is read from SearchHistoryStore once, when
 * the class is initialised, so later changes to the stored value are not picked up.
 */
package com.symerio.platform.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.symerio.platform.R;
import com.symerio.platform.ui.base.BaseApplication;

public class GlideHelper {

    //资源前缀
    public String photoPrefix, imagePrefix;

    private static final GlideHelper INSTANCE = new GlideHelper();

    private GlideHelper() {
        //获取资源前缀
        SearchHistoryStore sp = SearchHistoryStore.getInstance(BaseApplication.getAppContext());
        photoPrefix = sp.getString("photo", new String[]{""});
        imagePrefix = sp.getString("images", new String[]{""});
    }

    public static GlideHelper getInstance() {
        return INSTANCE;
    }

    public void loadResource(Context context, int resource, ImageView img) {
        if (isContextDead(context)) {
            return;
        }
        Glide.with(context).load(Integer.valueOf(resource)).into(img);
    }

    public void loadUrl(Context context, String resource, ImageView img) {
        // The path is joined to the prefix as plain text, e.g. prefix "/p/" and "a.jpg" give
        // "/p/a.jpg".
        String photoUrl = photoPrefix + resource;
        com.orhanobut.logger.Logger.d("photoUrl = " + photoUrl);
        if (context != null) {
            // Set before the liveness check, so a dead Activity still replaces any stale image; a
            // null context leaves the view unchanged.
            img.setImageResource(R.drawable.default_banner);
            if (isContextDead(context)) {
                return;
            }
            Glide.with(context).load(photoUrl).placeholder(R.drawable.default_banner).error(R.drawable.default_banner).into(img);
        }
    }

    private boolean isContextDead(Context context) {
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a == null || a.isDestroyed() || a.isFinishing()) {
                return true;
            }
        }
        return false;
    }

}
