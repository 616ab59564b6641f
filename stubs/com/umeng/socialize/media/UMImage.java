// Stand-in written for this project: replaces UMImage of the Umeng share SDK
// (com.umeng.socialize), a share service that is not rebuilt here. An image link to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle;
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
