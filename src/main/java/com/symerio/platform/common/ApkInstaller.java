package com.symerio.platform.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的APK
 */
public class ApkInstaller {

    /**
     * Opens the system package installer for the file. The file is shared through the FileProvider
     * with the authority "<package name>.fileprovider", which the manifest declares. The context
     * may be the application, so the installer starts in a new task.
     */
    public static void install(Context context, File apkFile) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
