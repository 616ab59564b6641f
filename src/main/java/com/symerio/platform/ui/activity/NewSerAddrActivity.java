/*
 * Lets the user create or edit a service address whose region and coordinates come from a map
 * location screen; the Intent extra "flag" set to "edit" selects editing. In edit mode initData
 * fills the form from the passed SerAdderssDto and keeps its id and common flag. Tapping the area
 * asks for fine location on Android 6.0 and later, then opens the map, passing the saved
 * coordinates when editing. Tapping confirm validates the form and submits one save at a time,
 * guarded by isSubmitting. A successful save returns serAddress with the typed actual address
 * under "addressDto"; when the server reports the address outside the service area, a notice is
 * shown first.
 */
package com.symerio.platform.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.callback.PermissionCallback;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SerAdderssDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 新增服务地址
 */
public class NewSerAddrActivity extends BaseActivity {
    /**
     * Holds region, sub-address and coordinates; the map screen's result replaces it, so it is the
     * source of those values in submit.
     */
    private SerAdderssDto serAddress;
    private TextView areaView;
    private TextView confirmView;
    private TextView actView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText telephoneEdit;
    private EditText detailEdit;
    private String name;
    private String phone;
    private String telephone;
    private String area;
    private String specificAddr;
    private String flag;
    /**
     * The record id is kept apart from serAddress because a map pick replaces that object.
     */
    private String id;
    /**
     * 是否为常用地址
     */
    private boolean isCommon;
    HashMap<String, String> params = new HashMap<>();
    /**
     * 是否正在提交
     */
    private boolean isSubmitting = false;

    @Override
    public void initView() {
        areaView = (TextView) findView(R.id.tv_area);
        confirmView = (TextView) findView(R.id.tv_confirm);

        nameEdit = (EditText) findView(R.id.et_name);
        phoneEdit = (EditText) findView(R.id.et_phone);
        telephoneEdit = (EditText) findView(R.id.et_telePhone);
        detailEdit = (EditText) findView(R.id.et_detail);
        actView = (TextView) findView(R.id.tv_act);
        actView.setText("实际地址");
    }

    @Override
    public void initListener() {
        areaView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        flag = getIntent().getStringExtra("flag");
        //地址详情
        serAddress = (SerAdderssDto) getIntent().getSerializableExtra("addrDto");
        if (ValidateUtils.isNotEmpty(flag) && flag.equals("edit")) {
            setTitleText("修改服务地址");
            id = serAddress.getId();
            detailEdit.setText(serAddress.getSpecificAddr());
            nameEdit.setText(serAddress.getReceiver());
            phoneEdit.setText(serAddress.getMobile());
            telephoneEdit.setText(serAddress.getTelphone());
            areaView.setText(serAddress.getSubAddr());
            // For new addresses isCommon keeps its default false; submit sends it as text.
            isCommon = serAddress.isCommon();
        } else {
            setTitleText("新增服务地址");
        }
    }

    @Override
    public void onClick(View v, int id) {
        // Here id is the clicked view's id parameter, which hides the record id field.
        switch (id) {
            case R.id.tv_area:
                Intent intent = new Intent(this, BDMapLocationActivity.class);
                // Coordinates are passed only when editing, so the map can start at the saved
                // point.
                if (ValidateUtils.isNotEmpty(flag) && flag.equalsIgnoreCase("edit")) {
                    intent.putExtra("lon", serAddress.getLng());
                    intent.putExtra("lat", serAddress.getLat());
                }
                // Before Android 6.0 permissions are granted at install time, so the map opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //动态权限申请
                    checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // Opens the map only after the grant; on denial the map stays closed
                            // and a toast explains how to enable location.
                            startActivityForResultWithAnim(intent, 2);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            showToast("定位权限被拒绝，无法定位!如需定位，请在设置中开启");
                        }
                    });
                } else {
                    startActivityForResultWithAnim(intent, 2);
                }
                break;
            case R.id.tv_confirm:

                // Taps are ignored while a save is in flight; the flag is set only after
                // validation passes, so an invalid form can be corrected and resubmitted at once.
                if (isSubmitting) return;
                //获得输入数据，验证输入框数据的合理性
                String errorMsg = validateForm();
                if (ValidateUtils.isNotEmpty(errorMsg)) {
                    showToast(errorMsg);
                } else {
                    isSubmitting = true;
                    //保存服务地址
                    submit();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // The map screen returns the chosen place under "bean", and the area text switches
                // to province、city、area, whereas edit mode first showed the stored subAddr.
                serAddress = (SerAdderssDto) data.getSerializableExtra("bean");
                //设置省市区文本
                areaView.setText(serAddress.getProvince() + "、" + serAddress.getCity() + "、" + serAddress.getArea());
            }
        }
    }


    /**
     * Returns the message of the first failing rule, or an empty string when every rule passes.
     * Mobile or landline must be present and each one given must be valid; then the region and the
     * actual address must be filled, and the address must contain no emoji.
     */
    private String validateForm() {
        name = nameEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        telephone = telephoneEdit.getText().toString().trim();
        specificAddr = detailEdit.getText().toString().trim();
        area = areaView.getText().toString().trim();
        if (ValidateUtils.isEmpty(name))
            return "请输入收货人姓名";
        if (ValidateUtils.containsEmoji(name))
            return "收货人姓名" + "不支持表情符号";
        if (ValidateUtils.isEmpty(phone) && ValidateUtils.isEmpty(telephone))
            return "请输入收货人手机号或固定电话";
        if (ValidateUtils.isNotEmpty(phone) && !ValidateUtils.isPhone(phone))
            return "请输入正确的手机号";
        if (ValidateUtils.isNotEmpty(telephone) && !ValidateUtils.isTelephone(telephone))
            return "请输入正确的固定电话";
        if (ValidateUtils.isEmpty(area))
            return "请选择所在地区";
        if (ValidateUtils.isEmpty(specificAddr))
            return "请填写实际地址";
        if (ValidateUtils.containsEmoji(specificAddr))
            return "实际地址" + "不支持表情符号";
        return "";
    }

    /**
     * 添加服务地址
     */
    private void submit() {
        params.clear();
        if (ValidateUtils.isNotEmpty(flag) && flag.equalsIgnoreCase("edit")) {
            // ".0" is stripped from the id, e.g. "15.0" becomes "15".
            params.put("id", id.replace(".0", ""));
        }
        if (ValidateUtils.isNotEmpty(phone)) {
            params.put("mobile", phone);
        }
        if (ValidateUtils.isNotEmpty(telephone)) {
            params.put("telphone", this.telephone);
        }
        //收件人
        params.put("receiver", name);
        // Region, sub-address and coordinates come from serAddress, so a non-null serAddress from
        // the edit Intent or a map pick is required here; only the actual address comes from the
        // form.
        params.put("province", serAddress.getProvince());
        params.put("city", serAddress.getCity());
        params.put("area", serAddress.getArea());
        params.put("subAddr", serAddress.getSubAddr());
        //实际地址
        params.put("specificAddr", specificAddr);
        params.put("lng", serAddress.getLng());
        params.put("lat", serAddress.getLat());
        // Sent as the text "true" or "false".
        params.put("isCommon", isCommon+"");
        RetrofitManager.getInstance(this).getAuthApi().saveServiceAddress(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {


            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            // Both end callbacks clear isSubmitting, so confirm works again after a success, a
            // rejected save or a network error; onError shows no message.
            @Override
            public void onFinished() {
                isSubmitting = false;
            }

            @Override
            public void onError(Throwable e) {
                isSubmitting = false;
            }

            public void handleResult(ResultDto resultDto) {
                if (resultDto.getStatus() == 1) {
                    showToast("保存成功");
                    // The save response's isHasSite tells whether the address lies inside a served
                    // area.
                    SerAdderssDto data = resultDto.getResult(SerAdderssDto.class);
                    if (data.isHasSite()) {
                        Intent intent = new Intent();
                        // The typed actual address is copied into serAddress before it is
                        // returned, since that object otherwise holds only what the map or the
                        // Intent supplied.
                        serAddress.setSpecificAddr(specificAddr);
                        intent.putExtra("addressDto", serAddress);
                        setResult(RESULT_OK, intent);
                        finishWithAnim();
                    } else {
                        //地址不在服务范围内时先提示，确认后返回
                        new AlertDialog.Builder(NewSerAddrActivity.this)
                                .setTitle("提示")
                                .setMessage("您保存的服务地址不在服务范围内！")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Status 1 already means the address was saved, so
                                        // confirming the notice returns the same result as the
                                        // in-range path.
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        serAddress.setSpecificAddr(specificAddr);
                                        intent.putExtra("addressDto", serAddress);
                                        setResult(RESULT_OK, intent);
                                        finishWithAnim();
                                    }
                                })
                                .show();
                    }
                } else {
                    // Any status other than 1 keeps the screen open and shows the server's
                    // message.
                    showToast(resultDto.getMsg());
                }
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_ser_addr;
    }

}
