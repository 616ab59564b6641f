package com.symerio.platform.common.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into the Base64 text that the head-image upload sends, on one line with no
 * breaks.
 */
public class BitmapEncoder {

    /**
     * Encoded as lossless PNG, matching the "myHead.png" name sent with it. A null bitmap gives "".
     */
    public static String encode(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
