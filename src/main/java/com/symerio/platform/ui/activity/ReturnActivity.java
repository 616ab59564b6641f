/*
 * Collects and submits a refund or return request for an order or a single order item. initData
 * reads the intent extras: flag picks the mode, total pre-fills the amount, and showOrderInfo
 * renders the products from a serialized OrderDto. The user picks a reason from a SpinnerPopup and
 * can attach photos. Each photo goes through CropHelper and onActivityResult to uploadPhoto, and
 * the paths the server returns are kept in photoPaths, a list shared with the adapter and later
 * joined into the request. submit validates the form, fills the reusable params map, and posts it
 * to applyOrderRefund when flag is 0 and to applyItemRefund otherwise.
 */
package com.symerio.platform.ui.activity;

import android.Manifest;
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
 * The reason popup calls back through onSelected, and the photo adapter calls back through
 * onSizeChanged and onItemClick; initView and initListener register this activity with both.
 */
public class ReturnActivity extends BaseActivity implements StringArrayAdapter.OnPositionSelectedListener, SizeChangeListener, ItemPositionListener {

    private SpinnerPopup statusPopup;
    private TextView checkView;
    /**
     * Popup positions index this array directly, so onSelected turns the chosen position into the
     * text that submit later sends as refundReason.
     */
    private String[] reasons = {"不想要了", "不按时发货", "拍错了,重拍"};
    private TextView nameView, orderNumView, applyServiceView, maxMoneyView;
    private TextView reasonView, moneyView;

    private TextView countView;
    private EditText returnNumInput, contentInput,returnCountInput;
    /**
     * Read once in initData; 0 routes submit to submitOrderRefund, and every other value routes it
     * to submitItemRefund.
     */
    private int flag;   //0:订单退款   1：订单项退货退款    2：订单项申请退款
    /**
     * subId is sent as orderId for order refunds and as subId for item requests; total is the
     * maximum refundable amount as a string, used both to pre-fill the amount and as the upper
     * bound in validation.
     */
    private String subId,total,subItemId;
    /**
     * Quantity from the "count" extra; for flag 1 it is the upper bound of the return quantity.
     */
    private int count;

    /**
     * Shared by both submit methods and cleared at the start of each, so keys from an earlier
     * attempt, such as photos, are not carried into the next request.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * Two fixed decimals, e.g. 12.5 is shown as "12.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    //图片上传
    private RecyclerView recyclerView;
    private UploadPicAdapter uploadAdapter;
    private PhotoSelectDialog actionDialog;
    private CropHelper cropHelper;
    /**
     * The adapter receives this same list instance, so each change followed by
     * notifyDataSetChanged redraws the thumbnails. It holds the paths returned by the server
     * rather than local files, and an entry leaves it only after the server confirms a delete.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<String> uploadedPaths = new ArrayList<>();
    /**
     * Cleared at the start of every upload, so each request carries exactly one file part.
     */
    List<MultipartBody.Part> fileParts = new ArrayList<>();
    private LinearLayout prodListLayout;

    private RelativeLayout countLayout;
    @Override
    public int getLayoutRes() {
        return R.layout.activity_apply_return;
    }

    @Override
    public void initView() {
        nameView = (TextView) findView(R.id.tv_name);
        orderNumView = (TextView) findView(R.id.tv_ordernum);
        applyServiceView = (TextView) findView(R.id.tv_apply_service);
        maxMoneyView = (TextView) findView(R.id.tv_max_money);
        reasonView = (TextView) findView(R.id.tv_reason);
        moneyView = (TextView) findView(R.id.tv_money);
        countView = (TextView) findView(R.id.tv_count);
        checkView = (TextView) findView(R.id.tv_check);
        returnNumInput = (EditText) findView(R.id.et_return_num);
        contentInput = (EditText) findView(R.id.et_content);
        returnCountInput = (EditText) findView(R.id.et_return_count);
        countLayout = (RelativeLayout) findView(R.id.rl_count);

        prodListLayout = (LinearLayout) findView(R.id.ll_ProdList);

        statusPopup = new SpinnerPopup(this);

        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter reads photoPaths directly and reports deletions and taps back to this
        // activity.
        uploadAdapter = new UploadPicAdapter(this, photoPaths, 3);
        uploadAdapter.setAdapterListener(this);
        uploadAdapter.setOnRecyclerViewItemClickListener(this);
        recyclerView.setAdapter(uploadAdapter);

        // The crop helper is bound to a fixed return.png inside the app directory.
        cropHelper = new CropHelper(this, StorageUtils.getAppDir(this) + "/return.png");
    }

    @Override
    public void initListener() {
        checkView.setOnClickListener(this);
        statusPopup.setItemListener(this);

        // Caps the amount at two decimal places while the user types.
        returnNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String a = s.toString();
                int i = a.indexOf(".");
                if (i>0){
                    // Number of characters after the first dot.
                    int endIndex=a.length()-i-1;
                    // E.g. "12.345": i=2 and endIndex=3, so delete(5,6) removes the final '5'.
                    // Editing inside afterTextChanged fires the watcher again, so a longer pasted
                    // fraction is trimmed one character per pass until two digits remain. A
                    // leading dot (i==0) is left alone.
                    if (endIndex>2){
                        //小数位数超出2位，截取
                        s.delete(i+3,i+4);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {

        // A missing extra defaults to 0, which means a whole-order refund.
        flag = getIntent().getIntExtra("flag", 0);
        subId = getIntent().getStringExtra("subId");
        // The count layout is hidden in all three branches; only the focus locks differ.
        if (flag == 0) {
            setTitleText("申请退款");
            countLayout.setVisibility(View.GONE);
            count=getIntent().getIntExtra("count",0);
            // For an order refund, the "subId" extra is also used as subItemId. showOrderInfo
            // shows every item of the order.
            subItemId=getIntent().getStringExtra("subId");
        } else if (flag == 1) {
            setTitleText("申请退款");
            countLayout.setVisibility(View.GONE);
            count=getIntent().getIntExtra("count",0);
            subItemId=getIntent().getStringExtra("subItemId");
            // For flag 1 the return quantity is fixed at the full count and made non-focusable, so
            // the user cannot change it.
            returnCountInput.setText(count+"");
            returnCountInput.setFocusable(false);
        } else {
            setTitleText("订单项申请退款");
            countLayout.setVisibility(View.GONE);
            count=getIntent().getIntExtra("count",0);
            // In this branch the amount field is locked, so the refund equals the pre-filled
            // total.
            returnNumInput.setFocusable(false);
        }

        //显示最大可退款金额
        total=getIntent().getStringExtra("total");
        // Parsed and reformatted, e.g. "30" becomes "30.00" in both the text and the hint.
        if (ValidateUtils.isNotEmpty(total)){
            double v= Double.parseDouble(total);
            returnNumInput.setText(priceFormat.format(v));
            returnNumInput.setHint("(最多退款"+priceFormat.format(v)+"元)");
        }
        // Runs after total is set because showOrderInfo reads it for the max-amount label.
        showOrderInfo();
    }

    private void showOrderInfo() {
        // Without this extra the method returns early, leaving the product list, receiver, order
        // number and max-amount label as the layout defines them.
        OrderDto item = (OrderDto) getIntent().getSerializableExtra("orderDto");
        if (item == null)
            return;
        if (ValidateUtils.isNotEmptyCollection(item.getSubOrderItemDtos())) {
            // Clears earlier rows so a repeated call does not duplicate them.
            prodListLayout.removeAllViews();
            for (OderItemDto orderItem : item.getSubOrderItemDtos()) {
                // flag 0 lists every item of the order; the other modes list only the item whose
                // subItemId matches.
                if (flag == 0 || orderItem.getSubItemId().equals(subItemId)){
                    View view = getLayoutInflater().inflate(R.layout.item_prodlist, null);
                    if (ValidateUtils.isNotEmpty(orderItem.getAttribute())) {
                        ((TextView) view.findViewById(R.id.tvProdName)).setText(orderItem.getProdName() + " " + orderItem.getAttribute());
                    } else {
                        ((TextView) view.findViewById(R.id.tvProdName)).setText(orderItem.getProdName());
                    }
                    ((TextView) view.findViewById(R.id.tvProdCount)).setText("X" + orderItem.getBasketCount());
                    ((TextView) view.findViewById(R.id.tvProdcash)).setText("¥" + priceFormat.format(orderItem.getCash()));
                    ImageView ivProdPic = (ImageView) view.findViewById(R.id.ivProdPic);
                    ImageLoader2.getInstance().loadUrl(this, orderItem.getPic(), ivProdPic);
                    ((TextView) view.findViewById(R.id.tv_kind)).setVisibility(View.GONE);
                    prodListLayout.addView(view);
                }
            }
        }

        // kind 0 takes the receiver from the shipping address; any other kind takes it from the
        // service address.
        if (item.getKind() == 0) {
            if (ValidateUtils.isNotNull(item.getUserAddressSub())){
                nameView.setText(item.getUserAddressSub().getReceiver());
            }
        } else {
            if (ValidateUtils.isNotNull(item.getUserServiceAddrSub())){
                nameView.setText(item.getUserServiceAddrSub().getReceiver());
            }
        }
        orderNumView.setText("订单号：" + item.getSubNum());
        // A type extra of 0, also the default, shows the refund-only label; any other value shows
        // the refund-and-return label.
        applyServiceView.setText(getIntent().getIntExtra("type", 0) == 0 ? "仅退款" : "退款退货");

        //显示最大可退款金额
        if (ValidateUtils.isNotEmpty(total)){
            double v= Double.parseDouble(total);
            maxMoneyView.setText("(最多退款"+priceFormat.format(v)+"元)");
            maxMoneyView.setVisibility(View.VISIBLE);
        }else {
            maxMoneyView.setVisibility(View.GONE);
        }


    }


    @Override
    public void onClick(View view, int id) {
        switch (id) {
            // The actual request depends on flag; see submit.
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_check:
                // The items are reset on each open, and the popup width is matched to the reason
                // field so the list lines up under it.
                statusPopup.setItems(reasons, 0);
                statusPopup.setWidth(checkView.getWidth());
                statusPopup.showAsDropDown(checkView);
                break;
        }
    }


    private void submit() {
        if (flag == 0) {
            submitOrderRefund();
        } else {
            submitItemRefund();
        }
    }

    /**
     * 订单项退货退款或申请退款
     */
    private void submitItemRefund() {
        // Values are trimmed, so input made only of spaces counts as empty.
        String refundAmount = returnNumInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        String reason = checkView.getText().toString().trim();
        String returnCount=returnCountInput.getText().toString().trim();

        // The checks run in order; the first failure shows a toast and aborts, so at most one
        // message appears per tap.
        if (ValidateUtils.isEmpty(reason)) {
            showToast("请选择退货或退款原因");
            return;
        }
        // "." is rejected before parsing because Double.parseDouble(".") throws
        // NumberFormatException; "0.00" fails the <=0 test.
        if (ValidateUtils.isEmpty(refundAmount)||refundAmount.equals(".")||Double.parseDouble(refundAmount)<=0) {
            showToast("请输入正确的退款金额");
            return;
        }
        // E.g. with total "50.00", "50.01" is rejected and "50.00" is accepted.
        if (Double.parseDouble(refundAmount)>Double.parseDouble(total)){
            showToast("超出最大退款金额，请重新填写");
            return;
        }
        // Only flag 1 checks the quantity; with count 3, "0" and "4" are rejected and 1 to 3 pass.
        if(flag==1&&ValidateUtils.isEmpty(returnCount)){
            showToast("请输入退货数量");
            return;
        }else if(flag==1&&(Integer.parseInt(returnCount)>count||Integer.parseInt(returnCount)<=0)){
            showToast("请填写正确的退货数量！");
            return;
        }

        if (ValidateUtils.isEmpty(content)) {
            showToast("请填写说明");
            return;
        } else if (content.length() < 5) {
            showToast("退款说明不得少于5个字");
            return;
        }

        params.clear();
        // Joins the server paths with commas, e.g. ["a","b"] gives "a,b," and then "a,b"; with no
        // photos the key is omitted.
        if (photoPaths.size() > 0) {
            String paths = "";
            for (String path : photoPaths) {
                paths += path + ",";
            }
            // Drops the trailing comma added by the loop.
            paths = paths.substring(0, paths.length() - 1);
            params.put("photos", paths);
        }
        params.put("subId", subId);
        params.put("desc", content);
        params.put("subItemId", subItemId);
        params.put("refundAmount", refundAmount);
        params.put("refundReason", reason);


        // Both branches post the same params to applyItemRefund and handle the reply the same way.
        if (flag == 1){
            //订单项退货退款
            RetrofitManager.getInstance(this).getAuthApi().applyItemRefund(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast("提交失败，请检查网络后重试");
                        }

                        @Override
                        public void onNext(Object object) {
                            handleResult((ResultDto) object);
                        }

                        // A status of 1 closes the screen; any other status shows the server's
                        // message and keeps the form open.
                        public void handleResult(ResultDto resultDto) {
                            if (resultDto.getStatus() == 1) {
                                showToast("提交成功");
                                finishWithAnim();
                            } else {
                                showToast(resultDto.getMsg());
                            }
                        }
                    });
        }else {
            //订单项申请退款
            RetrofitManager.getInstance(this).getAuthApi().applyItemRefund(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast("提交失败，请检查网络后重试");
                        }

                        @Override
                        public void onNext(Object object) {
                            handleResult((ResultDto) object);
                        }

                        public void handleResult(ResultDto resultDto) {
                            if (resultDto.getStatus() == 1) {
                                showToast("提交成功");
                                finishWithAnim();
                            } else {
                                showToast(resultDto.getMsg());
                            }
                        }
                    });
        }

    }

    /**
     * 订单退款
     */
    private void submitOrderRefund() {
        String refundAmount = returnNumInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        String reason = checkView.getText().toString().trim();

        if (ValidateUtils.isEmpty(reason)) {
            showToast("请选择退货或退款原因");
            return;
        }
        // Same amount rule as for items, with a shorter message.
        if (ValidateUtils.isEmpty(refundAmount)||refundAmount.equals(".")||Double.parseDouble(refundAmount)<=0) {
            showToast("请输入金额");
            return;
        }
        if (Double.parseDouble(refundAmount)>Double.parseDouble(total)){
            showToast("超出最大退款金额，请重新填写");
            return;
        }

        if (ValidateUtils.isEmpty(content)) {
            showToast("请填写说明");
            return;
        } else if (content.length() < 5) {
            showToast("退款说明不得少于5个字");
            return;
        }

        params.clear();
        if (photoPaths.size() > 0) {
            String paths = "";
            for (String path : photoPaths) {
                paths += path + ",";
            }
            paths = paths.substring(0, paths.length() - 1);
            params.put("photos", paths);
        }
        // The order refund sends subId under the key orderId and sends no subItemId.
        params.put("orderId", subId);
        params.put("desc", content);
        params.put("refundAmount", refundAmount);
        params.put("refundReason", reason);

        // The request runs on the io scheduler, and the callbacks come back on the main thread,
        // where the toasts and finishWithAnim touch the UI.
        RetrofitManager.getInstance(this).getAuthApi().applyOrderRefund(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("提交失败，请检查网络后重试");
                    }

                    @Override
                    public void onNext(Object object) {
                        handleResult((ResultDto) object);
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            showToast("提交成功");
                            finishWithAnim();
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }


    @Override
    public void onSelected(int position) {
        // submit later reads this text back from checkView as the reason.
        checkView.setText(reasons[position]);
    }

    @Override
    public void onSizeChanged(int size, int newSize) {
        // size is used as the index of the photo to remove; when it equals the list length it
        // points past the end, so there is nothing to delete.
        if (size == photoPaths.size())
            return;

        // The list is not shrunk here; deletePhoto removes the entry only after the server
        // confirms.
        deletePhoto(photoPaths.get(size));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only a tap on the position just past the last photo opens the picker; taps on existing
        // photos do nothing here.
        if (position == photoPaths.size()) {
            // Runtime permission checks apply only from Android M; on older versions the picker
            // opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                BaseActivity.checkPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showPhotoPicker();
                    }

                    @Override
                    public void onDenied(List<String> list) {
                        // One toast per denied permission; every permission other than CAMERA gets
                        // the storage message.
                        for (String permission : list) {
                            if (permission.equals(Manifest.permission.CAMERA)) {
                                showToast("相机权限被拒绝，无法拍照");
                            } else {
                                showToast("读写存储权限被拒绝，无法拍照");
                            }
                        }
                    }
                });
            } else {
                showPhotoPicker();
            }
        }
    }

    public void showPhotoPicker() {
        // The dialog is built on the first use and reused afterwards.
        if (actionDialog == null) {
            actionDialog = new PhotoSelectDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_camera:
                            takeCamera();
                            break;
                        case R.id.tv_photo:
                            pickFromGallery();
                            break;
                    }
                }
            });
        }
        actionDialog.show();
    }

    public void takeCamera() {
        cropHelper.openCamera();
    }

    public void pickFromGallery() {
        cropHelper.openGallery();
    }

    private void uploadPhoto(final String path) {
        fileParts.clear();
        File file = new File(path);
        // Sent as multipart form data under the field "files" with the local file name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestFile);
        fileParts.add(part);
        RetrofitManager.getInstance(this).getAuthApi().uploadFiles(fileParts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("图片上传失败，请重试");
                    }

                    @Override
                    public void onNext(Object object) {
                        handleResult((ResultDto) object);
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            // Replaces uploadedPaths with the server's returned list and appends
                            // it to photoPaths, so the thumbnails and the later "photos" value use
                            // server paths.
                            uploadedPaths = resultDto.getResultList(String.class);
                            photoPaths.addAll(uploadedPaths);
                            uploadAdapter.notifyDataSetChanged();
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }

    /**
     * path is captured when the delete is requested and its entry is removed once the response
     * arrives.
     */
    private void deletePhoto(final String path) {
        RetrofitManager.getInstance(this).getAuthApi().deletePicture(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败，请检查网络后重试");
                    }

                    @Override
                    public void onNext(Object object) {
                        handleResult((ResultDto) object);
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            // remove(Object) drops the first entry equal to the captured path,
                            // whatever its index is by now.
                            photoPaths.remove(path);
                            uploadAdapter.notifyDataSetChanged();
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", requestCode + "**" + resultCode);
        // Results with request code 0 are ignored.
        if (requestCode == 0) {
            return;
        }
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CropHelper.REQUEST_GALLERY:
                    // Gallery and camera results are passed to cropHelper; only the crop result
                    // below leads to an upload.
                    cropHelper.handleGalleryResult(data);
                    Log.e("onActivityResult", "接收到图库图片");
                    break;
                case CropHelper.REQUEST_CAMERA:
                    cropHelper.handleCameraResult(data);
                    Log.e("onActivityResult", "接收到拍照图片");
                    break;
                case CropHelper.REQUEST_CROP:
                    // 保存裁剪结果并上传
                    if (data != null && data.getParcelableExtra("data") != null) {
                        // A millisecond timestamp names each saved crop, so successive photos get
                        // separate files instead of sharing return.png.
                        String localPhoto = StorageUtils.getAppDir(this) + "/" + System.currentTimeMillis() + ".png";
                        cropHelper.saveCroppedImage(data, localPhoto);
                        // The upload adds the photo to the list only when the server answers with
                        // status 1.
                        uploadPhoto(localPhoto);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
