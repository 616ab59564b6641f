/*
 * Lets the user edit a service address. initData fills the area and detail fields from the
 * StoreTimeCenterDto passed as the "data" extra. Tapping the address row opens
 * BDMapLocationActivity with request code 2, and onActivityResult writes the picked province, city
 * and area into the area field. Confirm checks that both fields are filled, then submitAddress
 * sends them, with the record id and any picked coordinates, through
 * StoreTimeApi.updateServeAddress and closes the screen on success.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.api.StoreTimeApi;
import com.symerio.platform.callback.PermissionCallback;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.Md5Utils;
import com.symerio.platform.entity.SerAdderssDto;
import com.symerio.platform.entity.storeTime.StoreTimeCenterDto;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.ui.activity.BDMapLocationActivity;
import com.symerio.platform.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModificationAddressActivity extends BaseActivity {
    private StoreTimeCenterDto storeTime;

    //地址信息
    private TextView areaText;//地区
    private EditText detailEdit;//详细地址
    private LinearLayout addressLayout;
    private TextView confirmText;
    private SerAdderssDto selectedAddress;
    /**
     * Holds the MD5 of the JSON form of the last handled success response. A success whose digest
     * equals it is ignored, so each distinct response finishes the screen only once.
     */
    private String lastResult = "";
    @Override
    public void initView() {
        detailEdit = (EditText) findView(R.id.et_detail);
        areaText = (TextView) findView(R.id.tv_area);
        addressLayout = (LinearLayout) findView(R.id.ll_address);
        confirmText = (TextView) findView(R.id.tv_confirm);

    }

    @Override
    public void initData() {
        // May be null when the extra is absent; every later use checks for null before reading it.
        storeTime = (StoreTimeCenterDto) getIntent().getSerializableExtra("data");
        setTitleText("修改服务地址");
        if (storeTime != null) {
            detailEdit.setText(storeTime.getSpecificAddr());
            areaText.setText(storeTime.getServeAddress());
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        addressLayout.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v, int id) {
        super.onClick(v, id);
        switch (id) {
            case R.id.btn_back:
                finishWithAnim();
                break;
            case R.id.ll_address:
                Intent intent = new Intent(this, BDMapLocationActivity.class);
                // The stored coordinates go to the map screen as "lon" and "lat" only when a
                // record was passed in; otherwise the map is opened without them.
                if (storeTime != null){
                    intent.putExtra("lon", storeTime.getLng());
                    intent.putExtra("lat", storeTime.getLat());
                }
                // From API 23 the location permission is checked at runtime and the map opens only
                // once it is granted. Below 23 the map opens directly. Request code 2 must match
                // the check in onActivityResult.
                if (Build.VERSION.SDK_INT >= 23) {
                    BaseActivity.checkPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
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
                // The area is checked before the detail text, so with both fields empty only the
                // "select an address" toast is shown.
                if (TextUtils.isEmpty(areaText.getText().toString())) {
                    showToast("请选择地址");
                    return;
                }
                if (TextUtils.isEmpty(detailEdit.getText().toString())) {
                    showToast("请填写实际地址");
                    return;
                }
                //确定
                submitAddress();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the map request (code 2) with RESULT_OK are handled. The "bean" extra
        // is read without a null check.
        if (Activity.RESULT_OK == resultCode && requestCode == 2) {
            selectedAddress = (SerAdderssDto) data.getSerializableExtra("bean");
            // For example, province A, city B and area C become "A、B、C"; this text is what
            // submitAddress sends as serveAddress.
            areaText.setText(selectedAddress.getProvince() + "、" + selectedAddress.getCity() + "、" + selectedAddress.getArea());
        }
    }

    /**
     * Reused across submits; clearing it first keeps keys from an earlier attempt, such as lng or
     * lat, out of the next request.
     */
    Map<String, String> params = new HashMap<>();

    public void submitAddress() {
        params.clear();
        if (storeTime != null) {
            // Without a passed-in record no id is sent.
            params.put("id", storeTime.getId());
        }
        params.put("serveAddress", areaText.getText().toString());
        params.put("specificAddr", detailEdit.getText().toString());
        // Coordinates are sent only when a place was picked on this screen and the value is
        // non-empty. Keeping the initial address sends no lng or lat.
        if (selectedAddress != null && !TextUtils.isEmpty(selectedAddress.getLng())) {
            params.put("lng", selectedAddress.getLng());
        }
        if (selectedAddress != null && !TextUtils.isEmpty(selectedAddress.getLat())) {
            params.put("lat", selectedAddress.getLat());
        }
        RetrofitClient.getInstance(this).createService(StoreTimeApi.class).updateServeAddress(params)
                .compose(RxSchedulers.composeSchedulers())
                .subscribe(new BaseObserver<String>(this, true) {
                    @Override
                    public void onSuccess(String result) {
                        //相同结果不重复处理
                        String md5 = Md5Utils.md5(JsonUtils.toJson((Object) result));
                        if (!lastResult.equals(md5)) {
                            lastResult = md5;
                            finishWithAnim();
                        }
                    }

                    @Override
                    public void handleFailure(int status, String msg) {
                        // Shows the server's message after the base failure handling.
                        super.handleFailure(status, msg);
                        showToast(msg);
                    }
                });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_modification_address;
    }

}
