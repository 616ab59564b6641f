/*
 * Lets the user write a new product or reservation comment with star scores, anonymity and photos,
 * or append text and photos to an existing comment. initView binds the views and reads the comment
 * type and reserveId from the Intent, and initData then reads the "bean" and "addComment" extras;
 * in append mode it also fetches the original evaluation for display. Photos go from the adapter's
 * add slot through a permission check, the photo dialog and CropHelper to onActivityResult, then
 * uploadImage; the URLs the server returns are added to selectedPhotos, which the adapter shares.
 * submit validates the input and fills the shared params map, then calls submitComment or
 * appendComment, which post EventBus events and close the screen.
 */
package com.symerio.platform.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.UploadPicAdapter;
import com.symerio.platform.callback.SizeChangeListener;
import com.symerio.platform.callback.ItemPositionListener;
import com.symerio.platform.callback.PermissionCallback;
import com.symerio.platform.common.utils.DisplayUtils;
import com.symerio.platform.common.utils.PhotoSelectDialog;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.StorageUtils;
import com.symerio.platform.crop.CropHelper;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.ApiService;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.ProductEvaluateDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.UserCommentsDto;
import com.symerio.platform.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 发表评论
 */

public class EditCommentActivity extends BaseActivity implements SizeChangeListener, ItemPositionListener {

    private TextView prodNameView, userNameView, commentText, addTimeText;
    private ImageView prodImageView;
    private EditText commentEdit;
    private LinearLayout commentLayout, imageLayout, logisticsLayout, siteLayout, waiterLayout, shopScoreLayout;
    private Button submitButton;
    private RecyclerView picRecyclerView;
    private UploadPicAdapter uploadPicAdapter;
    private CheckBox anonymousCheckBox;
    private PhotoSelectDialog photoDialog;
    /**
     * Shared by reference with uploadPicAdapter (passed in initView), so any change here must be
     * followed by notifyDataSetChanged. It holds the strings the upload API returns, and these are
     * what submit joins into the "photos" parameter.
     */
    private List<String> selectedPhotos = new ArrayList<>(); // 用来保存已选择的图片路径
    /**
     * Replaced, not merged, on each successful upload with that response's list only.
     */
    private List<String> uploadedUrls = new ArrayList<>();//用来保存已选择的图片
    /**
     * URLs of the photos attached to the original comment, rebuilt by loadEvaluate and handed to
     * previewPhoto on click.
     */
    private ArrayList<String> photoUrls = new ArrayList<>(); //保存评论图片地址
    /**
     * Request parameters reused across submissions; submit clears it before refilling, so fields
     * from an earlier attempt are never sent again.
     */
    private HashMap<String, String> params = new HashMap<>();
    private CropHelper cropHelper;
    /**
     * Points at this activity; set in initView and used as the image loader context inside network
     * callbacks.
     */
    private Context context;
    private UserCommentsDto userComment;
    private int addCommentFlag = 0; //添加评论标志 0：新建评论 1：追加评论

    //点评分
    private RatingBar productStarBar, logisticsStarBar, shopStarBar, siteStarBar, waiterStarBar;
    /**
     * Every score starts at 5 and changes only when its rating bar listener fires, so an untouched
     * bar still sends 5.
     */
    private int prodScore = 5, logisticsScore = 5, shopScore = 5, siteScore = 5, waiterScore = 5;
    /**
     * Read from the "reserveId" extra and sent only when commentType is 2; it is null if the extra
     * is absent.
     */
    private String reserveId;

    /**
     * Read from the "type" extra, default 1. Type 1 shows the logistics score; any other value
     * shows the site and waiter scores. It also picks the save endpoint and the first EventBus
     * event.
     */
    private int commentType;//评论类型
    /**
     * Side length in pixels of each original-comment thumbnail, using integer division: on a 1080
     * px wide screen, 1080 / 5 - 20 = 196.
     */
    private int imageSize = DisplayUtils.getScreenWidth() / 5 - 20;
    int count = 0;

    @Override
    public int getLayoutRes() {
        return R.layout.edit_comment_view;
    }

    @Override
    public void initView() {
        // Kept so the anonymous network callbacks can pass the activity to the image loader.
        context = this;
        addTimeText = (TextView) findView(R.id.tv_addTime);
        commentText = (TextView) findView(R.id.tv_comment);
        productStarBar = (RatingBar) findView(R.id.rbStar);
        logisticsStarBar = (RatingBar) findView(R.id.logictist_star);
        shopStarBar = (RatingBar) findView(R.id.shop_star);
        siteStarBar = (RatingBar) findView(R.id.site_star);
        waiterStarBar = (RatingBar) findView(R.id.waiter_star);
        logisticsLayout = (LinearLayout) findView(R.id.ll_logistics_service);
        siteLayout = (LinearLayout) findView(R.id.ll_site_comment);
        waiterLayout = (LinearLayout) findView(R.id.ll_waiter);
        commentLayout = (LinearLayout) findView(R.id.ll_comment);
        imageLayout = (LinearLayout) findView(R.id.ll_image);
        shopScoreLayout = (LinearLayout) findView(R.id.ll_shopScore);
        prodNameView = (TextView) findView(R.id.tvProdName);
        userNameView = (TextView) findView(R.id.tv_name);
        prodImageView = (ImageView) findView(R.id.tvProdImg);
        commentEdit = (EditText) findView(R.id.etComment);
        anonymousCheckBox = (CheckBox) findView(R.id.ivAnonymousComment);
        submitButton = (Button) findView(R.id.btnSubmitComment);

        // 设置图片显示列表
        picRecyclerView = (RecyclerView) findView(R.id.recyclerview);
        // A horizontal list, so the selected photos and the add slot scroll sideways in one row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picRecyclerView.setLayoutManager(layoutManager);
        uploadPicAdapter = new UploadPicAdapter(this, selectedPhotos, 5);
        uploadPicAdapter.setAdapterListener(this);
        picRecyclerView.setAdapter(uploadPicAdapter);
        // Fixed target file that CropHelper is given for its work; each final cropped result is
        // saved separately under a timestamped name in onActivityResult.
        cropHelper = new CropHelper(this, StorageUtils.getAppDir(this) + "/comment.png");
        // 获取reserveId
        reserveId = getIntent().getStringExtra("reserveId");
        // Visibility is decided here from the type alone; submit's validation and parameters
        // follow the same split, so changing one side means changing both.
        commentType = getIntent().getIntExtra("type", 1);
        logisticsLayout.setVisibility(commentType == 1 ? View.VISIBLE : View.GONE);
        siteLayout.setVisibility(commentType == 1 ? View.GONE : View.VISIBLE);
        waiterLayout.setVisibility(commentType == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initListener() {
        // Each bar's listener truncates the float rating to whole stars, restyles the bar and
        // stores the value in its score field; a 3.5 rating is stored as 3.
        productStarBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int star = (int) rating;
                setBarAlpha(ratingBar, star);
                prodScore = star;
            }
        });
        shopStarBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int star = (int) rating;
                setBarAlpha(ratingBar, star);
                shopScore = star;
            }
        });
        logisticsStarBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int star = (int) rating;
                setBarAlpha(ratingBar, star);
                logisticsScore = star;
            }
        });
        siteStarBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int star = (int) rating;
                setBarAlpha(ratingBar, star);
                siteScore = star;
            }
        });
        waiterStarBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                int star = (int) rating;
                setBarAlpha(ratingBar, star);
                waiterScore = star;
            }
        });
        // Both this and the adapter's item click listener point at this activity, so deletions
        // arrive in onSizeChanged and taps in onItemClick.
        uploadPicAdapter.setAdapterListener(this);
        uploadPicAdapter.setOnRecyclerViewItemClickListener(this);
    }

    /**
     * 设置评分不同星的透明度
     */
    private void setBarAlpha(RatingBar ratingBar, int star) {
        // Alpha scales linearly with the star count out of 5, except at one star or fewer, which
        // stays fully opaque. For example, 3 stars gives 3 * 255 / 5 = 153, alpha 0.6; 1 star
        // gives 51, which is at most 51, so alpha goes back to 1.0; 0 stars gives alpha 1.0 the
        // same way.
        int random = star * 255 / 5;
        ratingBar.setAlpha(random / 255f);
        if (random <= 51) {
            ratingBar.setAlpha(1.0f);
        }
    }

    @Override
    public void initData() {
        // The "bean" extra must be present; it is dereferenced at once, and submit also reads its
        // ids later.
        userComment = (UserCommentsDto) getIntent().getSerializableExtra("bean");
        addCommentFlag = getIntent().getIntExtra("addComment", 0);
        prodNameView.setText(userComment.getProdName());
        ImageLoader2.getInstance().loadUrl(this, userComment.getPic(), prodImageView);

        // Append mode hides the anonymity, user name and shop score controls and loads the
        // original comment. Any flag other than 1 gets the new-comment title here, although submit
        // treats every non-zero flag as an append.
        if (addCommentFlag == 1) {
            anonymousCheckBox.setVisibility(View.GONE);
            userNameView.setVisibility(View.GONE);
            // The id is turned into a string and each ".0" is removed, so a value printed as
            // "123.0" becomes "123".
            loadEvaluate((userComment.getId() + "").replace(".0", ""));
            setTitleText("追加评论");
            submitButton.setText("发表追加评论");
            shopScoreLayout.setVisibility(View.GONE);
        } else {
            setTitleText("发表评论");
        }
    }

    /**
     * 评价详细信息
     */
    private void loadEvaluate(String prodCommId) {
        // Fetches the original evaluation and shows it as read-only. Failures are ignored, so the
        // screen then stays usable for appending but shows no original content.
        RetrofitManager.getInstance(this).getAuthApi()
                .getCommentDetail(prodCommId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            ProductEvaluateDto evaluate = resultDto.getResult(ProductEvaluateDto.class);
                            commentLayout.setVisibility(View.VISIBLE);
                            // The product bar is locked to the original score, so the user cannot
                            // change it while appending.
                            productStarBar.setIsIndicator(true);
                            productStarBar.setRating(evaluate.getScore());

                            if (ValidateUtils.isNotEmpty(evaluate.getContent())) {
                                commentLayout.setVisibility(View.VISIBLE);
                                commentText.setText(evaluate.getContent());
                            }
                            if (ValidateUtils.isNotEmpty(evaluate.getPhotos())) {
                                //多个图片显示
                                String[] photos = evaluate.getPhotos().split("[,]");
                                photoUrls.clear();
                                imageLayout.removeAllViews();
                                for (int i = 0; i < photos.length; i++) {
                                    photoUrls.add(photos[i]);
                                    ImageView imageView = new ImageView(EditCommentActivity.this);
                                    imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                                    imageView.setPadding(10, 10, 10, 10);
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    ImageLoader2.getInstance().loadUrl(context, photos[i], imageView);
                                    imageLayout.addView(imageView);
                                    // Copied into a final local so each click listener keeps its
                                    // own index; the click previews from photoUrls starting at
                                    // that index.
                                    final int position = i;
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            previewPhoto(position, photoUrls);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 监听RecyclerView中控件的点击事件
     *
     * @param view     点击的控件
     * @param position 控件位置
     */
    @Override
    public void onClick(View view, int position) {
        // Only a click whose view id is the submit button acts; any other view is ignored.
        if (view.getId() == R.id.btnSubmitComment) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", requestCode + "**" + resultCode);
        // Request code 0 is ignored before the result code is checked.
        if (requestCode == 0) {
            return;
        }
        if (resultCode != Activity.RESULT_OK)
            return;
        // Only a crop result leads to an upload; camera and gallery results are first handed to
        // cropHelper.
        if (requestCode == CropHelper.REQUEST_CROP) {// 收到剪切的图片
            if (data != null && data.getParcelableExtra("data") != null) {
                //此方法生成新的文件用来保存剪切完成的结果图片，名字可随意
                String path = StorageUtils.getAppDir(this) + "/" + System.currentTimeMillis() + ".png";
                cropHelper.saveCroppedImage(data, path);//裁剪
                uploadImage(path);
            }
        } else if (requestCode == CropHelper.REQUEST_CAMERA) {// 收到拍照图片
            cropHelper.handleCameraResult(data);
            Log.e("onActivityResult", "接收到拍照图片");
        } else if (requestCode == CropHelper.REQUEST_GALLERY) {// 收到图库图片
            cropHelper.handleGalleryResult(data);
            Log.e("onActivityResult", "接收到图库图片");
        }
    }

    @Override
    public void onSizeChanged(int position, int totalSize) {
        // A position equal to the list size is the add slot past the last photo, so nothing is
        // deleted; any other position deletes that photo on the server first.
        if (position != selectedPhotos.size()) {
            //删除照片
            deletePhoto(selectedPhotos.get(position));
        }
    }

    /**
     * 监听RecyclerView控件的点击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        // Only the add slot, one past the last photo, opens the picker; taps on existing photos do
        // nothing here.
        if (position == selectedPhotos.size()) {
            // Runtime permissions are requested only on Android 6.0 (M) and later; older versions
            // open the dialog directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                BaseActivity.checkPermissions(permissions, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showPhotoDialog();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        // One toast is shown per denied permission, so denying both storage
                        // permissions shows the storage message twice.
                        for (String permission : permissions) {
                            if (permission.equals(Manifest.permission.CAMERA)) {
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
    }

    /**
     * 选择拍照或从相册选择对话框
     */
    public void showPhotoDialog() {
        // The dialog is created on first use and reused afterwards, so its click listener is set
        // only once.
        if (photoDialog == null) {
            photoDialog = new PhotoSelectDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_camera:
                            openCamera();
                            break;
                        case R.id.tv_photo:
                            openAlbum();
                            break;
                    }
                }
            });
        }
        photoDialog.show();
    }


    /**
     * 打开照相界面
     */
    public void openCamera() {
        // Results come back to onActivityResult with CropHelper's request codes.
        cropHelper.openCamera();
    }

    /**
     * 打开选照片界面
     */
    public void openAlbum() {
        cropHelper.openGallery();
    }

    /**
     * 上传图片
     */
    List<MultipartBody.Part> uploadParts = new ArrayList<>();

    /**
     * Sends one cropped image as a multipart part named "files", with the file's own name, and on
     * success appends the returned URLs to the adapter's list. On failure selectedPhotos is left
     * unchanged, so the image is not shown.
     */
    private void uploadImage(String imgPath) {
        File file = new File(imgPath);
        //创建 RequestBody，用于封装构建RequestBody
        RequestBody imgBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        //imgBody是RequestBody
        //files 是后台接收图片流的参数名
        MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), imgBody);
        // uploadParts is cleared first, so every call sends only the new image, and the returned
        // URL list is then appended to selectedPhotos.
        uploadParts.clear();
        uploadParts.add(part);
        RetrofitManager.getInstance(this).getAuthApi().uploadFiles(uploadParts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("图片上传失败");
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            uploadedUrls = resultDto.getResultList(String.class);
                            selectedPhotos.addAll(uploadedUrls);
                            uploadPicAdapter.notifyDataSetChanged();
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }

    /**
     * 删除照片
     */
    private void deletePhoto(String imgPath) {
        // Asks the server to delete the picture by the same string it returned at upload; on
        // failure or a non-1 status the photo stays in the list.
        RetrofitManager.getInstance(this).getAuthApi().deletePicture(imgPath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败，请检查网络");
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            // The entry is removed by its path, and only after the server
                            // confirms.
                            selectedPhotos.remove(imgPath);
                            uploadPicAdapter.notifyDataSetChanged();
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }

    /**
     * 发表评论
     */
    private void submit() {
        // Checks run in this order: empty text, emoji, then more than 250 chars (String.length
        // counts UTF-16 units), then the scores; the first failure shows a centered toast and
        // stops.
        String comment = commentEdit.getText().toString().trim();
        if (ValidateUtils.isEmpty(comment)) {
            AppUtils.showCenterToast(this, "评论不能为空");
            return;
        }
        if (ValidateUtils.containsEmoji(comment)) {
            AppUtils.showCenterToast(this, "评论不支持表情符号");
            return;
        }
        if (comment.length() > 250) {
            AppUtils.showCenterToast(this, "评论字数不得超过250字");
            return;
        }
        // The product and shop scores must be above 0; type 1 also checks logistics, type 2
        // checks site and waiter.
        if (prodScore <= 0 || shopScore <= 0) {
            AppUtils.showCenterToast(this, "评分不能低于0");
            return;
        }
        if (commentType == 1 && logisticsScore <= 0) {
            AppUtils.showCenterToast(this, "评分不能低于0");
            return;
        }
        if (commentType == 2 && (siteScore <= 0 || waiterScore <= 0)) {
            AppUtils.showCenterToast(this, "评分不能低于0");
            return;
        }

        params.clear();
        // Joins the photo strings with commas and drops the trailing one: ["a", "b"] builds "a,b,"
        // and sends "a,b". With no photos the key is left out.
        if (selectedPhotos.size() > 0) {
            String photos = "";
            for (String path : selectedPhotos) {
                photos += path + ",";
            }
            params.put("photos", photos.substring(0, photos.length() - 1));
        }
        params.put("content", comment);

        //初次评论参数
        if (addCommentFlag == 0) {
            params.put("prodId", (userComment.getProdId() + "").replace(".0", ""));
            // A null sub-item id is sent as "0"; other ids lose their ".0" the same way as prodId.
            params.put("subItemId", userComment.getSubItemId() == null ? "0" : (userComment.getSubItemId() + "").replace(".0", ""));
            params.put("prodScore", prodScore + "");
            params.put("shopScore", shopScore + "");
            if (commentType == 1) {
                params.put("logisticsScore", logisticsScore + "");
            } else {
                params.put("siteScore", siteScore + "");
                params.put("waiterScore", waiterScore + "");
            }
            if (anonymousCheckBox.isChecked()) {
                params.put("isAnonymous", "true");
            } else {
                params.put("isAnonymous", "false");
            }
        } else {
            params.put("prodCommId", (userComment.getId() + "").replace(".0", ""));
        }
        // reserveId is added for type 2 in both new and append mode.
        if (commentType == 2) {
            params.put("reserveId", reserveId);
        }
        if (addCommentFlag == 0) {
            submitComment();
        } else {
            appendComment();
        }
    }

    /**
     * 添加评论
     */
    private void submitComment() {
        // Type 1 saves through saveComment and every other type through saveReserveComment, both
        // with the params filled by submit.
        ApiService apiService= RetrofitManager.getInstance(this).getAuthApi();
        (commentType == 1 ? apiService.saveComment(params) : apiService.saveReserveComment(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("发表失败，请检查网络");
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            showToast("发表成功");
                            // Two events are posted on success: one carrying the comment type and
                            // one carrying 13.
                            EventBus.getDefault().post(new EventCommonBean(commentType));
                            EventCommonBean eventCommonBean = new EventCommonBean(13);
                            EventBus.getDefault().post(eventCommonBean);
                            //关闭本页面
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishWithAnim();
                                }
                            }, 500);
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });

    }

    /**
     * 发表追加评论
     */
    private void appendComment() {
        // Posts the append parameters built by submit; on success it posts only the event carrying
        // 13 and closes after 500 ms, as submitComment does.
        RetrofitManager.getInstance(this).getAuthApi().addComment(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("发表失败，请检查网络");
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            showToast("追加成功");
                            EventBus.getDefault().post(new EventCommonBean(13));
                            //关闭本页面
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finishWithAnim();
                                }
                            }, 500);
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }

    /**
     * 预览照片
     */
    private void previewPhoto(int position, ArrayList<String> photoUrls) {
    }

}
