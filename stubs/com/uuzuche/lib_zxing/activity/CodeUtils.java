// Stand-in written for this project: replaces CodeUtils of the uuzuche lib_zxing wrapper
// (com.uuzuche.lib_zxing), which no registry serves. Own code, written from the project's
// callers, which use only its scan callback type.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;

public class CodeUtils {
    /** Told the outcome of one scan. */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }
}
