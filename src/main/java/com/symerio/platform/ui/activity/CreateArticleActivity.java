/*
 * Lets the user compose an article: pick a category on a second screen, attach one cover image
 * taken by camera or chosen from the gallery, cropped and uploaded to the server, then fill in
 * title, author and content and publish. The uploaded image's server path in picUrl is the state
 * everything turns on. The add and delete buttons swap visibility around it, validation requires
 * it, and the publish request sends it. Results from the category screen and from CropHelper's
 * camera, gallery and crop steps all come back through onActivityResult, where a crop result
 * starts the upload. Each network call runs on an IO thread and its result is handled on the main
 * thread.
 */
package com.symerio.platform.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.callback.PermissionCallback;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.PhotoSelectDialog;
import com.symerio.platform.common.utils.StorageUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.crop.CropHelper;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.ArticleCateDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CreateArticleActivity extends BaseActivity {
    //选择图片所能用上
    private PhotoSelectDialog photoPickerDialog;
    /**
     * Created in initView with a fixed target file, artic.png, in the app directory; the crop
     * branch of onActivityResult saves to the same path, so the two must stay in step.
     */
    private CropHelper imageCropper;
    private Context context;
    private LinearLayout cateLayout;
    private TextView shareButton;
    private TextView addButton;
    private TextView deleteButton;
    private TextView cateText;
    private EditText titleEdit, authorEdit, contentEdit;
    private ImageView coverImage;
    /**
     * Set only from the category screen's result, with ".0" removed; it stays null until then,
     * which validateInput reports before any other problem.
     */
    private String cateId;
    private String title;
    private String author;
    private String content;
    /**
     * Server path of the uploaded cover; null or empty means no image, and non-empty means one is
     * uploaded and must be deleted before another can be added.
     */
    private String picUrl;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_creat_article;
    }

    @Override
    public void initView() {
        context = this;
        addButton = (TextView) findView(R.id.tv_add);
        deleteButton = (TextView) findView(R.id.tv_delete);
        shareButton = (TextView) findView(R.id.tv_share);
        cateLayout = (LinearLayout) findView(R.id.ll_cate);
        coverImage = (ImageView) findView(R.id.iv_cover);
        cateText = (TextView) findView(R.id.tv_categray);
        titleEdit = (EditText) findView(R.id.et_title);
        contentEdit = (EditText) findView(R.id.et_content);
        authorEdit = (EditText) findView(R.id.et_name);
        // Starts hidden because no image is uploaded yet; the upload and delete callbacks swap it
        // with addButton.
        deleteButton.setVisibility(View.GONE);
        imageCropper = new CropHelper(this, StorageUtils.getAppDir(this) + File.separator + "artic.png");
    }

    @Override
    public void initListener() {
        // Click listeners are attached here and not in initView; clicks are only handled after this
        // runs.
        deleteButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        cateLayout.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleText("发表心得");
    }

    /**
     * Reads and trims the three fields into title, author and content, then returns the message of
     * the first failing check in the order category, image, title, author, content; an empty
     * string means every check passed. For example, with a category and image set but a blank
     * title, it returns the title prompt and never looks at the author. publishArticle sends the
     * fields exactly as refreshed here.
     */
    private String validateInput() {
        title = titleEdit.getText().toString().trim();
        author = authorEdit.getText().toString().trim();
        content = contentEdit.getText().toString().trim();
        if (ValidateUtils.isEmpty(cateId)) {
            return "请选择类目";
        } else if (ValidateUtils.isEmpty(picUrl)) {
            return "请上传图片";
        } else if (ValidateUtils.isEmpty(title)) {
            return "请填写标题";
        } else if (ValidateUtils.containsEmoji(title)) {
            return "标题不支持表情符号";
        } else if (ValidateUtils.isEmpty(author)) {
            return "请填作者名";
        } else if (ValidateUtils.containsEmoji(author)) {
            return "作者名不支持表情符号";
        } else if (ValidateUtils.isEmpty(content)) {
            return "请填写心得内容";
        } else if (ValidateUtils.containsEmoji(content)) {
            return "心得内容不支持表情符号";
        } else {
            return "";
        }
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_share:
                // A non-empty message means a check failed and is shown; only the empty result
                // leads to publishing, so the values sent are the ones just trimmed.
                if (ValidateUtils.isNotEmpty(validateInput())) {
                    showToast(validateInput());
                } else {
                    publishArticle();
                }
                break;
            case R.id.ll_cate:
                // Request code 1 is matched in onActivityResult to read the chosen category.
                startActivityForResultWithAnim(new Intent(this, CategraySelectActivity.class), 1);
                break;
            case R.id.tv_delete:
                if (ValidateUtils.isEmpty(picUrl)) {
                    showToast("您还未上传图片");
                } else {
                    uploadAvatar(picUrl);
                }
                break;
            case R.id.tv_add:
                // Only one cover is allowed, so an existing upload must be removed with the delete
                // button first.
                if (ValidateUtils.isNotEmpty(picUrl)) {
                    showToast("请先删除已上传的图片");
                } else {
                    // From API 23 the camera and storage permissions are requested at run time; on
                    // older versions they are granted at install, so the dialog opens directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                showPhotoDialog();
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                // One toast per denied permission; any denied permission other
                                // than the camera gets the storage message.
                                for (String permission : permissions) {
                                    if (permission.equals(Manifest.permission.CAMERA)) { //相机权限被拒绝
                                        showToast("相机权限被拒绝，无法拍照！如需拍照，请在设置中开启");
                                    } else {
                                        showToast("读写存储权限被拒绝，无法拍照！如需拍照，请在设置中开启");
                                    }
                                }
                            }
                        });
                    } else {
                        showPhotoDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void showPhotoDialog() {
        // The dialog is built on first use and reused on later clicks.
        if (photoPickerDialog == null) {
            photoPickerDialog = new PhotoSelectDialog(this, new View.OnClickListener() {
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_camera:
                            openCamera();//相机
                            break;
                        //选择图片
                        case R.id.tv_photo:
                            openGallery();//相册
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        photoPickerDialog.show();
    }

    /**
     * 启动相机
     */
    public void openCamera() {
        imageCropper.openCamera();
    }

    /**
     * 打开相册
     */
    public void openGallery() {
        imageCropper.openGallery();
    }

    /**
     * 删除已上传的图片
     */
    private void uploadAvatar(String path) {
        // Asks the server to delete the picture at path; on success it blanks the cover with
        // white, clears picUrl and swaps the buttons back so a new image can be added.
        RetrofitManager.getInstance(this).getAuthApi().deletePicture(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        ResultDto resultDto = (ResultDto) o;
                        handleResult(resultDto);
                    }

                    public void handleResult(ResultDto dto) {
                        // Status 1 is treated as success here and in the other two requests; any
                        // other status shows the server's message and leaves picUrl and the
                        // buttons as they were.
                        if (dto.getStatus() == 1) {
                            ImageLoader2.getInstance().loadResource(context, R.color.white, coverImage);
                            picUrl = "";
                            addButton.setVisibility(View.VISIBLE);
                            deleteButton.setVisibility(View.GONE);
                        } else {
                            showToast(dto.getMsg());
                        }

                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败，请检查网络后重试");
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", requestCode + "**" + resultCode);
        // Request code 0 is ignored before resultCode is even checked.
        if (requestCode == 0) {
            return;
        } else {
            // Cancelled or failed results change nothing.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case 1:
                        // The category screen returns the chosen item as a serializable extra
                        // under "bean"; an id such as "12.0" becomes "12" after the replace.
                        ArticleCateDto cateDto = (ArticleCateDto) data.getSerializableExtra("bean");
                        cateText.setText(cateDto.getName());
                        cateId = cateDto.getId().replace(".0", "");
                        break;
                    case CropHelper.REQUEST_CAMERA:// 拍照
                        imageCropper.handleCameraResult(data);
                        Log.e("onActivityResult", "接收到拍照图片");
                        break;
                    case CropHelper.REQUEST_GALLERY:// 选择图片
                        imageCropper.handleGalleryResult(data);
                        Log.e("onActivityResult", "接收到图库图片");
                        break;
                    case CropHelper.REQUEST_CROP:// 图片裁剪
                        // Only a crop result carrying a "data" extra is saved; the file goes to
                        // the same path given to CropHelper and is then uploaded, so each new crop
                        // overwrites the previous file.
                        if (data != null && data.getParcelableExtra("data") != null) {
                            String headDir = StorageUtils.getAppDir(this) + File.separator + "artic.png";
                            imageCropper.saveCroppedImage(data, headDir);
                            uploadImage(headDir);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void publishArticle() {
        // params is a shared field, cleared first so no key from an earlier call is sent; summary
        // is always sent empty.
        params.clear();
        params.put("catId", cateId);
        params.put("name", title);
        params.put("content", content);
        params.put("author", author);
        params.put("pic", picUrl);
        params.put("summary", "");
        RetrofitManager.getInstance(this).getAuthApi().addArticle(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        ResultDto resultDto = (ResultDto) o;
                        handleResult(resultDto);
                    }

                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            showToast("发布成功");
                            // On success the screen closes; on failure it stays open with the
                            // entered text intact.
                            finishWithAnim();
                        } else {
                            showToast(dto.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("发布失败，请检查网络后重试");
                    }
                });
    }

    /**
     * Reused request holders: params for publishArticle and imageParts for uploadImage, each
     * cleared before it is filled.
     */
    HashMap<String, String> params = new HashMap<>();
    List<MultipartBody.Part> imageParts = new ArrayList<>();

    /**
     * 上传图片信息
     */
    private void uploadImage(String imagePath) {
        // Sends the single file as one multipart part named "files"; on success the first entry of
        // the returned list becomes picUrl, the cover loads it, and the add button gives way to
        // delete.
        imageParts.clear();
        File file = new File(imagePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestFile);
        imageParts.add(part);
        RetrofitManager.getInstance(this).getAuthApi().uploadFiles(imageParts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        ResultDto resultDto = (ResultDto) o;
                        handleResult(resultDto);
                    }

                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            // Only the first returned path is taken, since one file was sent.
                            picUrl = (String) dto.getResultList(String.class).get(0);

                            ImageLoader2.getInstance().loadUrl(context, picUrl, coverImage);
                            addButton.setVisibility(View.GONE);
                            deleteButton.setVisibility(View.VISIBLE);
                            showToast("上传成功！");
                        } else {
                            showToast(dto.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("上传失败，请检查网络后重试");
                    }
                });
    }

}
