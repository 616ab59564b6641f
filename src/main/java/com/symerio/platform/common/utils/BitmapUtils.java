/*
 * Decodes images from bytes, streams or file paths into bitmaps scaled down to a pixel budget, and
 * writes bitmaps to disk as JPEG. Every decode path ends in decodeSampled, which reads the bounds
 * first, picks a sample size through calculateSampleSize and computeInSampleSize, then decodes for
 * real. The budget lives in static fields shared by all callers, so setMaxSize affects every later
 * decode until resetMaxSize restores 128.
 */
package com.symerio.platform.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okio.Okio;

/**
 * 描述: 位图工具类, 用于位图的采样压缩缩小化
 */
public class BitmapUtils {
    //默认的最大位图尺寸
    private static int maxWidth = 128;
    private static int maxHeight = 128;

    public static void setMaxSize(int mWidth, int mHeight) {
        // The larger side becomes both limits, so setMaxSize(200, 100) gives a 200 by 200 budget
        // of 40000 pixels.
        maxWidth = mWidth > mHeight ? mWidth : mHeight;
        maxHeight = maxWidth;
    }

    public static void resetMaxSize() {
        maxWidth = 128;
        maxHeight = 128;
    }

    /**
     * 将图片采样缩小以适应最大的尺寸
     *
     * @param bfile
     * @return Bitmap
     * @see #setMaxSize(int, int)
     */
    public static Bitmap decodeSampled(byte[] bfile) {
        if (bfile == null)
            return null;

        Bitmap tmp = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and
            // allocates no pixel memory.
            BitmapFactory.decodeByteArray(bfile, 0, bfile.length, options);

            // Only the pixel budget is used. A 1024 by 768 image against 128 by 128 needs
            // sqrt(786432 / 16384) ≈ 6.93, which becomes 7, is then rounded up to 8, and decodes
            // to 128 by 96.
            options.inSampleSize = calculateSampleSize(options, -1, maxWidth * maxHeight);
            options.inJustDecodeBounds = false;
            tmp = BitmapFactory.decodeByteArray(bfile, 0, bfile.length, options);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * 将InputStream转换为Bitmap
     *
     * @param is
     * @return
     */
    public static Bitmap decodeStream(InputStream is) {
        if (is == null)
            return null;
        try {
            // The whole stream is read into memory first, because the two-pass decode must read
            // the data twice.
            byte[] bfile = Okio.buffer(Okio.source(is)).readByteArray();
            return decodeSampled(bfile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将文件转换为位图
     *
     * @param file 源文件
     * @return Bitmap
     */
    public static Bitmap decodeFile(String file) {
        if (ValidateUtils.isEmpty(file))
            return null;

        return decodeSampled(FileUtils.readBytes(file));
    }

    /**
     * 计算位图采样率
     *
     * @param options   采样前原始图片数据
     * @param minSideLength 计算采样率的短边
     * @param maxNumOfPixels 计算采样率的总像素
     * @return 位图采样率
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInSampleSize(options, minSideLength,
                maxNumOfPixels);
        // 不大于8时取不小于它的2的幂, 否则向上取8的倍数
        if (initialSize <= 8) {
            int i;
            // Doubles i until it reaches initialSize, so 3 becomes 4, 7 becomes 8, and 1 or less
            // stays 1.
            for (i = 1; i < initialSize; i <<= 1)
                ;
            return i;
        } else {
            // For example, 13 becomes 16 and 17 becomes 24.
            return (initialSize + 7) / 8 * 8;
        }
    }

    /**
     * 计算位图压缩的采样率
     *
     * @param options   采样前原始图片数据
     * @param minSideLength 计算采样率的短边
     * @param maxNumOfPixels 计算采样率的总像素
     * @return 位图采样率
     */
    private static int computeInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        final double w = options.outWidth;
        final double h = options.outHeight;
        // A value of -1 disables a limit. lowerBound is the smallest factor that brings width
        // times height under maxNumOfPixels. upperBound is the largest factor that keeps both
        // sides at least minSideLength, and it is 128 when minSideLength is -1.
        final int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt(w * h / maxNumOfPixels));
        final int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * 将bitmap保存到指定文件
     * (注意需要预先声明读写权限)
     *
     * @param bmp  待保存位图
     * @param file 位图将要被保存的路径
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bmp, String file) {
        if (bmp == null || file == null)
            return false;
        BufferedOutputStream bos = null;
        File fp = new File(file);
        //如果文件存在,删除之
        if (fp.exists()) {
            fp.delete();
        }
        try {
            bos = new BufferedOutputStream(new FileOutputStream(fp));
            //以JPEG格式、质量80保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            // Flush and close run before true is returned; any IO failure is printed and reported
            // as false.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
