/*
 * A WebChromeClient for the com.tencent.smtt WebView that answers a page's file-input request by
 * offering a choice between the gallery and the camera. onShowFileChooser stores the page's
 * callback in filePathCallback and shows a ChooseDialog. The chosen option first checks storage
 * permissions, plus the camera permission for a photo, through PermissionsUtil. It then starts a
 * gallery-pick or capture activity under pickRequestCode or cameraRequestCode. The hosting
 * activity must forward that result to ImageResultHelper.handleActivityResult, which fills
 * filePathCallback. Cancelling or denying a permission answers the callback with null right away.
 * Page-load progress is passed on to a ProgressListener.
 */
package com.example.filechooser.setloadimg

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.content.FileProvider
import android.view.View
import com.example.zdj.setloadimg.dialog.ChooseDialog
import com.github.dfqin.grantor.PermissionListener
import com.github.dfqin.grantor.PermissionsUtil
import com.symerio.platform.R
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import java.io.File

/**
 * mContext must be an Activity, because results are requested with startActivityForResult on it.
 * providerPath is the FileProvider authority used for the camera output URI.
 */
class OpenFileWebChromeClient(
        private val mContext: Activity,
        private val providerPath: String,
        private val onProgressChanged: ProgressListener)
    : WebChromeClient(){

    companion object {
        /**
         * The setter is private, so other classes can only read these codes. handleActivityResult
         * matches incoming results against them.
         */
        var pickRequestCode = 112
            private set

        var cameraRequestCode = 113
            private set
    }

    /**
     * Holds the pending page request from onShowFileChooser. The callback is set to null once a
     * compressed image has been delivered or compression has failed.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Created on the first showChooser call and reused after that.
     */
    private var chooseDialog: ChooseDialog? = null

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        onProgressChanged?.onProgress(view, newProgress)
    }

    override fun onShowFileChooser(webView: WebView?, callback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        // A new request replaces any earlier stored callback. Returning true tells the WebView
        // that this client will answer it.
        filePathCallback = callback
        showChooser()
        return true
    }

    fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        mContext.startActivityForResult(intent, pickRequestCode)
    }

    fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Uses a fixed file name, and any earlier photo is deleted first, so the file at this path
        // after a capture is the new one.
        val file = File(getImageCacheDir(mContext) + "/artic.png")//将要保存图片的路径
        if (!file.parentFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.parentFile.mkdirs()
        }
        if (file.exists()) {
            file.delete()
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            val contentUri = FileProvider.getUriForFile(mContext, providerPath, file)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        }
        mContext.startActivityForResult(intent, cameraRequestCode)
    }

    /**
     * Works like ImageResultHelper.getImageCacheDir. Both must resolve to the same directory, or
     * handleActivityResult will look for the photo in the wrong place.
     */
    fun getImageCacheDir(context: Context): String {
        val cacheDir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            Environment.getExternalStorageDirectory()
        } else {
            context.cacheDir
        }
        val dir = File(cacheDir, "imgcache")
        //noinspection ResultOfMethodCallIgnored
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.path
    }

    fun showChooser() {
        if (chooseDialog == null) {
            chooseDialog = ChooseDialog(mContext, object : View.OnClickListener{
                override fun onClick(v: View) {
                    // The click is routed by view id, and cancel answers the page with null.
                    when (v.id) {
                        R.id.tv_photo ->
                            requestGalleryPermission()
                        R.id.tv_camera ->
                            requestCameraPermission()
                        R.id.tv_cancel ->
                            filePathCallback?.onReceiveValue(null)
                    }
                }
            })
        }
        chooseDialog?.show()
    }

    /**
     * Gallery access needs both storage permissions. If they are already granted, the gallery
     * opens at once; otherwise PermissionsUtil asks for them, and a denial answers the page with
     * null.
     */
    private fun requestGalleryPermission() {
        //动态申请权限
        if (PermissionsUtil.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openGallery()
        } else {
            PermissionsUtil.requestPermission(mContext,
                    object : PermissionListener {
                        override fun permissionGranted(permissions: Array<String>) {
                            openGallery()
                        }

                        override fun permissionDenied(permissions: Array<String>) {
                            filePathCallback?.onReceiveValue(null)
                        }
                    },
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                    true,
                    PermissionsUtil.TipInfo("提示", "拒绝读写权限您将不能选择图片", "取消", "跳转设置"))
        }
    }

    /**
     * Same flow as the gallery, but the camera permission is also required.
     */
    private fun requestCameraPermission() {
        if (PermissionsUtil.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            //有权限，直接拍照
            openCamera()
        } else {
            //没权限
            PermissionsUtil.requestPermission(mContext,
                    object : PermissionListener {
                        override fun permissionGranted(permissions: Array<String>) {
                            openCamera()
                        }

                        override fun permissionDenied(permissions: Array<String>) {
                            filePathCallback?.onReceiveValue(null)
                        }
                    },
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    true,
                    PermissionsUtil.TipInfo("提示", "拒绝读写和相机权限您将不能拍照", "取消", "跳转设置"))
        }
    }

    /**
     * Called on every progress change, after the superclass has handled it.
     */
    interface ProgressListener{
        fun onProgress(webView: WebView, progress: Int)
    }
}
