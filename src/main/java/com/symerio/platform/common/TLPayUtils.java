/*
 * Launches an external payment plugin app for payment or authentication, and offers to install a
 * newer copy bundled in the caller's assets when it finds one. Each public start method checks the
 * activity and JSON, builds an Intent, and hands it to startPlugin. startPlugin copies the bundled
 * APK into a cache directory and compares its versionCode with the installed plugin. It then
 * either starts the plugin for a result or shows an install dialog. IndexPlugin is shared static
 * state: it picks the same slot in the PackageName, ApkName and Action arrays, so it must stay
 * between 0 and 2.
 */
package com.symerio.platform.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.evvinia.appayassistex.APFileProvider;
import com.evvinia.appayassistex.APPayAssistEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("all")
public class TLPayUtils extends APPayAssistEx
{
    ////////////////////// 对外调用接口和参数（Start）//////////////////////

    /**
     * 通联支付产品序号
     * 对应 PackageName、ApkName、Action 的下标
     */
    public static int IndexPlugin = 0;

    /**
     * 无插件状态码 -2
     */
    public static final int START_FAIL = -1; //启动失败
    /**
     * startPlugin returns one of these three codes, and the public start methods pass it on
     * unchanged.
     */
    public static final int START_SUCCESS = 0; //启动成功
    public static final int NOT_INSTALL = -2; //插件未安装或版本过低

    /**
     * 正式模式 "00"；测试模式 "01"
     */
    public static final String MODE_PRODUCT = "00";
    /**
     * Sent to the plugin as the "mode" extra exactly as given; nothing here checks that it is one
     * of these two values.
     */
    public static final String MODE_DEBUG = "01";

    /**
     * 支付请求码
     */
    public static final int REQUESTCODE = 1356; //支付请求码

    public static final String KEY_PAY_RES = "evvinia_pay_res";    //支付结果
    public static final String RES_SUCCESS = "evvinia_pay_success"; //支付结果-成功
    public static final String RES_FAIL = "evvinia_pay_fail";    //支付结果-失败
    public static final String KEY_AUTH_RES = "evvinia_auth_res";  //鉴权结果
    public static final byte RESPONSE_SUCCESS = 0x00;
    public static final byte RESPONSE_FAIL = 0x01;
    public static final byte RESPONSE_CANCEL = (byte) 0xFF;
    /**
     * startAuth uses this as the request code, so onActivityResult can tell auth results (1357)
     * from payment results (REQUESTCODE, 1356).
     */
    public static final int REQUESTCODE_AUTH = 1357;
    public static final String RES_AUTH_SUCCESS = "0";
    public static final String RES_AUTH_FAIL = "1";
    public static final String RES_AUTH_CANCEL = "-1";

    /**
     * 绑卡接口结果
     */
    public static final String RES_SUCCESS_BIND = "evvinia_bind_success";
    public static final String RES_FAIL_BIND = "evvinia_bind_fail";

    /**
     * 获取卡列表结果
     */
    public static final String RES_SUCCESS_CARDLIST = "evvinia_cardList_success";
    public static final String RES_FAIL_CARDLIST = "evvinia_cardList_fail";

    /**
     * 启动支付（测试）
     */
    public static int startPayForTest(Activity act, String jsonStr, String mode, String hostAddress)
    {
        // With IndexPlugin 0 the authority becomes "com.evvinia.appayassistex.fileProvider";
        // installApk needs it only on API 24 and above, to build the content URI.
        String authority = PackageName[IndexPlugin] + ".fileProvider";
        return startPay(act, jsonStr, mode, hostAddress, authority);
    }

    /**
     * 启动支付
     */
    public static int startPay(Activity act, String jsonStr, String mode, String hostAddress)
    {
        return startPay(act, jsonStr, mode, null, hostAddress);
    }

    public static int startPay(Activity act, String jsonStr, String mode)
    {
        // Sends a null hostAddress and derives the authority from the current plugin package, as
        // startPayForTest does.
        String authority = PackageName[IndexPlugin] + ".fileProvider";
        return startPay(act, jsonStr, mode, null, authority);
    }

    /**
     * 启动支付
     */
    @SuppressLint("WrongConstant")
    public static int startPay(Activity act, String jsonStr, String mode, String hostAddress, String authority)
    {
        // A null activity or an empty or null JSON string returns START_FAIL before any Intent is
        // built or file copied.
        if (act == null || TextUtils.isEmpty(jsonStr))
            return START_FAIL;

        // Action[IndexPlugin] throws ArrayIndexOutOfBoundsException if IndexPlugin is set outside
        // 0 to 2.
        Intent intent = new Intent(Action[IndexPlugin]);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("payData", jsonStr.toString());
        intent.putExtra("mode", mode);
        intent.putExtra("hostAddress", hostAddress);
        // The result is START_SUCCESS, NOT_INSTALL or START_FAIL, and the reply arrives later in
        // the activity's onActivityResult under REQUESTCODE.
        return startPlugin(act, authority, intent, REQUESTCODE);
    }



    /**
     * Same as the four-argument overload but with a null hostAddress.
     */
    public static int startAuth(Activity act, String jsonStr, String mode)
    {
        return startAuth(act, jsonStr, mode, null);
    }

    @SuppressLint("WrongConstant")
    public static int startAuth(Activity act, String jsonStr, String mode, String hostAddress)
    {
        if (act == null || TextUtils.isEmpty(jsonStr))
            return START_FAIL;

        Intent intent = new Intent(Action[IndexPlugin]);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The data goes under "authData" rather than "payData", which keeps the auth request apart
        // from a payment request sent to the same Action.
        intent.putExtra("authData", jsonStr.toString());
        intent.putExtra("mode", mode);
        intent.putExtra("hostAddress", hostAddress);
        String authority = PackageName[IndexPlugin] + ".fileProvider";
        return startPlugin(act, authority, intent, REQUESTCODE_AUTH);
    }

    ///////////////////////// 对外调用接口和参数（End）//////////////////////

    /**
     * 通联支付产品 包名
     */
    private static final String[] PackageName = new String[]{
            "com.evvinia.appayassistex",
            "com.evvinia.appayassistex.uygur",
            "com.evvinia.appayassistex.pos"};
    /**
     * 通联支付产品 apk名
     */
    private static final String[] ApkName = new String[]{
            "APPayAssistEx",
            "APPayAssistEx_Uygur",
            "APPayAssistEx_POS"};
    /**
     * 通联支付产品 Intent Action
     */
    private static final String[] Action = new String[]{
            "intent.evvinia.appayassistex",
            "intent.evvinia.appayassistex.uygur",
            "intent.evvinia.appayassistex.pos"};

    /**
     * 是否检查插件版本，已安装版本低于内置安装包时提示安装
     */
    private static final boolean isCheckUpdate = true;

    /**
     * 启动通联支付插件主体
     *
     * @param act 调起支付的acitivty
     */
    private static int startPlugin(final Activity act, String authority, Intent intent, int request)
    {
        // Tells the plugin which app launched it, taken from the calling activity's package name.
        intent.putExtra("merchBundleId", act.getPackageName());
        String apkName = ApkName[IndexPlugin] + ".apk";
        File cacheFile = getDiskCacheDir(act);
        String path = cacheFile == null ? null : cacheFile.getAbsolutePath();
        // If no cache directory is available the target path stays null, copyApkFromAssets returns
        // false, and the code falls back to a direct launch.
        String assertCopyTo = TextUtils.isEmpty(path) ? null : path + "/" + apkName;
        if (copyApkFromAssets(act, apkName, assertCopyTo))
        {
            // 防止不同客户手机读取权限控制
            String[] commands = {"chmod", "777", assertCopyTo};
            ProcessBuilder builder = new ProcessBuilder(commands);
            try
            {
                builder.start();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // Reads the versionCode of the APK just copied, so the bundled asset sets the minimum
            // plugin version.
            int forceUpdateVersion = act.getPackageManager().getPackageArchiveInfo(assertCopyTo, PackageManager.GET_ACTIVITIES).versionCode;
            try
            {
                // getPackageInfo throws NameNotFoundException when the plugin is not installed,
                // and the catch below turns that into the install prompt.
                PackageInfo packageInfo = act.getApplicationContext().getPackageManager().getPackageInfo(PackageName[IndexPlugin], 0);
                int olderVersion = packageInfo.versionCode;
                // For example, installed versionCode 5 against bundled 7 shows the upgrade dialog
                // and returns NOT_INSTALL without starting the plugin; at 7 or higher the plugin
                // is started.
                if (isCheckUpdate && olderVersion < forceUpdateVersion)
                {
                    String msg = "发现新版本通联支付插件，是否安装？";
                    installApk(act, authority, msg, assertCopyTo);
                    return NOT_INSTALL;
                }
                else
                {
                    act.startActivityForResult(intent, request);
                }
            }
            catch (Exception ex)
            {
                String msg = "尚未安装通联支付插件，是否安装？";
                installApk(act, authority, msg, assertCopyTo);
                return NOT_INSTALL;
            }
        }
        else
        {
            // No bundled APK could be copied, so the plugin is launched as it is; if nothing
            // handles the Action, startActivityForResult throws and the dialog below is shown.
            try
            {
                act.startActivityForResult(intent, request);
            }
            catch (Exception e)
            {
                new AlertDialog.Builder(act)
                        .setMessage("通联支付插件启动失败")
                        .setPositiveButton("确定", null)
                        .show();
                return START_FAIL;
            }
        }
        // Reached only after startActivityForResult returned normally in one of the two branches.
        return START_SUCCESS;
    }

    /**
     * 没有安装通联快捷支付插件或已安装版本过低，提示确定安装最新的通联快捷支付插件
     */
    private static void installApk(final Activity act, String authority, String msg, final String apkPath)
    {
        // The positive button opens the system package installer on the copied APK; the negative
        // button just closes the dialog; the method itself returns at once.
        AlertDialog alertDialog = new AlertDialog.Builder(act).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    @SuppressLint("WrongConstant")
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // 该弹出对话框作为例说明安装通联快捷支付插件，不作具体界面实现
                        // 提示下载并安装通联快捷支付插件
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        File file = new File(apkPath);
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri uri = APFileProvider.getUriForFile(act, authority, file);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        } else {
                            // Older versions accept a plain file URI; setFlags here replaces any
                            // flags set earlier, leaving only FLAG_ACTIVITY_NEW_TASK.
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        act.startActivity(intent);
                    }
                }).setNegativeButton("取消", null).create();
        // The dialog is shown before its window attributes are read, and the width is then
        // stretched to the full display width and put back with setAttributes.
        alertDialog.show();
        Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER); //设置位置
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        WindowManager windowManager = dialogWindow.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        lp.width = display.getWidth();
        alertDialog.getWindow().setAttributes(lp);
        try
        {
            // Shows the dialog again if it is not showing after the window changes; any exception
            // from this is swallowed.
            if (!alertDialog.isShowing())
                alertDialog.show();
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * 从assets目录复制安装包到缓存目录
     *
     * @param context    上下文
     * @param apkName    安装包名
     * @param assertCopy 复制到的路径
     * @return 是否成功
     */
    private static boolean copyApkFromAssets(Context context, String apkName, String assertCopy)
    {
        // Returns false for an empty target path or on any IOException, such as an asset with that
        // name not existing.
        boolean copyIsFinish = false;
        if (TextUtils.isEmpty(assertCopy))
            return copyIsFinish;

        try
        {
            InputStream is = context.getAssets().open(apkName);
            File file = new File(assertCopy);
            // createNewFile does nothing if the file exists, and FileOutputStream truncates it, so
            // each call overwrites the previous copy.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte APK
            // takes three reads of 1024, 1024 and 452 bytes.
            while ((i = is.read(temp)) > 0)
            {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            copyIsFinish = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return copyIsFinish;
    }

    /**
     * 获取存储卡的缓存目录
     */
    public static File getDiskCacheDir(Context context)
    {
        // The external cache is chosen when storage is mounted or is built in; getExternalCacheDir
        // can still return null, which startPlugin checks before building the path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable())
        {
            return context.getExternalCacheDir();
        }
        else
        {
            return context.getCacheDir();
        }
    }

}
