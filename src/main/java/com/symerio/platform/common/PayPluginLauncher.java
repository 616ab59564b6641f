/*
 * Launches an external payment plugin app and, when that app is missing or outdated, offers to
 * install a copy bundled in assets. pay validates its input and builds an intent whose action is
 * picked by the shared static pluginIndex, which also picks the package name and asset APK from
 * the parallel arrays. launchPlugin copies that APK into a cache dir, compares its versionCode
 * with the installed package, and then either starts the plugin for a result or shows an install
 * dialog. The int result is 0 on launch, -1 on bad input or launch failure, and -2 when the
 * install dialog was shown instead.
 */
package com.symerio.platform.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.evvinia.appayassistex.APFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 通联支付插件启动器
 *
 */
public class PayPluginLauncher extends com.evvinia.appayassistex.APPayAssistEx {
    /**
     * Index into the three parallel arrays below, so valid values are 0, 1 and 2; it is read on
     * each call, so changing it switches action, package and APK name together.
     */
    public static int pluginIndex = 0;

    private static final String[] packageNames = {"com.evvinia.appayassistex",
            "com.evvinia.appayassistex.uygur", "com.evvinia.appayassistex.pos"};

    private static final String[] apkNames = {"APPayAssistEx", "APPayAssistEx_Uygur",
            "APPayAssistEx_POS"};

    private static final String[] intentActions = {"intent.evvinia.appayassistex",
            "intent.evvinia.appayassistex.uygur", "intent.evvinia.appayassistex.pos"};

    /**
     * Same as the five-argument pay with a null hostAddress.
     */
    public static int pay(Activity activity, String payData, String mode, String authority) {
        return pay(activity, payData, mode, (String) null, authority);
    }

    /**
     * 启动通联插件统一支付
     *
     * @param activity 商户当前的activity
     * @param payData  交易数据
     * @param mode     模式
     */
    @SuppressLint("WrongConstant")
    public static int pay(Activity activity, String payData, String mode, String hostAddress,
                          String authority) {
        // Returns -1 before building anything when there is no activity or the payment data is
        // null or empty.
        if (activity == null || TextUtils.isEmpty(payData)) {
            return -1;
        }
        Intent intent = new Intent(intentActions[pluginIndex]);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payData", payData.toString());
        intent.putExtra("mode", mode);
        intent.putExtra("hostAddress", hostAddress);
        // 1356 is the request code, so the plugin's result comes back to the activity's
        // onActivityResult with that code.
        return launchPlugin(activity, authority, intent, 1356);
    }

    /**
     * Uses the internal cache only when external storage is both not mounted and removable;
     * otherwise it uses the external cache dir, which Android can return as null.
     */
    public static File getApkCacheDir(Context context) {
        File file;
        if (!"mounted".equals(Environment.getExternalStorageState()) &&
                Environment.isExternalStorageRemovable()) {
            file = context.getCacheDir();
        } else {
            file = context.getExternalCacheDir();
        }
        return file;
    }

    private static int launchPlugin(final Activity activity, final String authority, Intent intent,
                                    int requestCode) {
        // Tells the plugin which app launched it.
        intent.putExtra("merchBundleId", activity.getPackageName());
        // 插件apk名称
        String apkName = apkNames[pluginIndex] + ".apk";
        // 插件apk临时存放目录
        File cacheDir = getApkCacheDir(activity);
        // Example: with pluginIndex 1 and cache dir /x/cache, savePath becomes
        // /x/cache/APPayAssistEx_Uygur.apk; a null cache dir gives a null savePath, which makes
        // copyAssetToFile return false.
        String cachePath = cacheDir == null ? null : cacheDir.getAbsolutePath();
        // 插件apk绝对路径
        String savePath = TextUtils.isEmpty(cachePath) ? null : cachePath + "/" + apkName;

        // 从assets拷贝插件apk成功时走安装检查
        if (copyAssetToFile(activity, apkName, savePath)) {
            // 修改读取权限
            String[] command = {"chmod", "777", savePath};
            // Widens the copied file's permissions so it can be read outside this app; the process
            // is started but not waited for, and a start failure is only logged.
            ProcessBuilder builder = new ProcessBuilder(command);
            try {
                builder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 比较已安装的插件版本号
            int curVersion = activity.getPackageManager().getPackageArchiveInfo(savePath,
                    PackageManager.GET_ACTIVITIES).versionCode;
            // Any exception in this block lands in the not-installed dialog below:
            // NameNotFoundException when the plugin package is absent, but also a failure of
            // startActivityForResult.
            try {
                int oldVersion = activity.getApplicationContext().getPackageManager().
                        getPackageInfo(packageNames[pluginIndex], 0).versionCode;
                // 版本号低则安装
                if (oldVersion < curVersion) {
                    showInstallDialog(activity, authority, "发现新版本通联支付插件，是否安装？", savePath);
                    // Example: an installed versionCode of 3 and a bundled one of 5 gives the
                    // install prompt and -2 without launching; an equal or higher installed
                    // version launches the plugin.
                    return -2;
                }

                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                // 插件apk未安装则安装
                showInstallDialog(activity, authority, "尚未安装通联支付插件，是否安装？", savePath);
                return -2;
            }
        } else {
            // Reached when no APK could be copied (no asset or no save path), so the plugin is
            // launched with no version or install check.
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                new AlertDialog.Builder(activity).setMessage("通联支付插件启动失败").setPositiveButton(
                        "确定", null).show();
                return -1;
            }
        }
        return 0;
    }

    // 弹出确认安装对话框
    private static void showInstallDialog(final Activity activity, final String authority,
                                          final String msg,
                                          final String savePath) {
        // Only the confirm button acts, opening the copied APK in the system installer; cancel
        // just closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(
                "确定",
                new DialogInterface.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File apkFile = new File(savePath);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri contentUri = APFileProvider.getUriForFile(activity, authority,
                                    apkFile);
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(apkFile),
                                    "application/vnd.android" + ".package-archive");
                            // setFlags replaces all flags, so each branch ends up with exactly
                            // one: the read grant on newer versions, NEW_TASK here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        activity.startActivity(intent);
                    }
                }).setNegativeButton("取消", null).create();
        dialog.show();
        // After show(), the dialog is centred and its width is set to the display's full width.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(lp);
        // Shows the dialog again if it is not showing, ignoring any exception from that call.
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    // 从assets拷贝插件apk到指定路径
    private static boolean copyAssetToFile(Context context, String assetName, String savePath) {
        // An empty or null path means no cache dir was found; this returns false without touching
        // assets.
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }
        try {
            // A missing asset throws FileNotFoundException, an IOException, so the method returns
            // false and launchPlugin falls back to a direct launch.
            InputStream fromFile = context.getAssets().open(assetName);
            File outFile = new File(savePath);
            outFile.createNewFile();
            // Opening the stream truncates any earlier copy left at this path.
            OutputStream toFile = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int byteRead;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((byteRead = fromFile.read(buffer)) > 0) {
                toFile.write(buffer, 0, byteRead);
            }
            toFile.close();
            fromFile.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
