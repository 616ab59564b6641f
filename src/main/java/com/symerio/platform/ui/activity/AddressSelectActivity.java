/*
 * Lists the user's addresses of one kind in a paged, pull-to-refresh list, where the user can
 * pick, add, edit or delete an address or mark one as common. The "tag" extra read in initData
 * fixes the kind for the whole screen: 0 uses serAddressAdapter and serAddressList, and every
 * other value uses addressAdapter and addressList. Both loaders share currentPage and pageCount.
 * The refresh and load-more listeners drive these two fields, and each successful reply overwrites
 * them. Only the chosen adapter is wrapped in emptyWrapper, so every list change is announced
 * through that wrapper. The add and edit screens report back through onActivityResult, which
 * reloads page one.
 */
package com.symerio.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.AddressDto;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SerAdderssDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地址
 */
public class AddressSelectActivity extends BaseActivity {
    private TextView addButton;
    private RecyclerView recyclerView;

    LinearLayoutManager layoutManager;
    private RefreshLayout refreshLayout;

    /**
     * Page number of the next request, counted from 1. It goes back to 1 on refresh, after an add
     * or edit, and after a receive address is made common, and each successful load replaces it
     * with the server's currPage.
     */
    private int currentPage = 1;
    /**
     * Total pages reported by the last successful load. It stays 0 until a load arrives, so a
     * load-more before then finds that 1 is not below 0 and turns load-more off.
     */
    private int pageCount;
    /**
     * 标示服务地址或收货地址，0：服务地址，1：收货地址
     */
    private int addressType;
    /**
     * Set from the "isShopCar" extra. When true, tapping a row makes that row the common address
     * and closes the screen with a bare RESULT_OK instead of returning the row.
     */
    private boolean shopCarMode = false;

    /**
     * Wraps whichever adapter initData picks, so the empty_view layout shows when the list has no
     * rows. The loaders and the delete and common-address callbacks notify this wrapper rather
     * than the inner adapter.
     */
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<AddressDto> addressAdapter;
    private CommonAdapter<SerAdderssDto> serAddressAdapter;
    /**
     * The lists are only changed in place and never reassigned, so the list given to each
     * adapter's constructor stays the one the loaders fill.
     */
    private List<SerAdderssDto> serAddressList = new ArrayList<>();
    private List<AddressDto> addressList = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.activity_list_button;
    }

    @Override
    public void initView() {
        addButton = findView(R.id.tv_add);
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        addButton.setOnClickListener(this);

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Closes the header after a 2000 ms delay. The call comes before the request, so
                // the header does not wait for the reply.
                refreshlayout.finishRefresh(2000);
                // Restarting at page 1 makes the loader clear the list before adding rows.
                // Load-more is turned back on because reaching the last page turns it off.
                currentPage = 1;
                refreshlayout.setEnableLoadMore(true);

                // On pull-to-refresh only 0 reloads the service list; every other value reloads
                // receive addresses.
                if (addressType != 0) {
                    loadReceiveAddressList();
                } else {
                    loadServiceAddressList();
                }
            }
        });
        //上啦加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page only while pages remain. For example, with pageCount 3,
                // currentPage 2 becomes 3 and loads. At 3 the footer closes at once and load-more
                // stays off until the next refresh.
                if (currentPage < pageCount) {
                    refreshLayout.finishLoadMore(2000);
                    currentPage++;

                    if (addressType != 0) {
                        loadReceiveAddressList();
                    } else {
                        loadServiceAddressList();
                    }
                } else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        // A missing extra gives -1, which every branch here treats like any other non-zero value,
        // so it selects receive addresses.
        addressType = getIntent().getIntExtra("tag", -1);
        shopCarMode = getIntent().getBooleanExtra("isShopCar", false);

        // Binds one receive-address row. The listeners are set again on every bind because row
        // views are recycled, and each closure keeps the address and position of the current bind.
        addressAdapter = new CommonAdapter<AddressDto>(this, R.layout.address_item_view, addressList) {
            @Override
            protected void convert(ViewHolder holder, AddressDto address, int position) {
                holder.setText(R.id.tvReceiver, "姓名：" + address.getReceiver());
                // Shows the mobile number when it is non-empty; otherwise it falls back to the
                // landline number under the 固定电话 label.
                holder.setText(R.id.tvMobile, ValidateUtils.isNotEmpty(address.getMobile()) ? "联系电话：" + address.getMobile() : "固定电话：" + address.getTelphone());
                holder.setText(R.id.tvSubAdds, "地址：" + address.getProvince() + "、" + address.getCity() + "、" + address.getArea() + "、" + address.getSubAdds());

                // A commonAddr of 1 marks the common address. Any other value clears the selected
                // state that a recycled view may still carry.
                if (address.getCommonAddr() == 1) {
                    holder.getView(R.id.ivCommonAddress).setSelected(true);
                } else {
                    holder.getView(R.id.ivCommonAddress).setSelected(false);
                }

                holder.getView(R.id.llAddressEdit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddressSelectActivity.this, NewAddrActivity.class);
                        intent.putExtra("flag", "edit");
                        intent.putExtra("addrDto", address);
                        // Request code 3 makes onActivityResult reload the receive addresses from
                        // page 1.
                        startActivityForResultWithAnim(intent, 3);
                    }
                });
                holder.getView(R.id.llAddressDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured at bind time is passed on, and
                        // deleteReceiveAddress removes that index once the server accepts the
                        // delete.
                        deleteReceiveAddress(address, position);
                    }
                });
                holder.getView(R.id.ivCommonAddress).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setReceiveCommonAddress(address);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Outside shop-car mode the row itself is the result: its id and the whole
                        // object are returned under "id" and "addressDto".
                        if (shopCarMode) {
                            setReceiveCommonAddress(address);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("id", address.getAddrId());
                            intent.putExtra("addressDto", address);
                            setResult(Activity.RESULT_OK, intent);
                            finishWithAnim();
                        }
                    }
                });
            }
        };

        // Uses the same row layout as addressAdapter, but a service address carries a single
        // specificAddr string and a boolean common flag instead of separate address parts.
        serAddressAdapter = new CommonAdapter<SerAdderssDto>(this, R.layout.address_item_view, serAddressList) {
            @Override
            protected void convert(ViewHolder holder, SerAdderssDto address, int position) {
                holder.setText(R.id.tvReceiver, "姓名：" + address.getReceiver());
                holder.setText(R.id.tvMobile, ValidateUtils.isNotEmpty(address.getMobile()) ? "联系电话：" + address.getMobile() : "固定电话：" + address.getTelphone());
                holder.setText(R.id.tvSubAdds, "地址：" + address.getSpecificAddr());

                if (address.isCommon()) {
                    holder.getView(R.id.ivCommonAddress).setSelected(true);
                } else {
                    holder.getView(R.id.ivCommonAddress).setSelected(false);
                }
                holder.getView(R.id.llAddressEdit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AddressSelectActivity.this, NewSerAddrActivity.class);
                        intent.putExtra("flag", "edit");
                        intent.putExtra("addrDto", address);
                        // Request code 4 sends the result to the service-address reload in
                        // onActivityResult.
                        startActivityForResultWithAnim(intent, 4);
                    }
                });
                holder.getView(R.id.llAddressDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteServiceAddress(address, position);
                    }
                });
                holder.getView(R.id.ivCommonAddress).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setServiceCommonAddress(address);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (shopCarMode) {
                            setServiceCommonAddress(address);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("id", address.getId());
                            intent.putExtra("addressDto", address);
                            setResult(Activity.RESULT_OK, intent);
                            finishWithAnim();
                        }
                    }
                });
            }
        };

        // Each branch wraps its own adapter, attaches the wrapper to the list and loads page 1 of
        // its kind.
        if (addressType == 0) {
            setTitleText("选择服务地址");
            emptyWrapper = new EmptyWrapper<>(serAddressAdapter);
            emptyWrapper.setEmptyView(R.layout.empty_view);
            recyclerView.setAdapter(emptyWrapper);
            loadServiceAddressList();
        } else {
            emptyWrapper = new EmptyWrapper<>(addressAdapter);
            emptyWrapper.setEmptyView(R.layout.empty_view);
            recyclerView.setAdapter(emptyWrapper);
            setTitleText("选择收货地址");
            loadReceiveAddressList();
        }
    }

    private void loadServiceAddressList() {
        // Fetches currentPage of the service addresses on the io scheduler. The reply is handled
        // on the main thread, where the list and the wrapper can be changed.
        RetrofitManager.getInstance(this).getAuthApi().queryServiceAddress(currentPage).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                onResult((ResultDto) o);
            }

            // Helper called from onNext. A status other than 1 leaves the list and the paging
            // fields unchanged, and so does an error, because onError is empty.
            public void onResult(ResultDto result) {
                if (result.getStatus() == 1) {
                    PageSupportDto resultDto = result.getResult(PageSupportDto.class);
                    // The server's page numbers replace the local ones, so load-more decisions
                    // follow the page that actually came back.
                    currentPage = resultDto.getCurrPage();
                    pageCount = resultDto.getPageCount();

                    List<SerAdderssDto> dataList = resultDto.getResultList(SerAdderssDto.class);
                    // Page 1 replaces the list and later pages append to it. For example, a
                    // refresh that returns 10 rows leaves exactly those 10, and page 2 then adds
                    // its rows below them.
                    if (currentPage == 1) {
                        serAddressList.clear();
                    }
                    // An empty page adds nothing, but the wrapper is still notified, so the empty
                    // view can appear after page 1 clears the list.
                    if (ValidateUtils.isNotEmptyCollection(dataList)) {
                        serAddressList.addAll(dataList);
                    }
                    emptyWrapper.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void setServiceCommonAddress(final SerAdderssDto address) {
        // Every ".0" is removed from the id before it is sent, so "12.0" becomes "12".
        RetrofitManager.getInstance(this).getAuthApi().setDefaultAddr(address.getId().replace(".0", "")).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                onResult((ResultDto) o);
            }

            public void onResult(ResultDto result) {
                if (result.getStatus() == 1) {
                    // In shop-car mode, success ends the screen with RESULT_OK and no data.
                    if (shopCarMode) {
                        setResult(Activity.RESULT_OK);
                        finishWithAnim();
                    } else {
                        // Otherwise the flags are updated locally without a reload: the row whose
                        // id equals the chosen id becomes common and every other row is cleared,
                        // so at most one row shows as selected.
                        for (SerAdderssDto dto : serAddressList) {
                            if (dto.getId().equals(address.getId())) {
                                dto.setCommon(true);
                            } else {
                                dto.setCommon(false);
                            }
                        }
                        emptyWrapper.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void setReceiveCommonAddress(final AddressDto address) {
        // Strips ".0" from the id the same way as the service variant, but calls setCommonAddress.
        RetrofitManager.getInstance(this).getAuthApi().setCommonAddress(address.getAddrId().replace(".0", "")).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                onResult((ResultDto) o);
            }

            public void onResult(ResultDto result) {
                if (result.getStatus() == 1) {
                    if (shopCarMode) {
                        setResult(Activity.RESULT_OK);
                        finishWithAnim();
                    } else {
                        // Unlike the service list, the receive list is reloaded from page 1 to
                        // pick up the new common flag. This drops any later pages that were
                        // already shown.
                        currentPage = 1;
                        loadReceiveAddressList();
                    }
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void deleteServiceAddress(final SerAdderssDto serAddr, final int position) {
        RetrofitManager.getInstance(this).getAuthApi().deleteServiceAddress(serAddr.getId().replace(".0", "")).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                onResult((ResultDto) o);
            }

            public void onResult(ResultDto result) {
                if (result.getStatus() == 1) {
                    // On success, an EventCommonBean of type 5 carrying the deleted id is posted
                    // on the default EventBus. The row is then removed by its captured position.
                    EventCommonBean eventCommonBean = new EventCommonBean(5);
                    eventCommonBean.setId(serAddr.getId());
                    org.greenrobot.eventbus.EventBus.getDefault().post(eventCommonBean);

                    // remove(int) removes the element at that index, not the matching object.
                    // Notifying the whole wrapper rebinds the rows that follow, so their positions
                    // update.
                    serAddressList.remove(position);
                    emptyWrapper.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void deleteReceiveAddress(final AddressDto address, final int position) {
        RetrofitManager.getInstance(this).getAuthApi().deleteAddress(address.getAddrId().replace(".0", "")).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                onResult((ResultDto) o);
            }

            public void onResult(ResultDto result) {
                if (result.getStatus() == 1) {
                    // On success, an EventCommonBean of type 6 carrying the deleted id is posted
                    // on the default EventBus. The row is then removed by its captured position.
                    EventCommonBean eventCommonBean = new EventCommonBean(6);
                    eventCommonBean.setId(address.getAddrId());
                    org.greenrobot.eventbus.EventBus.getDefault().post(eventCommonBean);

                    addressList.remove(position);
                    emptyWrapper.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onClick(View view, int id) {
        switch (id) {
            case R.id.tv_add:
                // Follows the same tag rule: 0 opens the service editor with code 4, and any other
                // value opens the receive editor with code 3.
                if (addressType != 0) {
                    startActivityForResultWithAnim(new Intent(this, NewAddrActivity.class), 3);
                } else {
                    startActivityForResultWithAnim(new Intent(this, NewSerAddrActivity.class), 4);
                }
                break;
        }
    }

    private void loadReceiveAddressList() {
        RetrofitManager.getInstance(this).getAuthApi().getAddressList(currentPage).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                onResult((ResultDto) o);
            }

            // Uses the same paging rule as the service loader: page 1 clears addressList, later
            // pages append, and the wrapper is notified even when no rows came back.
            public void onResult(ResultDto result) {
                if (result.getStatus() == 1) {
                    PageSupportDto resultDto = result.getResult(PageSupportDto.class);

                    currentPage = resultDto.getCurrPage();
                    pageCount = resultDto.getPageCount();

                    currentPage = resultDto.getCurrPage();
                    pageCount = resultDto.getPageCount();

                    List<AddressDto> dataList = resultDto.getResultList(AddressDto.class);
                    if (currentPage == 1) {
                        addressList.clear();
                    }
                    if (ValidateUtils.isNotEmptyCollection(dataList)) {
                        addressList.addAll(dataList);
                    }
                    emptyWrapper.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a reload; a cancelled editor changes nothing. currentPage is
        // reset first so that the loader clears the list.
        if (resultCode == Activity.RESULT_OK) {
            currentPage = 1;
            if (requestCode == 3) {
                loadReceiveAddressList();
            }
            if (requestCode == 4) {
                loadServiceAddressList();
            }
        }
    }
}
