/*
 * Lets the user pick a province, then a city, then an area, one list at a time, and returns the
 * chosen address to the caller. Each tap records the name and id of the item at the current level
 * and requests the next level's list. The reply refills the shared item list in place and advances
 * level. A tap at the area level puts the filled AddressDto into the result intent and finishes
 * with RESULT_OK.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.AddrAdapter;
import com.symerio.platform.entity.AddrKeyValueDto;
import com.symerio.platform.entity.AddressDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级联动地址选择
 */
public class AddrSelectActivity extends BaseActivity {

    private TextView tvAddr;
    private ListView lvAddr;

    /**
     * The list the adapter is built with. Later levels clear and refill this same object rather
     * than replacing it.
     */
    private List<AddrKeyValueDto> items = new ArrayList<>();
    /**
     * Holds each city or area response before its contents are copied into items.
     */
    private List<AddrKeyValueDto> tempItems = new ArrayList<>();
    /**
     * Advances only inside the success callbacks, so the list on screen and level change together.
     */
    private int level = 0;//地址处于省0市1区2
    /**
     * Filled one level per tap with both names and ids; the ids are stored as strings.
     */
    AddressDto address = new AddressDto();
    private AddrAdapter adapter;

    @Override
    public void initView() {
        tvAddr = (TextView) findView(R.id.tv_addr);
        lvAddr = (ListView) findView(R.id.lv_addr);
    }

    @Override
    public void initListener() {
        lvAddr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The three checks are not chained with else, but level changes only when a
                // response arrives. So each tap runs the single branch for the level currently
                // shown, and later branches see the old level.
                AddrKeyValueDto kv = items.get(position);
                if (level == 0) {
                    address.setProvince(kv.getValue());
                    address.setProvinceId(kv.getKey() + "");
                    tvAddr.setText(address.getProvince());
                    loadCities(kv.getKey());
                }
                if (level == 1) {
                    address.setCity(kv.getValue());
                    address.setCityId(kv.getKey() + "");
                    // The path shown so far is joined with "、", for example province then city.
                    tvAddr.setText(address.getProvince() + "、" + address.getCity());
                    loadAreas(kv.getKey());
                }
                if (level == 2) {

                    address.setArea(kv.getValue());
                    address.setAreaId(kv.getKey() + "");
                    tvAddr.setText(address.getProvince() + "、" + address.getCity() + "、" + address.getArea());

                    // The "addrDto" extra carries the finished address back to whoever started
                    // this screen for a result.
                    Intent data = new Intent(AddrSelectActivity.this, NewAddrActivity.class);
                    data.putExtra("addrDto", address);
                    setResult(RESULT_OK, data);
                    finishWithAnim();
                }
            }
        });
    }

    @Override
    public void initData() {
        setTitleText("选择地区");
        loadProvinces();
    }

    @Override
    public void onClick(View view, int id) {

    }

    private void loadProvinces() {
        RetrofitManager.getInstance(this).
                getApi()
                .getProvinces()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((ResultDto) result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            // The province list replaces items outright, and the adapter is
                            // created around it only the first time. Later refills then act on
                            // this list object.
                            items = resultDto.getResultList(AddrKeyValueDto.class);
                            if (adapter == null) {
                                adapter = new AddrAdapter(AddrSelectActivity.this, items);
                            }
                            lvAddr.setAdapter(adapter);
                        }
                    }
                });
    }

    private void loadCities(int pid) {
        RetrofitManager.getInstance(this).
                getApi()
                .getCities(pid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((ResultDto) result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            // The cities are copied into the existing items list and the adapter
                            // is notified, then level becomes 1. If the status is not 1, the list
                            // stays at provinces and level stays 0.
                            tempItems = resultDto.getResultList(AddrKeyValueDto.class);
                            items.clear();
                            items.addAll(tempItems);
                            adapter.notifyDataSetChanged();
                            level = 1;
                        }
                    }
                });
    }

    private void loadAreas(int cid) {
        RetrofitManager.getInstance(this).
                getApi()
                .getAreas(cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((ResultDto) result);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            // The areas are copied in the same way, and level becomes 2, so the
                            // next tap completes the selection.
                            tempItems = resultDto.getResultList(AddrKeyValueDto.class);
                            items.clear();
                            items.addAll(tempItems);
                            adapter.notifyDataSetChanged();
                            level = 2;
                        }
                    }
                });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_select_addr;
    }
}
