/*
 * Shows a form for booking a service item, or for editing an existing booking when the "isUpdate"
 * extra is true. initData reads the intent extras, sets the title and starts one of two loads from
 * the auth API. The response fills the read-only item and site views, and in edit mode also
 * prefills the form and startTime. The time comes from TimeSelectActivity through
 * onActivityResult. The confirm button checks the form, then sends the shared params map to
 * createAppointment or updateAppointment. A failed load disables the confirm button.
 */
package com.symerio.platform.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applog.logger.Logger;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.LaunchAppointDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SucessDto;
import com.symerio.platform.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Its state is filled in stages: first by intent extras, then by a load response, then by the
 * user's input and picked time, and it is read back at submit.
 */
public class LaunchAppointmentActivity extends BaseActivity {
    private LinearLayout prodListLayout;
    /**
     * Set only by a successful load response and read only inside that same callback.
     */
    LaunchAppointDto appointDto;
    private TextView shopNameText,confirmButton,timeText,areaText,typeText,siteText,
            numText,priceText,prodNameText;
    private EditText nameEdit,phoneEdit,remarkEdit;
    /**
     * Trimmed snapshots of the three edit fields, taken at each confirm tap and read by the submit
     * methods.
     */
    private String phone,reserverName,remark;
    private LinearLayout serviceLayout;
    private Context context;
    private ImageView prodImage;
    /**
     * serviceId identifies the service item in create mode and the booking in edit mode. startTime
     * stays null until a time is picked or loadEdit fills it. kind may be null, because
     * getStringExtra overwrites the "" default, so it is only tested with TextUtils.isEmpty.
     */
    private String serviceId, startTime,kind="";
    /**
     * Decides both which loader initData runs and which submit method the confirm button calls.
     */
    private boolean  isUpdate;
    /**
     * Reused by both submit methods, which clear it first. Without the clear, a remark sent on a
     * failed first attempt would still be sent on a second attempt made with an empty remark.
     */
    HashMap<String, String> params = new HashMap<>();

    @Override
    public void initView() {
        // Kept so the anonymous callbacks below can load images and build intents with the
        // activity as their context.
        context = this;
        prodListLayout = findView(R.id.llOrderDetailProdList);
        shopNameText = findView(R.id.tvShopName);
        confirmButton = findView(R.id.tv_confirm);
        timeText = findView(R.id.tv_time);
        areaText = findView(R.id.tv_area);
        typeText = findView(R.id.tv_type);
        nameEdit = findView(R.id.et_name);
        phoneEdit = findView(R.id.et_phone);
        remarkEdit = findView(R.id.et_remark);
        siteText = findView(R.id.tv_site);

        prodImage = findView(R.id.ivProdPic);
        numText = findView(R.id.tvNum);
        priceText = findView(R.id.tvPrice);
        serviceLayout= findView(R.id.ll_ser);
        prodNameText=findView(R.id.tvProdName);

    }

    @Override
    public void initListener() {
        // The activity is the listener for both views, and onClick(View, int) below switches on
        // their ids.
        confirmButton.setOnClickListener(this);
        timeText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Without the extra, the screen runs in create mode.
        isUpdate = getIntent().getBooleanExtra("isUpdate",false);
        kind=getIntent().getStringExtra("kind");
        serviceId = getIntent().getStringExtra("id");
        // The "id" extra must be present, since replace is called on it directly; every ".0" is
        // removed, so "12.0" becomes "12".
        serviceId = serviceId.replace(".0", "");
        if(isUpdate){
            setTitleText("\u4fee\u6539\u9884\u7ea6");
            loadEdit();
        }else{
            setTitleText("\u9884\u7ea6");
            loadPreview();
        }

    }



    /**
     * Handles the two clickable views. Confirm runs the checks in this order: name, phone present,
     * phone format, time. The first failing check shows its toast and returns, so only one message
     * appears per tap.
     */
    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.tv_confirm:
                // Trimming means input made only of spaces counts as empty in the checks below.
                phone = phoneEdit.getText().toString().trim();
                remark = remarkEdit.getText().toString().trim();
                reserverName = nameEdit.getText().toString().trim();
                if(ValidateUtils.isEmpty(reserverName)){
                    showToast("\u8bf7\u586b\u5199\u9884\u7ea6\u4eba\u59d3\u540d");
                    return;
                }
                if(ValidateUtils.isEmpty(phone)){
                    showToast("\u8bf7\u586b\u5199\u624b\u673a\u53f7");
                    return;
                }
                if(!ValidateUtils.isPhone(phone)){
                    showToast("\u8bf7\u586b\u5199\u6b63\u786e\u7684\u624b\u673a\u53f7");
                    return;
                }
                // This check fails until the time picker returns a value, or until loadEdit has
                // filled startTime.
                if(ValidateUtils.isEmpty(startTime)){
                    showToast("\u8bf7\u9009\u62e9\u9884\u7ea6\u65f6\u95f4");
                    return;
                }

                if(isUpdate){
                    submitEdit();
                }else{
                    submitAppointment();
                }
                break;
            case R.id.tv_time:
                // Request code 1 is the value that onActivityResult checks for.
                Intent intent=new Intent(this,TimeSelectActivity.class);
                startActivityForResultWithAnim(intent,1);
                break;
        }
    }




    /**
     * Fetches the preview for a new booking and fills the item, site and service-type views; the
     * form fields stay empty.
     */
    private void loadPreview() {
        Logger.log("id"+serviceId);
        Map<String, String> map = new HashMap<>();
        // serviceId goes both as the first call argument and in the map as serviceSubItemId; kind
        // is added only when it is non-empty.
        map.put("serviceSubItemId", serviceId);
        if(!TextUtils.isEmpty(kind)) {
            map.put("kind", kind);
        }
        RetrofitManager.getInstance(this).getAuthApi()
                .previewAppointment(serviceId,map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<ResultDto>() {
                    @Override
                    public void onNext(ResultDto resultDto) {
                        // Status 1 is the only success value; any other status shows the server's
                        // message and disables the confirm button.
                        if(resultDto.getStatus() == 1) {
                            appointDto = resultDto.getResult(LaunchAppointDto.class);


                            // For kind "8", the data comes from stgTimeItem. Serve type 1 hides
                            // the address block, while any other type shows specificAddr. The
                            // count and price views are hidden.
                            if (!TextUtils.isEmpty(appointDto.getKind())&&appointDto.getKind().equals("8")) {
                                typeText.setText(appointDto.getStgTimeItem().getServeType() == 1 ? "\u5230\u7ad9\u670d\u52a1" : "\u4e0a\u95e8\u670d\u52a1");
                                if(appointDto.getStgTimeItem().getServeType() == 1){
                                    serviceLayout.setVisibility(View.GONE);
                                }else{
                                    areaText.setText(appointDto.getStgTimeItem().getSpecificAddr());
                                }
                                siteText.setText(AppUtils.getFullAddress(appointDto.getSite()));
                                shopNameText.setText(appointDto.getSite().getName());
                                numText.setVisibility(View.GONE);
                                priceText.setVisibility(View.GONE);
                                prodNameText.setText(appointDto.getStgTimeItem().getProdName());
                                ImageLoader2.getInstance().loadUrl(context, appointDto.getStgTimeItem().getPic(), prodImage);
                            }
                            else {
                                // In the other branch, views are filled from serviceSubItem only
                                // when stgTimeItem is null; if stgTimeItem is present, nothing is
                                // shown.
                                if(appointDto.getStgTimeItem() == null) {
                                    typeText.setText(appointDto.getServiceSubItem().getServeType() == 1 ? "\u5230\u7ad9\u670d\u52a1" : "\u4e0a\u95e8\u670d\u52a1");
                                    if (appointDto.getServiceSubItem().getServeType() == 1) {
                                        serviceLayout.setVisibility(View.GONE);
                                    } else {
                                        // Here the address comes from userServiceAddrSub, while
                                        // the kind "8" branch uses the stgTimeItem address.
                                        areaText.setText(AppUtils.getFullAddress(appointDto.getUserServiceAddrSub()));
                                    }
                                    siteText.setText(AppUtils.getFullAddress(appointDto.getSite()));
                                    shopNameText.setText(appointDto.getSite().getName());
                                    numText.setVisibility(View.VISIBLE);
                                    priceText.setVisibility(View.VISIBLE);

                                    numText.setText("x " + appointDto.getServiceSubItem().getCount() + ("").replace(".0", ""));
                                    priceText.setText("\u00a5 " + appointDto.getServiceSubItem().getPrice());
                                    prodNameText.setText(appointDto.getServiceSubItem().getItemName());
                                    ImageLoader2.getInstance().loadUrl(context, appointDto.getServiceSubItem().getPic(), prodImage);
                                }
                            }

                        }else {
                            showToast(resultDto.getMsg());
                            // Stops the confirm button from submitting a form that never received
                            // its data.
                            confirmButton.setClickable(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure locks the confirm button the same way a rejected
                        // status does.
                        showToast("\u7f51\u7edc\u5f02\u5e38");
                        confirmButton.setClickable(false);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Fetches the stored booking, identified by serviceId, and prefills every form field and
     * startTime, so the user can confirm without opening the picker again.
     */
    private void loadEdit() {
        Map<String, String> map = new HashMap<>();
        map.put("id", serviceId);
        if(!TextUtils.isEmpty(kind)) {
            map.put("kind", kind);
        }
        RetrofitManager.getInstance(this).getAuthApi().getEditDetail(serviceId,map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<ResultDto>() {
            @Override
            public void onNext(ResultDto resultDto) {
                if(resultDto.getStatus() == 1) {
                    appointDto = resultDto.getResult(LaunchAppointDto.class);
                    nameEdit.setText(appointDto.getServiceReserve().getReserver());
                    // The label tests for 0, but the visibility check below tests for 1. Type 0
                    // gets one label and keeps the address; type 1 gets the other label and hides
                    // the address. A type such as 2 also gets the second label, but keeps the
                    // address.
                    typeText.setText(appointDto.getServiceReserve().getServeType() == 0 ? "\u4e0a\u95e8\u670d\u52a1" : "\u5230\u7ad9\u670d\u52a1");
                    if(appointDto.getServiceReserve().getServeType() == 1){
                        serviceLayout.setVisibility(View.GONE);
                    }else{
                        areaText.setText(AppUtils.getFullAddress(appointDto.getServiceReserve()));
                    }
                    siteText.setText(AppUtils.getFullAddress(appointDto.getSite()));
                    phoneEdit.setText(appointDto.getServiceReserve().getPhone());
                    if(ValidateUtils.isNotEmpty(appointDto.getServiceReserve().getRemark()))
                        remarkEdit.setText(appointDto.getServiceReserve().getRemark());
                    // startTime gets the same formatted text that is shown in timeText, and that
                    // text is what later goes to the server as startReserveTime.
                    startTime= DateUtils.formatDateTime(appointDto.getServiceReserve().getStartReserveTime());
                    timeText.setText(DateUtils.formatDateTime(appointDto.getServiceReserve().getStartReserveTime()));
                    shopNameText.setText(appointDto.getSite().getName());

                    // When the response has a serviceSubItem, the count, price, name and picture
                    // come from it; otherwise the name and picture come from the booking itself,
                    // and count and price are hidden.
                    if(appointDto.getServiceSubItem()!=null) {
                        numText.setVisibility(View.VISIBLE);
                        priceText.setVisibility(View.VISIBLE);
                        numText.setText("x " + appointDto.getServiceSubItem().getCount() + ("").replace(".0", ""));
                        priceText.setText("\u00a5 " + appointDto.getServiceSubItem().getPrice());
                        prodNameText.setText(appointDto.getServiceSubItem().getItemName());
                        ImageLoader2.getInstance().loadUrl(context, appointDto.getServiceSubItem().getPic(), prodImage);
                    }else{
                        numText.setVisibility(View.GONE);
                        priceText.setVisibility(View.GONE);
                        prodNameText.setText(appointDto.getServiceReserve().getItemName());
                        ImageLoader2.getInstance().loadUrl(context, appointDto.getServiceReserve().getPic(), prodImage);

                    }


                }else {
                    showToast(resultDto.getMsg());
                    confirmButton.setClickable(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast("\u7f51\u7edc\u5f02\u5e38");
                confirmButton.setClickable(false);
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Holds the success dialog while it is open and is set back to null when the dialog is
     * dismissed.
     */
    TipDialog confirmDialog = null;



    /**
     * Sends a new booking. remark and kind are included only when they are non-empty, and the
     * other four keys are always present.
     */
    private void submitAppointment(){
        params.clear();
        params.put("serviceSubItemId", serviceId);
        params.put("phone", phone);
        params.put("reserver",reserverName);
        if(ValidateUtils.isNotEmpty(remark))
            params.put("remark", remark);
        if(!TextUtils.isEmpty(kind))
            params.put("kind", kind);
        params.put("startReserveTime", startTime);

        RetrofitManager.getInstance(this).getAuthApi().createAppointment(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<ResultDto>() {
            @Override
            public void onNext(final ResultDto resultDto) {
                    if(resultDto.getStatus() == 1) {
                        // The whole response is handed over so the dialog can read the booking
                        // number only when the user confirms.
                        showSuccessDialog(resultDto);
                    }else {
                        showToast(resultDto.getMsg());
                    }

            }

            @Override
            public void onError(Throwable e) {
                showToast("\u7f51\u7edc\u5f02\u5e38");
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * The null check at 316 always passes after the block above, so each call builds a new dialog
     * around the given response.
     */
    private void showSuccessDialog(final ResultDto resultDto) {
        // Any dialog left from a previous call is dismissed and dropped, so its listener, which
        // holds the earlier ResultDto, is never reused.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        if (confirmDialog == null) {
            confirmDialog = new TipDialog(LaunchAppointmentActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the sure button posts the event, opens SucessActvitiy with the response
                    // data as "No", and finishes this screen. Any other click just closes the
                    // dialog.
                    if(v.getId() == R.id.dialog_btn_sure){
                        EventBus.getDefault().post(new EventCommonBean(12));
                        SucessDto s2=resultDto.getResult(SucessDto.class);
                        Intent intent = new Intent(context, SucessActvitiy.class);
                        intent.putExtra("No",s2.getData());
                        startActivityWithLogin(intent, true);
                        finishWithAnim();
                    }
                    // This runs on every click, including after finishWithAnim, so the field never
                    // keeps a closed dialog.
                    confirmDialog.dismiss();
                    confirmDialog = null;
                }
            });
        }
        confirmDialog.hideCancel();
        confirmDialog.setMessage("\u9884\u7ea6\u5355\u5df2\u751f\u6548\u6b63\u5728\u5ba1\u6838\u4e2d\uff0c\u8bf7\u60a8\u8010\u5fc3\u7b49\u5f85\u5e76\u5173\u6ce8\u5ba1\u6838\u72b6\u6001");
        confirmDialog.showMessage();
        confirmDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1 is used; a cancelled pick keeps the previous startTime
        // and text.
        if(resultCode == Activity.RESULT_OK && requestCode == 1){
            // This stores the picker's string as it is, and that exact string is what is sent as
            // startReserveTime.
            startTime = data.getStringExtra("time");
            timeText.setText(startTime);
        }
    }

    /**
     * Sends the edited booking. serviceId, which is the id used by loadEdit, goes both as
     * serviceSubItemId and as reserveId.
     */
    private void submitEdit(){
        params.clear();
        params.put("serviceSubItemId", serviceId);
        params.put("reserveId", serviceId);
        params.put("phone", phone);
        params.put("reserver",reserverName);
        if(ValidateUtils.isNotEmpty(remark))
            params.put("remark", remark);
        if(!TextUtils.isEmpty(kind))
            params.put("kind", kind);
        params.put("startReserveTime", startTime);

        RetrofitManager.getInstance(this).getAuthApi().updateAppointment(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<ResultDto>() {
            @Override
            public void onNext(ResultDto resultDto) {
                    if(resultDto.getStatus() == 1) {
                        showToast("\u4fee\u6539\u6210\u529f");
                        // Unlike creation, a successful edit shows no dialog and closes the screen
                        // right away.
                        finishWithAnim();
                    }else {
                        showToast(resultDto.getMsg());
                    }

            }

            @Override
            public void onError(Throwable e) {
                showToast("\u7f51\u7edc\u5f02\u5e38");
            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    public int getLayoutRes() {
        // Every view id looked up in initView must exist in this layout.
        return R.layout.activity_launch_appiont;
    }
}
