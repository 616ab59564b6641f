/*
 * Finishes the pick flow started by OpenFileWebChromeClient: the host Activity forwards its
 * onActivityResult here, the image path is resolved, the image is compressed with Luban, and the
 * resulting file's Uri goes to the client's stored WebView callback. Gallery results are turned
 * into a file path through MediaUtility, while camera results use the fixed sampleapp/artic.png
 * file. Compression runs asynchronously, so the callback is answered after onActivityResult has
 * returned. Any failure along the way answers it with null.
 */
package com.example.zdj.setloadimg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.example.zdj.setloadimg.tool.MediaUtility
import java.io.File
import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ResultProcessing() {
    companion object {

        /**
         * 结果回调处理
         * @param context context
         * @param mOpenFileWebChromeClient WebChromeClient
         * @param requestCode requestCode
         * @param resultCode resultCode
         * @param data intent
         */
        fun onActivityResult(
            context: Context, //context
            mOpenFileWebChromeClient: OpenFileWebChromeClient, //WebChromeClient
            requestCode: Int, //request
            resultCode: Int, //result
            data: Intent? //intent
        ){
            //相册的结果回调
            if (requestCode == OpenFileWebChromeClient.REQUEST_FILE_PICKER) {

                // This branch ignores resultCode: a cancelled pick has no data, so uri is null and
                // the page gets null. With no pending callback, nothing happens.
                if (requestCode == OpenFileWebChromeClient.REQUEST_FILE_PICKER && mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                    val uri: Uri? = data?.data

                    if (uri != null) {
                        // If MediaUtility cannot map the Uri to a file path, null is sent instead
                        // of compressing.
                        MediaUtility().getPath(context, uri)?.let {
                            setLoadImg(context,mOpenFileWebChromeClient,
                                it
                            )
                        } ?: mOpenFileWebChromeClient.mFilePathCallbacks?.onReceiveValue(null)
                    } else {
                        if (mOpenFileWebChromeClient.mFilePathCallbacks != null) mOpenFileWebChromeClient.mFilePathCallbacks!!.onReceiveValue(
                            null
                        )
                    }
                }
            } else if (requestCode == OpenFileWebChromeClient.REQUEST_FILE_CAMERA) {
                //相机的结果回调
                if (resultCode == Activity.RESULT_OK) {
                    // This is the path startCamera wrote the photo to, built from the same
                    // sampleapp directory.
                    setLoadImg(context,mOpenFileWebChromeClient,
                        getSdCardDirectory(context) + "/artic.png"
                    )
                } else {
                    if (mOpenFileWebChromeClient.mFilePathCallbacks != null) mOpenFileWebChromeClient.mFilePathCallbacks!!.onReceiveValue(
                        null
                    )
                }
            }
        }


        /**
         * 图片选择后的最终处理
         * @param context context
         * @param mOpenFileWebChromeClient
         * @param path 图片路径
         */
        fun setLoadImg(
            context: Context, //context
            mOpenFileWebChromeClient: OpenFileWebChromeClient, //WebChromeClient
            path: String
        ) {


            // The output goes into the same sampleapp directory that holds the camera photo.
            Luban.with(context)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(getSdCardDirectory(context))
                .filter(object : CompressionPredicate {
                    // Returning false skips compression, so an empty path or a GIF is passed
                    // through unchanged; for example, anim.GIF lowercases to anim.gif and matches.
                    override fun apply(path: String?): Boolean {
                        return !(TextUtils.isEmpty(path) || path?.let {
                            it.toLowerCase().endsWith(
                                ".gif"
                            )
                        }!!)
                    }
                })
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                        Log.e("图片压缩", "onStart 压缩前路径：${path}")
                    }

                    override fun onSuccess(file: File) {
                        var uri = Uri.fromFile(file)
                        Log.e("图片压缩", "onSuccess 压缩后路径：${uri.path}")
                        if (mOpenFileWebChromeClient.mFilePathCallbacks != null) mOpenFileWebChromeClient.mFilePathCallbacks!!.onReceiveValue(
                            arrayOf(uri)
                        )
                        // Clearing the callback after answering makes any later result for this
                        // request a no-op.
                        mOpenFileWebChromeClient.mFilePathCallbacks = null

                    }

                    override fun onError(e: Throwable) {
                        Log.e("图片压缩", "onError" + e.message);
                        mOpenFileWebChromeClient.mFilePathCallbacks?.onReceiveValue(null)
                        mOpenFileWebChromeClient.mFilePathCallbacks = null

                    }
                }).launch();



        }


        /**
         * This must give the same path as OpenFileWebChromeClient.getSdCardDirectory, since the
         * camera photo is written with one and read back with the other.
         */
        fun getSdCardDirectory(context: Context): String
 {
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


    }
}
