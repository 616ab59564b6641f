package com.example.zdj.setloadimg.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileOutputStream

/**
 * Turns the Uri of a picked image into a file path. A file Uri gives its own path; a content Uri
 * gives the media store's file path, or, where the store names none, a copy of its content in the
 * app cache. Gives null when the image cannot be read.
 */
class PathResolver {

    fun resolve(context: Context, uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        if (!"content".equals(uri.scheme, ignoreCase = true)) {
            return null
        }
        val path = queryDataColumn(context, uri)
        if (path != null && File(path).canRead()) {
            return path
        }
        return copyToCache(context, uri)
    }

    private fun queryDataColumn(context: Context, uri: Uri): String? {
        try {
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    return if (index < 0) null else cursor.getString(index)
                }
            }
        } catch (e: RuntimeException) {
            Log.e("PathResolver", "query $uri", e)
        }
        return null
    }

    private fun copyToCache(context: Context, uri: Uri): String? {
        return try {
            val input = context.contentResolver.openInputStream(uri) ?: return null
            val file = File(context.cacheDir, "picked_" + System.currentTimeMillis() + ".jpg")
            input.use { inp -> FileOutputStream(file).use { out -> inp.copyTo(out) } }
            file.path
        } catch (e: Exception) {
            Log.e("PathResolver", "copy $uri", e)
            null
        }
    }
}
