/*
 * Lets a web page in the X5 WebView get an image from the gallery or a new camera photo. When the
 * page opens a file input, onShowFileChooser stores the WebView's callback and shows a selection
 * dialog. The chosen option checks or requests permissions, then starts the gallery or camera
 * activity on the hosting Activity. That Activity's onActivityResult must pass the result to
 * ResultProcessing along with this instance, which answers the stored callback. Cancel and
 * permission denial answer the callback with null right here.
 */
package com.example.zdj.setloadimg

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
import com.example.zdj.setloadimg.dialog.SelectDialog
import com.github.dfqin.grantor.PermissionListener
import com.github.dfqin.grantor.PermissionsUtil
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import java.io.File

/**
 * providerPath is used as the FileProvider authority, so it must equal the authority declared for
 * the provider in the manifest; mContext must be the Activity whose onActivityResult forwards
 * results to ResultProcessing.
 */
class OpenFileWebChromeClient(
    var mContext: Activity,  //context
    var providerPath: String, //FileProvider保存路径
    var onProgressChanged: OnProgressChanged
) : WebChromeClient() {
    /**
     * Pending WebView callback. Only ResultProcessing clears it, after a compression succeeds or
     * fails. The cancel and denial paths send null but leave it set.
     */
    var mFilePathCallbacks: ValueCallback<Array<Uri>>? = null
    /**
     * Built on the first chooser request and then reused for every later one.
     */
    private var mSelectPhotoDialog: SelectDialog? = null


    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        onProgressChanged?.progressChanged(view, newProgress)
    }

    interface OnProgressChanged {
        fun progressChanged(view: WebView, newProgress: Int)
    }


    /**
     * 保存回调并弹出选择框
     */
    override fun onShowFileChooser(
        view: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // A new request overwrites any earlier callback, so only the most recent file input gets
        // an answer.
        mFilePathCallbacks = filePathCallback
        showTips()
        // Returning true tells the WebView that this client will deliver the result through the
        // stored callback instead of showing its own chooser.
        return true
    }

    /**
     * 相册
     */
    fun startAlbum() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        // The result comes back with REQUEST_FILE_PICKER, and ResultProcessing reads the picked
        // image's Uri from the returned intent's data.
        mContext.startActivityForResult(intent, REQUEST_FILE_PICKER)
    }

    /**
     * 相机
     */
    fun startCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Every capture goes to the same file, sampleapp/artic.png, and ResultProcessing rebuilds
        // this exact path when the camera returns, so both places must change together.
        val file = File(getSdCardDirectory(mContext) + "/artic.png")
        if (!file.getParentFile().exists()) {
            file.parentFile.mkdirs()
        }
        // An earlier capture is removed so the camera writes a fresh file.
        if (file.exists()) {
            file.delete()
        }
        //适配Android 7.0文件权限，通过FileProvider创建一个Content类型的Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // getUriForFile throws IllegalArgumentException if the file lies outside the paths
            // configured for the providerPath authority.
            val uriForFile = FileProvider.getUriForFile(mContext, providerPath, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        }
        // On return, ResultProcessing compresses the photo only when resultCode is RESULT_OK and
        // sends null otherwise.
        mContext.startActivityForResult(intent, REQUEST_FILE_CAMERA)
    }

    /**
     * Returns <external storage root>/sampleapp when external storage is mounted, otherwise <app
     * cache dir>/sampleapp, and creates it if missing; the mkdirs result is ignored, so the path
     * is returned either way.
     */
    fun getSdCardDirectory(context: Context)
            : String  {
        var cachePath: File? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            cachePath = Environment.getExternalStorageDirectory()
        } else {
            cachePath = context.cacheDir
        }
        val appDirPath: File = File(cachePath, "sampleapp")
        if (!appDirPath.exists()) {
            appDirPath.mkdirs()
        }
        return appDirPath.path
    }


    /**
     * 弹出框
     */
    fun showTips() {
        // The listener reads mFilePathCallbacks when it is clicked, so the reused dialog answers
        // whichever request is current.
        if (mSelectPhotoDialog == null) mSelectPhotoDialog = SelectDialog(
            mContext,
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Only these three ids act; a click on any other view does nothing.
                    when (v!!.id) {
                        R.id.tv_photo -> {
                            getAlbumPermission();
                        }
                        R.id.tv_camera -> {
                            getCameraPermission();
                        }
                        R.id.tv_cancel -> {
                            // Null tells the page that no file was chosen.
                            if (mFilePathCallbacks != null) mFilePathCallbacks!!.onReceiveValue(
                                null
                            )
                        }
                        else -> {}
                    }


                }

            })
        if (mSelectPhotoDialog != null) mSelectPhotoDialog!!.show()
    }

    companion object {
        /**
         * These are the codes matched in ResultProcessing.onActivityResult, so the host's other
         * requests must not reuse 112 or 113.
         */
        val REQUEST_FILE_PICKER: Int = 112; //相册标志
        val REQUEST_FILE_CAMERA: Int = 113; //拍照标志
    }

    //获取相册的权限
    private fun getAlbumPermission() {
        // The request is skipped only when both storage permissions are already held.
        if (PermissionsUtil.hasPermission(
                mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            startAlbum()
        } else {
            // The listener runs after the user answers, so the flow continues asynchronously from
            // here.
            PermissionsUtil.requestPermission(
                mContext,
                object : PermissionListener {
                    override fun permissionGranted(permissions: Array<String>) {
                        //允许了权限
                        startAlbum()
                    }

                    // On denial the page is answered with null, and no picker is opened.
                    override fun permissionDenied(permissions: Array<String>) {
                        //拒绝了权限
                        if (mFilePathCallbacks != null) mFilePathCallbacks!!.onReceiveValue(null)
                    }
                },
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                true, PermissionsUtil.TipInfo(
                    "提示",
                    "拒绝读写权限您将不能选择图片", "取消", "跳转设置"
                )
            );
        }
    }

    //获取相机的权限
    private fun getCameraPermission() {
        // The camera path needs CAMERA in addition to the storage permissions used to write the
        // photo into sampleapp.
        if (PermissionsUtil.hasPermission(
                mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        ) {
            startCamera()
        } else {
            PermissionsUtil.requestPermission(
                mContext,
                object : PermissionListener {
                    override fun permissionGranted(permissions: Array<String>) {
                        //允许了权限
                        startCamera()
                    }

                    // As in the gallery path, denial answers the page with null.
                    override fun permissionDenied(permissions: Array<String>) {
                        //拒绝了权限
                        if (mFilePathCallbacks != null) mFilePathCallbacks!!.onReceiveValue(null)
                    }
                },
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ),
                true, PermissionsUtil.TipInfo(
                    "提示",
                    "拒绝读写和相机权限您将不能拍照", "取消", "跳转设置"
                )
            );
        }
    }


}
