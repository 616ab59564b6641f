/*
 * Lets the user create a delivery address or edit an existing one; the Intent extra "flag" set to
 * "edit" selects editing. In edit mode initData fills the form from the passed AddressDto and
 * keeps its id in addrId. Tapping the area opens a picker, and its result replaces both addressDto
 * and the area text. Tapping confirm runs validateForm, which also copies the trimmed inputs into
 * fields, and calls submit only when the error message is empty; submit builds the request from
 * those fields and the region ids in addressDto and, on success, returns the updated addressDto
 * under "addressDto".
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.AddressDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NewAddrActivity extends BaseActivity {

    private AddressDto addressDto;
    private TextView areaView;
    private TextView confirmView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText detailEdit;
    private EditText telephoneEdit;
    private String name;
    private String phone;
    private String telephone;
    private String area;
    private String detail;
    private String flag;
    private String addrId;
    /**
     * The request body is reused across submits and cleared at the start of each one.
     */
    HashMap<String, String> params = new HashMap<>();

    @Override
    public void initView() {
        areaView = (TextView) findView(R.id.tv_area);
        confirmView = (TextView) findView(R.id.tv_confirm);

        nameEdit = (EditText) findView(R.id.et_name);
        phoneEdit = (EditText) findView(R.id.et_phone);
        detailEdit = (EditText) findView(R.id.et_detail);
        telephoneEdit = (EditText) findView(R.id.et_telePhone);
    }

    @Override
    public void initListener() {
        areaView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        flag = getIntent().getStringExtra("flag");
        //获取当前所需要编辑或者新增的地址
        addressDto = (AddressDto) getIntent().getSerializableExtra("addrDto");
        if (ValidateUtils.isNotEmpty(flag) && flag.equals("edit")) {
            setTitleText("修改地址");
            // addrId is kept apart from addressDto because a later area pick replaces addressDto
            // with the picker's object.
            addrId = addressDto.getAddrId();
            detailEdit.setText(addressDto.getSubAdds());
            nameEdit.setText(addressDto.getReceiver());
            phoneEdit.setText(addressDto.getMobile());
            telephoneEdit.setText(addressDto.getTelphone());
            // Region names are joined with "、", e.g. A、B、C; validateForm only checks that this
            // text is non-empty.
            areaView.setText(addressDto.getProvince() + "、" + addressDto.getCity() + "、" + addressDto.getArea());
        } else {
            setTitleText("新增地址");
        }
    }

    @Override
    public void onClick(View v, int id) {
        Intent intent;
        switch (id) {
            case R.id.tv_area:
                intent = new Intent(this, AddrSelectActivity.class);
                // Request code 2 is matched in onActivityResult to read the picked region.
                startActivityForResultWithAnim(intent, 2);
                break;
            case R.id.tv_confirm:
                //获得输入数据，验证输入框数据的合理性
                String errorMsg = validateForm();
                if (ValidateUtils.isNotEmpty(errorMsg)) {
                    showToast(errorMsg);
                    return;
                }
                //保存地址
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // The picker returns an AddressDto under "addrDto", and submit later reads
                // provinceId, cityId and areaId from it.
                addressDto = (AddressDto) data.getSerializableExtra("addrDto");
                areaView.setText(addressDto.getProvince() + "、" + addressDto.getCity() + "、" + addressDto.getArea());
            }
        }
    }

    /**
     * Returns the message of the first failing rule, or an empty string when every rule passes, so
     * the order of checks decides which error the user sees. At least one of mobile and landline
     * is required, and each one given must be valid on its own: a valid mobile with a malformed
     * landline still fails.
     */
    private String validateForm() {
        name = nameEdit.getText().toString().trim();
        phone = phoneEdit.getText().toString().trim();
        telephone = telephoneEdit.getText().toString().trim();
        detail = detailEdit.getText().toString().trim();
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
        if (ValidateUtils.isEmpty(detail))
            return "请输入详细地址";
        if (ValidateUtils.containsEmoji(detail))
            return "详细地址" + "不支持表情符号";
        return "";
    }

    /**
     * 创建或编辑保存地址
     */
    private void submit() {
        params.clear();
        // The id is sent only when editing; in add mode the request carries no id.
        if (ValidateUtils.isNotEmpty(flag) && flag.equalsIgnoreCase("edit")) {
            //去掉".0"
            params.put("addrId", addrId.replace(".0", ""));
        }
        // Mobile, detail and receiver are written back into addressDto so the object returned on
        // success matches the form; the landline goes only into params.
        addressDto.setMobile(phone);
        addressDto.setDetailAddress(detail);
        addressDto.setReceiver(name);
        if (ValidateUtils.isNotEmpty(phone)) {
            params.put("mobile", phone);
        }
        if (ValidateUtils.isNotEmpty(telephone)) {
            params.put("telphone", telephone);
        }
        params.put("receiver", name);
        params.put("subAdds", detail);
        // These three ids are read from addressDto, so submit needs a non-null addressDto carrying
        // them, either from the edit Intent or from an area pick; ".0" is stripped, e.g. "11.0"
        // becomes "11".
        params.put("provinceId", addressDto.getProvinceId().replace(".0", ""));
        params.put("cityId", addressDto.getCityId().replace(".0", ""));
        params.put("areaId", addressDto.getAreaId().replace(".0", ""));
        // The request runs on an IO thread and its callbacks arrive on the main thread, where the
        // toasts and the finish call touch the UI.
        RetrofitManager.getInstance(this).getAuthApi().saveAddress(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("保存失败，请检查网络");
            }

            public void handleResult(ResultDto resultDto) {
                // Status 1 means saved; any other status shows the server's message and leaves the
                // form open for another try.
                if (resultDto.getStatus() == 1) {
                    showToast("保存成功");
                    Intent intent = new Intent();
                    intent.putExtra("addressDto", addressDto);
                    setResult(RESULT_OK, intent);
                    finishWithAnim();
                } else {
                    showToast(resultDto.getMsg());
                }
            }
        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_new_addr;
    }

}
