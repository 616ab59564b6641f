/*
 * Turns the activity result of a gallery pick or a camera capture into a compressed image URI for
 * the web page's pending file-chooser callback. The hosting activity forwards its onActivityResult
 * arguments to handleActivityResult. That method resolves a gallery URI to a file path, or takes
 * the fixed camera output file, and passes the path to compressAndReturn. Luban then compresses
 * the image in the background into the image cache directory, and NonGifFilter keeps GIF paths out
 * of compression. CompressCallback hands the resulting file URI, or null on failure, to the
 * client's filePathCallback and then clears it.
 */
package com.example.filechooser.setloadimg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.example.zdj.setloadimg.util.PathResolver
import java.io.File
import top.zibin.luban.CompressionPredicate
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class ImageResultHelper {
    companion object {

        /***获取图片缓存路径***/
        fun getImageCacheDir(context: Context): String {
            // Uses the external storage root when it is mounted, otherwise the app's internal
            // cache. The camera output path and the compression target are both built from this
            // directory, so the two must agree.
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

        /**
         * requestCode picks the branch, and codes other than the two defined by
         * OpenFileWebChromeClient are ignored. resultCode is checked only for the camera. For the
         * gallery, a cancelled pick comes back with no intent data and ends in null.
         */
        fun handleActivityResult(context: Context, mOpenFileWebChromeClient: OpenFileWebChromeClient, requestCode: Int, resultCode: Int, intent: Intent?){
            if (requestCode == OpenFileWebChromeClient.pickRequestCode) {
                //选择图片
                //注意：不是调用super.onActivityResult，由于WebChromeClient在你调用startActivityForResult后拿不到回调结果
                //所以，你得从你的activity中把选择结果转发给它，让它取处理
                if (requestCode != OpenFileWebChromeClient.pickRequestCode || mOpenFileWebChromeClient.filePathCallback == null) {
                    return
                }
                val uri = if (intent == null) null else intent.data
                if (uri != null) {
                    // PathResolver turns the picked content URI into a filesystem path. A null
                    // result means no path could be found, and the page receives null.
                    val filePath = PathResolver().resolve(context, uri)
                    if (filePath != null) {
                        compressAndReturn(context, mOpenFileWebChromeClient, filePath)
                    } else {
                        mOpenFileWebChromeClient.filePathCallback?.onReceiveValue(null)
                    }
                } else {
                    mOpenFileWebChromeClient.filePathCallback?.onReceiveValue(null)
                }
            } else if (requestCode == OpenFileWebChromeClient.cameraRequestCode) {
                //拍照
                if (resultCode == Activity.RESULT_OK) {
                    // The camera wrote to the file that openCamera passed as EXTRA_OUTPUT, so no
                    // intent data is read here. This path must match the one built in openCamera.
                    compressAndReturn(context, mOpenFileWebChromeClient, getImageCacheDir(context) + "/artic.png")
                } else {
                    mOpenFileWebChromeClient.filePathCallback?.onReceiveValue(null)
                }
            }
        }

        /**
         * Compression runs asynchronously, so this returns before the page's callback is answered.
         * ignoreBy(100) leaves images under 100 KB uncompressed.
         */
        fun compressAndReturn(context: Context, mOpenFileWebChromeClient: OpenFileWebChromeClient, path: String) {
            Luban
                    .with(context)
                    .load(path)
                    .ignoreBy(100)
                    .setTargetDir(getImageCacheDir(context))
                    .filter(NonGifFilter())
                    .setCompressListener(CompressCallback(path, mOpenFileWebChromeClient))
                    .launch()
        }

        class NonGifFilter : CompressionPredicate {
            override fun apply(path: String?): Boolean {
                // Accepts only a non-empty path that does not end in ".gif", ignoring case, so
                // "a.GIF" is rejected as well.
                return !TextUtils.isEmpty(path) && !path!!.lowercase().endsWith(".gif")
            }
        }

        /**
         * The original path is kept only for logging.
         */
        class CompressCallback(private val path: String, private val client: OpenFileWebChromeClient) : OnCompressListener {
            override fun onStart() {
                // 压缩开始前调用
                Log.e("图片压缩", "onStart 压缩前路径：$path")
            }

            override fun onSuccess(file: File) {
                // 压缩成功后调用，返回压缩后的图片文件
                val u = Uri.fromFile(file)
                Log.e("图片压缩", "onSuccess 压缩后路径：" + u.path)
                // The chooser callback expects an array, so the single compressed file is wrapped
                // in one. Nulling the callback afterwards stops a later result from answering the
                // same request a second time.
                client.filePathCallback?.onReceiveValue(arrayOf(u))
                client.filePathCallback = null
            }

            override fun onError(e: Throwable) {
                // 当压缩过程出现问题时调用
                Log.e("图片压缩", "onError" + e.message)
                // A null value tells the page that no file was chosen.
                client.filePathCallback?.onReceiveValue(null)
                client.filePathCallback = null
            }
        }
    }

}
