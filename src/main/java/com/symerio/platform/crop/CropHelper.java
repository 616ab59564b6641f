package com.symerio.platform.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片选择助手类: takes a picture from the camera or the gallery, has it cropped to a square and
 * saves the cropped bitmap. Each step is started for a result of the calling activity, which hands
 * it back here: a camera shot (2107) to handleCameraResult, a gallery pick (2106) to
 * handleGalleryResult; the crop (2108) comes back with the square bitmap in the "data" extra, which
 * saveCroppedImage writes to a file. The camera and the crop screen are the device's own.
 */
public class CropHelper {
    public static final int REQUEST_GALLERY = 2106;
    public static final int REQUEST_CAMERA = 2107;
    public static final int REQUEST_CROP = 2108;
    /** Width and height of the cropped square, small enough to travel in the result intent. */
    private static final int CROP_SIZE = 300;

    private final Activity activity;
    /** The camera writes its photo to this file. */
    private final File outputFile;

    public CropHelper(Activity activity, String outputPath) {
        this.activity = activity;
        this.outputFile = new File(outputPath);
    }

    /**
     * 拍照: the photo is written to the output path given to the constructor.
     */
    public void openCamera() {
        File dir = outputFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // An old photo must not be taken for the result of a cancelled shot.
        if (outputFile.exists()) {
            outputFile.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(outputFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从相册选择图片
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Crops the photo the camera wrote to the output path. Without a photo (the shot was
     * cancelled) nothing happens.
     */
    public void handleCameraResult(Intent data) {
        if (!outputFile.exists() || outputFile.length() == 0) {
            return;
        }
        cropImage(uriOf(outputFile));
    }

    /**
     * Crops the picked image. Without a picked image (the pick was cancelled) nothing happens.
     */
    public void handleGalleryResult(Intent data) {
        if (data == null || data.getData() == null) {
            return;
        }
        cropImage(data.getData());
    }

    /**
     * Writes the cropped bitmap carried in the crop result's "data" extra to path as a PNG.
     */
    public void saveCroppedImage(Intent data, String path) {
        Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Log.e("CropHelper", "saveCroppedImage " + path, e);
        }
    }

    /**
     * 裁剪成正方形: the crop screen returns the bitmap in the "data" extra under REQUEST_CROP.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * From Android 7 a file is handed to another app through the FileProvider
     * "<package>.fileprovider".
     */
    private Uri uriOf(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
