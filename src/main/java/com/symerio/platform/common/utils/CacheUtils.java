/*
 * Measures and clears the app's cache directories: the internal cache always, and the external
 * cache only when external storage is mounted. getFileSize sums file lengths recursively,
 * formatSize turns the byte count into a readable string, and deleteRecursive removes a tree
 * depth-first.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清楚缓存工具类
 */

public class CacheUtils {



    /**
     * 获取总缓存的大小
     * @param context
     * @return
     * @throws Exception
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFileSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFileSize(context.getExternalCacheDir());
        }
        return formatSize(cacheSize);
    }
    /**
     * 清除缓存
     * @param context
     */
    public static boolean clearCache(Context context) {
        deleteRecursive(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The returned flag reflects only the external cache deletion. The internal result is
            // discarded, and false is returned whenever external storage is not mounted.
            return deleteRecursive(context.getExternalCacheDir());
        }else {
            return false;
        }

    }
    /**
     * 递归删除文件/文件夹
     *
     * @param fileOrDirectory 文件或文件夹目录
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        // Children are deleted before their parent, since a directory must be empty to be deleted.
        // The first failure stops the walk and returns false, and the directory passed in is
        // deleted as well.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; children != null && i < children.length; i++)
                if (!deleteRecursive(new File(fileOrDirectory, children[i])))
                    return false;
        }
        return fileOrDirectory != null && fileOrDirectory.delete();
    }


    public static long getFileSize(File dir) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a missing or non-directory path. The resulting exception
            // is caught and the sum so far is returned.
            File flist[] = dir.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
    public static String formatSize(double size) {
        // Bytes are first turned into kilobytes, and anything under 1 KB prints "0k". For example,
        // 1536 bytes give 1.5 and "1.50K", and 5242880 bytes give 5120 KB and "5.00M".
        size=size/1024;
        if (size < 1) {
            return "0k";
        }
        String string;
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(size));
           string=result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
            return string;
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(kiloByte));
            string=result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
            return string;
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            string=result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
            return string;
        }
        BigDecimal result4 = new BigDecimal(gigaByte);
        string=result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
        return string;
    }
}
