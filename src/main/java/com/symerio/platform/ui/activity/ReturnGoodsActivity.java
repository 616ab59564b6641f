/*
 * Shows a refund or return request form for a single order item, fills it from intent extras,
 * checks the input and posts it through saveReturnItem. The amount, the fixed quantity, the order
 * details and the maximum refund all come from the launching intent, and the amount field is
 * trimmed to two decimals as the user types. Photos are added by tapping the adapter's add slot:
 * that checks permissions, opens the camera or gallery through CropHelper and receives the cropped
 * image in onActivityResult. The image is then saved to a timestamped file and uploaded. Server
 * paths returned by the upload go into photoPaths, the same list the adapter displays; removal
 * asks the server first, and the submit request sends those paths comma-joined.
 */
package com.symerio.platform.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.StringArrayAdapter;
import com.symerio.platform.adapter.UploadPicAdapter;
import com.symerio.platform.callback.ItemPositionListener;
import com.symerio.platform.callback.PermissionCallback;
import com.symerio.platform.callback.SizeChangeListener;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.PhotoSelectDialog;
import com.symerio.platform.common.utils.SpinnerPopup;
import com.symerio.platform.common.utils.StorageUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.crop.CropHelper;
import com.symerio.platform.entity.OderItemDto;
import com.symerio.platform.entity.OrderDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 申请退款/申请退货页面
 */
public class ReturnGoodsActivity extends BaseActivity implements StringArrayAdapter.OnPositionSelectedListener, SizeChangeListener, ItemPositionListener {


    private TextView nameText, orderNumText, applyServiceText, reasonText, moneyText, checkText, countText, maxMoneyText;
    private EditText returnNumEdit, contentEdit, returnCountEdit;

    private SpinnerPopup reasonPopup;
    /**
     * Popup positions index this array directly in onSelected, so its order is the order shown in
     * the dropdown.
     */
    private String[] reasons = {"不想要了", "不按时发货", "拍错了,重拍"};

    private LinearLayout prodListLayout;
    private RecyclerView recyclerView;;


    private UploadPicAdapter photoAdapter;
    private CropHelper cropHelper;



    /**
     * All three come from intent extras; total is the maximum refundable amount as text and must
     * parse as a double whenever it is non-empty.
     */
    private String subId, subItemId,total;
    private RelativeLayout countLayout;
    /**
     * Comes from the "count" extra (0 if absent) and is sent as goodsNum, because the count field
     * below is made non-focusable.
     */
    private int  goodsCount;

    /**
     * Reused for every submission and cleared first, so values from an earlier attempt never leak
     * into the next request.
     */
    private HashMap<String, String> params = new HashMap<>();


    /**
     * Always gives two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Holds server-side paths returned by uploads, not local files, and is the list instance
     * handed to the adapter, so changing it and calling notifyDataSetChanged updates the strip.
     */
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Replaced by each upload response and then appended to photoPaths.
     */
    private List<String> uploadedPaths = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.activity_apply_return_goods;
    }


    @Override
    public void initView() {
        nameText = (TextView) findView(R.id.tv_name);
        orderNumText = (TextView) findView(R.id.tv_ordernum);
        applyServiceText = (TextView) findView(R.id.tv_apply_service);
        maxMoneyText = (TextView) findView(R.id.tv_max_money);
        reasonText = (TextView) findView(R.id.tv_reason);
        moneyText = (TextView) findView(R.id.tv_money);
        countText = (TextView) findView(R.id.tv_count);
        checkText = (TextView) findView(R.id.tv_check);
        returnNumEdit = (EditText) findView(R.id.et_return_num);
        contentEdit = (EditText) findView(R.id.et_content);
        returnCountEdit=(EditText)findView(R.id.et_return_count);
        countLayout=(RelativeLayout)findView(R.id.rl_count);


        prodListLayout = (LinearLayout) findView(R.id.ll_ProdList);
        reasonPopup = new SpinnerPopup(this);

        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares photoPaths and reports size changes and item clicks back to this
        // activity through onSizeChanged and onItemClick.
        photoAdapter = new UploadPicAdapter(this, photoPaths, 3);
        photoAdapter.setAdapterListener(this);
        photoAdapter.setOnRecyclerViewItemClickListener(this);
        recyclerView.setAdapter(photoAdapter);
        // The helper is given one fixed output path in the app directory; the final cropped image
        // is saved separately in onActivityResult.
        cropHelper = new CropHelper(this, StorageUtils.getAppDir(this) + "/return.png");
    }

    @Override
    public void initListener() {
        checkText.setOnClickListener(this);
        reasonPopup.setItemListener(this);

        returnNumEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                // Keeps at most two digits after the decimal point, e.g. "12.345" has point 2 and
                // length 6, 6-2-1 = 3 > 2, so delete(5, 6) removes the last digit and leaves
                // "12.34". Since it runs after every keystroke, at most one extra digit has to be
                // removed.
                String editeContent = editable.toString();
                int point = editeContent.indexOf(".") ;
                // 如果没有小数点或小数点在首位
                if (point <= 0) {
                    return;
                }

                int lenth = editeContent.length();
                // 如果超过2位 小数  将第3位后的进行删除
                if (lenth - point - 1 > 2) {
                    editable.delete(point + 1 + 2, point + 1 + 3);
                }


            }
        });
    }


    @Override
    public void initData() {
        subId = getIntent().getStringExtra("subId");
        setTitleText("申请退货");
        countLayout.setVisibility(View.VISIBLE);
        goodsCount = getIntent().getIntExtra("count", 0);
        subItemId=getIntent().getStringExtra("subItemId");
        // The quantity field shows the full count and cannot be focused, so the return always
        // covers the whole count.
        returnCountEdit.setText(""+goodsCount);
        returnCountEdit.setFocusable(false);
        total=getIntent().getStringExtra("total");
        // Prefills the amount with the maximum, e.g. total "50" shows "50.00" both as the text and
        // in the hint.
        if(ValidateUtils.isNotEmpty(total)){
            double val=Double.parseDouble(total);
            returnNumEdit.setText(decimalFormat.format(val));
            returnNumEdit.setHint("(最多退款"+decimalFormat.format(val)+"元)");

        }

        // Runs after total is read because it uses total to show the maximum-refund label.
        loadOrderInfo();
    }

    private void loadOrderInfo() {
        // A missing order skips the product row, the receiver name and the order number; the
        // service type and the maximum label are still set.
        OrderDto order = (OrderDto) getIntent().getSerializableExtra("orderDto");
        if (order != null && ValidateUtils.isNotEmptyCollection(order.getSubOrderItemDtos())) {
            prodListLayout.removeAllViews();
            for (OderItemDto item : order.getSubOrderItemDtos()) {
                // Only the item whose subItemId matches the extra is rendered, so the list shows
                // at most the matched items from this order.
                if(item.getSubItemId().equals(subItemId)){
                    View convertView = getLayoutInflater().inflate(R.layout.item_prodlist, null);
                    if (ValidateUtils.isNotEmpty(item.getAttribute())) {
                        ((TextView) convertView.findViewById(R.id.tvProdName)).setText(item.getProdName() + " " + item.getAttribute());
                    } else {
                        ((TextView) convertView.findViewById(R.id.tvProdName)).setText(item.getProdName());
                    }
                    ((TextView) convertView.findViewById(R.id.tvProdCount)).setText("X" + item.getBasketCount());
                    ((TextView) convertView.findViewById(R.id.tvProdcash)).setText("¥" + decimalFormat.format(item.getCash()));
                    ImageView imageView = (ImageView) convertView.findViewById(R.id.ivProdPic);
                    ImageLoader2.getInstance().loadUrl(this, item.getPic(), imageView);
                    TextView kindView = (TextView) convertView.findViewById(R.id.tv_kind);
                    kindView.setVisibility(View.GONE);
                    prodListLayout.addView(convertView);
                }

            }
        }
        // Kind 0 takes the receiver from the delivery address; any other kind takes it from the
        // service address.
        if(order != null && order.getKind()==0) {
            if(ValidateUtils.isNotEmptyObject(order.getUserAddressSub())){
                nameText.setText(order.getUserAddressSub().getReceiver());
            }

        }else if(order != null){
            if(ValidateUtils.isNotEmptyObject(order.getUserServiceAddrSub())){
                nameText.setText(order.getUserServiceAddrSub().getReceiver());
            }

        }
        if (order != null) orderNumText.setText("订单号："+order.getSubNum());
        int type = getIntent().getIntExtra("type", 0);
        // Type 0 labels the request "仅退款" (refund only); any other value labels it "退款退货".
        applyServiceText.setText(type == 0 ? "仅退款" : "退款退货");

        if(ValidateUtils.isNotEmpty(total)){
            double  val=Double.parseDouble(total);
            maxMoneyText.setText("(最多退款"+decimalFormat.format(val)+"元)");
            maxMoneyText.setVisibility(View.VISIBLE);
        }else{
            maxMoneyText.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view, int id) {
        switch (id) {
            case R.id.btn_submit:
                submitReturn();
                break;
            case R.id.tv_check:
                reasonPopup.setItems(reasons, 0);
                // The dropdown takes the width of the reason field so it lines up under it.
                reasonPopup.setWidth(checkText.getWidth());
                reasonPopup.showAsDropDown(checkText);
                break;
        }
    }

    private void submitReturn() {
        // Checks run in order and the first failure shows a toast and stops; no request is sent
        // until all pass.
        String returnNum = returnNumEdit.getText().toString().trim();

        String content = contentEdit.getText().toString().trim();
        String reason = checkText.getText().toString().trim();
        String returnCount=returnCountEdit.getText().toString().trim();

        if (ValidateUtils.isEmpty(reason)) {
            showToast("请选择退货或退款原因");
            return;
        }
        // A lone "." is rejected before parsing because the text watcher allows it and
        // Double.parseDouble(".") would throw.
        if (ValidateUtils.isEmpty(returnNum) || returnNum.equals(".") || Double.parseDouble(returnNum) <= 0) {
            showToast("请输入正确的退款金额");
            return;
        }
        // This comparison needs a numeric "total". It is skipped when no total was passed.
        if(ValidateUtils.isNotEmpty(total) && Double.parseDouble(returnNum)>Double.parseDouble(total)){
            showToast("超出最大退款金额，请重新填写");
            return;
        }

        if (ValidateUtils.isEmpty(content)) {
            showToast("请填写说明");
            return;
        }

        // Length is measured after trimming, so "abcd" followed by spaces still counts as 4 and is
        // rejected.
        if (content.length() < 5) {
            showToast("退款说明不得少于5个字");
            return;
        }

        params.clear();
        // Joins the paths with commas and drops the trailing one, e.g. ["a","b"] gives "a,b," and
        // then "a,b"; with no photos the key is left out.
        if (photoPaths.size() > 0) {
            String paths = "";
            for (String path : photoPaths) {
                paths = paths + path + ",";
            }
            params.put("photos", paths.substring(0, paths.length() - 1));
        }

        params.put("subId", subId);
        params.put("desc", content);
        params.put("subItemId", subItemId);
        params.put("refundAmount", returnNum);
        params.put("refundReason", reason);
        params.put("goodsNum", "" + goodsCount);

        // The request runs on the io scheduler and the callbacks run on the main thread, where
        // they can show toasts and close the screen.
        RetrofitManager.getInstance(this).
                getAuthApi().
                saveReturnItem(params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    public void handleResult(ResultDto result) {
                        // Status 1 closes the page after the toast; any other status leaves the
                        // form in place and shows the server message.
                        if (result.getStatus() == 1) {
                            showToast("提交成功");
                            finishWithAnim();
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("提交失败，请检查网络后重试");
                    }
                });
    }

    @Override
    public void onSelected(int position) {
        // The chosen text is stored only in checkText, and submitReturn reads the reason back from
        // there.
        checkText.setText(reasons[position]);
    }


    @Override
    public void onSizeChanged(int i, int i1) {
        // Any position other than photoPaths.size() is taken as an existing photo. Its path is
        // deleted on the server, and the list only shrinks when that call succeeds.
        if (i != photoPaths.size()) {
            deletePhoto(photoPaths.get(i));
        }
    }

    @Override
    public void onItemClick(View view, int i) {
        // A position equal to the photo count is the slot after the last photo, the only one that
        // starts adding a picture.
        if (i == photoPaths.size()) {
            // From API 23, camera and storage permissions are requested at runtime; on older
            // versions the dialog opens directly.
            if (Build.VERSION.SDK_INT >= 23) {
                BaseActivity.checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showPhotoDialog();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {

                        // Shows one toast for each denied permission, so denying both storage
                        // permissions shows the storage message twice.
                        for (String permissionName : deniedPermissions) {
                            if (permissionName.equals(Manifest.permission.CAMERA)) {
                                showToast("相机权限被拒绝，无法拍照");
                            } else {
                                showToast("读写存储权限被拒绝，无法拍照");
                            }
                        }

                    }
                });
            } else {
                showPhotoDialog();
            }


        }

    }


    //popuwindow dialog
    private PhotoSelectDialog photoDialog;

    /**
     * 显示图片选择对话框
     */
    public void showPhotoDialog() {
        // Created once and reused; the listener chooses camera or gallery from the clicked view's
        // id.
        if (photoDialog == null) {
            photoDialog = new PhotoSelectDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    //拍照
                    if (id == R.id.tv_camera) {
                        takePhoto();
                    }
                    //从图库中选择
                    else if (id == R.id.tv_photo) {
                        pickFromAlbum();
                    }
                }
            });
        }
        photoDialog.show();
    }

    public void takePhoto() {
        cropHelper.openCamera();
    }


    /**
     * 从图库中选择图片
     */
    public void pickFromAlbum() {
        cropHelper.openGallery();

    }

    List<MultipartBody.Part> multipartParts = new ArrayList<>();

    private void uploadPhoto(String path) {

        // Cleared before each upload, so every request carries exactly one file under the form
        // field "files".
        multipartParts.clear();
        File file = new File(path);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), body);
        multipartParts.add(part);


        RetrofitManager.getInstance(this).
                getAuthApi().
                uploadFiles(multipartParts).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }


                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            // The returned server paths are added to the shared list, so a failed
                            // or rejected upload adds nothing.
                            uploadedPaths = result.getResultList(String.class);
                            photoPaths.addAll(uploadedPaths);
                            photoAdapter.notifyDataSetChanged();
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("图片上传失败，请重试");
                    }
                });
    }


    private void deletePhoto(String photoPath) {
        RetrofitManager.getInstance(this).
                getAuthApi().
                deletePicture(photoPath).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            // Removes the first entry equal to the path; the adapter is refreshed
                            // only after the server confirms.
                            photoPaths.remove(photoPath);
                            photoAdapter.notifyDataSetChanged();
                        } else {
                            showToast(result.getMsg());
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", requestCode + "**" + resultCode);
        if (requestCode == Activity.RESULT_CANCELED) return;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2107:
                    // This code's result is passed to handleCameraResult.
                    cropHelper.handleCameraResult(data);
                    Log.e("onActivityResult", "接收到拍照图片");
                    break;
                case 2106:
                    // This code's result is passed to handleGalleryResult.
                    cropHelper.handleGalleryResult(data);
                    Log.e("onActivityResult", "接收到图库图片");
                    break;
                case 2108:
                    // Only proceeds when the result carries a "data" parcelable extra.
                    if (data != null && data.getParcelableExtra("data") != null) {
                        // A name built from the current time gives each crop its own file, which
                        // is saved and then uploaded with uploadPhoto.
                        String path = StorageUtils.getAppDir(this) + "/" + System.currentTimeMillis() + ".png";
                        cropHelper.saveCroppedImage(data, path);
                        uploadPhoto(path);
                    }
                    break;
            }
        }
    }
}
