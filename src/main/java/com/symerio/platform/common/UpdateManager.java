/*
 * Checks the server's version against the app's versionCode and downloads the new APK with
 * OkDownload, accepting it only if it carries this app's package name and signatures. The
 * singleton keeps the Context from the last checkUpdate call, and both downloads and the signature
 * check read it, so checkUpdate must run before downloadApk or downloadWithProgress. downloadApk
 * reports through a DownloadCallback, while downloadWithProgress drives its own ProgressDialog and
 * hands a verified file to ApkInstaller. VersionObserver is a second version-check observer that
 * passes a DownloadCallback on to the update dialog.
 */
package com.symerio.platform.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.liulishuo.okdownload.DownloadTask;
import com.symerio.platform.api.VersionApi;
import com.symerio.platform.callback.DownloadCallback;
import com.symerio.platform.interfaces.FileDownloadListener;
import com.symerio.platform.common.utils.ToastUtil;
import com.symerio.platform.common.utils.VersionUtils;
import com.symerio.platform.entity.VersionData;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.ui.base.BaseApplication;
import com.symerio.platform.widgets.UpdateDialogHelper;

import java.io.File;
import java.util.Arrays;

/**
 * 升级下载的管理
 *
 */
public class UpdateManager {
    /**
     * Set only by checkUpdate and null until then.
     */
    private Context context;
    /**
     * Created afresh by each showProgressDialog; the listener in downloadWithProgress uses
     * whichever dialog was created last.
     */
    private ProgressDialog progressDialog;

    /**
     * The JVM initializes this holder class once, on the first getInstance call, which creates the
     * single instance lazily.
     */
    private static class Holder {
        public final static UpdateManager INSTANCE = new UpdateManager();
    }

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return Holder.INSTANCE;
    }

    public void checkUpdate(Context context) {
        this.context = context;
        // The result arrives in onSuccess; no dialog appears when the server version is not higher
        // than the local one.
        RetrofitClient.getInstance(context).createPublicService(VersionApi.class).getVersion()
                .compose(RxSchedulers.composeSchedulers())
                .subscribe(new BaseObserver<VersionData>(context, false) {
                    @Override
                    public void onSuccess(VersionData data) {
                        // 1、获取当前应用的版本号：VersionCode
                        int localVersion = VersionUtils.getVersionCode(context);
                        // 2、获取服务端返回的版本号：VersionCode
                        try {
                            // Integer.valueOf needs a plain integer string: "12" against a local
                            // 11 shows the dialog, while "1.2" or null throws
                            // NumberFormatException, which is logged and no dialog appears.
                            int obtainVersion = Integer.valueOf(data.getVersion());
                            // 3、弹出对话框
                            if (obtainVersion > localVersion) {
                                String url = data.getUrl();
                                // Shown over the activity tracked by BaseApplication, with no
                                // download callback, unlike VersionObserver.
                                UpdateDialogHelper.showSimpleUpdateDialog(
                                        BaseApplication.getInstance().getCurrentActivity(),
                                        data.getContent(),
                                        url,
                                        data.getIsForceUpdate());
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    public void downloadApk(String downloadUrl, DownloadCallback callback) {
        // Saves under the fixed name exampleapp.apk in the internal cache, so each download
        // replaces the last one; progress callbacks come at most every 30 ms, and
        // passIfAlreadyCompleted false makes an already completed file download again rather than
        // being skipped.
        DownloadTask task = new DownloadTask.Builder(
                downloadUrl,
                context.getCacheDir()
        ).setFilename("exampleapp.apk")
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build();

        // onStart fires before the task is enqueued, so it precedes every progress call.
        if (callback != null) callback.onStart();

        task.enqueue(new FileDownloadListener() {
            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                if (callback != null) {
                    // The percent is offset over total scaled to 100, so 512 of 2048 bytes gives
                    // 25. With a total of 0 the float division gives NaN or Infinity, which the
                    // int cast turns into 0 or Integer.MAX_VALUE.
                    callback.onProgress((int) ((currentOffset * 1.0f / totalLength) * 100));
                }
            }

            @Override
            protected void completed(@NonNull DownloadTask task) {
                File apkFile = task.getFile();
                // A file that fails the package and signature check is deleted and reported as a
                // failure, so onSuccess only receives files signed like this app.
                if (!isSignedLikeThisApp(apkFile)) {
                    if (apkFile != null) apkFile.delete();
                    if (callback != null) callback.onFailure("下载失败");
                    return;
                }
                if (callback != null) callback.onSuccess(apkFile);
            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception realCause) {
                // Passes the exception's message, which may be null.
                if (callback != null) callback.onFailure(realCause.getMessage());
            }
        });
    }

    /**
     * Same task setup as downloadApk, but progress goes to a modal dialog and a verified file is
     * installed directly.
     */
    public void downloadWithProgress(String downloadUrl) {
        DownloadTask task = new DownloadTask.Builder(
                downloadUrl,
                context.getCacheDir()
        ).setFilename("exampleapp.apk")
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(false)
                .build();
        // 显示进度条
        showProgressDialog();

        task.enqueue(new FileDownloadListener() {
            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                // Uses the same percent formula as downloadApk; the dialog's max is 100.
                progressDialog.setProgress((int) ((currentOffset * 1.0f / totalLength) * 100));
            }

            @Override
            protected void completed(@NonNull DownloadTask task) {
                // 实现安装功能
                progressDialog.dismiss();
                // The dialog is already dismissed at this point, so a rejected file leaves only a
                // toast.
                File apkFile = task.getFile();
                if (!isSignedLikeThisApp(apkFile)) {
                    if (apkFile != null) apkFile.delete();
                    ToastUtil.getInstance().showToast("下载失败");
                    return;
                }
                // Installation uses the application context, not the current activity.
                ApkInstaller.install(BaseApplication.getInstance(), apkFile);
            }

            @Override
            protected void error(@NonNull DownloadTask task, @NonNull Exception realCause) {
                // Reports only while the dialog is still showing, so an error after it has closed
                // gives no toast.
                if (progressDialog.isShowing()) {
                    ToastUtil.getInstance().showToast("下载失败");
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void canceled(@NonNull DownloadTask task) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    /**
     * Accepts the APK only if it parses, has at least one signature and declares this app's
     * package name, and if its signature array equals the installed one element by element in
     * order. Any failure, including this package not being found, returns false.
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        if (apkFile == null || !apkFile.exists()) return false;
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Back and outside touches can't cancel the dialog, so only the listener's completed, error or
     * canceled paths close it.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(BaseApplication.getInstance().getCurrentActivity());
        progressDialog.setTitle("正在下载...");
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * The version check's observer in the form that hands the update dialog a download callback.
     */
    static class VersionObserver extends BaseObserver<VersionData> {
        /**
         * Read in onSuccess; callers must set it, since the constructor passes null to
         * BaseObserver and sets neither field.
         */
        Context context;
        /**
         * Handed to the update dialog so that a download started from it reports here.
         */
        DownloadCallback callback;

        @Override
        public void onSuccess(VersionData data) {
            // 1、获取当前应用的版本号：VersionCode
            int localVersion = VersionUtils.getVersionCode(context);
            // 2、获取服务端返回的版本号：VersionCode
            try {
                int obtainVersion = Integer.valueOf(data.getVersion());
                // 3、弹出对话框
                if (obtainVersion > localVersion) {
                    String url = data.getUrl();
                    // Unlike checkUpdate's inline observer, this shows the dialog variant that
                    // takes the callback.
                    UpdateDialogHelper.showUpdateDialog(
                            BaseApplication.getInstance().getCurrentActivity(),
                            data.getContent(),
                            url,
                            data.getIsForceUpdate(),
                            callback);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        /**
         * Takes no parameters and passes a null context and false to the base observer.
         */
        protected VersionObserver() {
            super(null, false);
        }
    }
}
