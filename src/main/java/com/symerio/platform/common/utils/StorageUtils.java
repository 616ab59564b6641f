/*
 * Resolves the app's storage folder, preferring external storage and falling back to the internal
 * cache directory.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.os.Environment;

import com.symerio.platform.R;

import java.io.File;

public final class StorageUtils {
    private static int screenWidth = 480;
    private static int screenHeight = 800;
    private static String imageDir = "";
    private static String fileDir = "";
    private static String tempDir = "";
    private static String logDir = "";
    private static String cacheDir = "";

    /**
     * 描述：获得app根绝对路径.
     */
    public static String getAppDir(Context mContext) {
        File root_path;
        // External root when storage is mounted, else getCacheDir; the app_dir string resource
        // names a subfolder under either root.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root_path = Environment.getExternalStorageDirectory();
        } else {
            root_path = mContext.getCacheDir();
        }
        File applicationsPath = new File(root_path, mContext.getString(R.string.app_dir));
        // mkdirs also creates missing parents; the path is returned whether or not it succeeds.
        if (!applicationsPath.exists()) {
            applicationsPath.mkdirs();
        }
        return applicationsPath.getPath();
    }

}
