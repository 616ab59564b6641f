package com.symerio.platform.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.symerio.platform.R;
import com.symerio.platform.api.ApiConfig;
import com.symerio.platform.ui.base.BaseApplication;

/**
 * Loads images through Glide. Servers send image paths, and photoPrefix turns them into URLs.
 */
public class ImageLoader2 {

    //资源前缀
    public String photoPrefix, imagePrefix;

    private static ImageLoader2 instance;

    /**
     * The prefixes are read once. photoPrefix is the stored "photo" value, or else the photo
     * server under the configured base URL. imagePrefix is the stored "images" JSON, or "".
     */
    private ImageLoader2() {
        SearchHistoryStore sp = SearchHistoryStore.getInstance(BaseApplication.getAppContext());
        photoPrefix = sp.getString("photo", new String[]{ApiConfig.baseUrl + "photoserver/photo/"});
        imagePrefix = sp.getString("images", new String[]{""});
    }

    /**
     * Created on first use, so the application is running by then.
     */
    public static synchronized ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    public void loadResource(Context context, int resource, ImageView img) {
        if (isContextDead(context)) {
            return;
        }
        Glide.with(context).load(Integer.valueOf(resource)).into(img);
    }

    /**
     * The path is appended to photoPrefix with no separator. The placeholder shows while loading
     * and when the load fails.
     */
    public void loadUrl(Context context, String resource, ImageView img) {
        if (context == null) {
            return;
        }
        img.setImageResource(R.drawable.default_banner);
        if (isContextDead(context)) {
            return;
        }
        Glide.with(context).load(photoPrefix + resource).placeholder(R.drawable.default_banner)
                .error(R.drawable.default_banner).into(img);
    }

    private boolean isContextDead(Context context) {
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            return a.isDestroyed() || a.isFinishing();
        }
        return false;
    }
}
