/*
 * Lists the user's service addresses page by page and lets them be added, edited, deleted or made
 * the default. When the activity was started with tag 0, tapping a row returns its id as the
 * activity result. onResume and the refresh and load-more handlers call loadList, which fills
 * addressList for the adapter. Setting a default, or deleting the address stored under locationId,
 * leads to a type 0 dialog whose confirm calls onLoadMore to write the server's default address
 * into SearchHistoryStore. An add or edit returned to onActivityResult leads to a type 1 dialog
 * that writes that address instead. Both writes post an EventCommonBean.
 */
package com.symerio.platform.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.DefSerAddressDto;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SerAdderssDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.NewSerAddrActivity;
import com.symerio.platform.ui.activity.SubmitOrderActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 服务地址列表（用于选择服务地址）
 */
public class SerAddressFragment extends BaseFragment {

    /**
     * One-based page last requested; loadList overwrites it with the page number the server
     * reports.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful response. It is 0 before the first one, which makes an
     * early load-more gesture disable paging.
     */
    private int totalPages;
    private int fromType;//为0时点击条目把地址返回给SubmitOrderActivity

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView addButton;

    private CommonAdapter<SerAdderssDto> adapter;
    private EmptyWrapper emptyWrapper;
    LinearLayoutManager layoutManager;
    /**
     * Shared with the adapter by reference, so it is only changed in place.
     */
    private List<SerAdderssDto> addressList=new ArrayList<>();

    /**
     * The open location dialog, kept so its listener can dismiss it; it is set back to null on any
     * click.
     */
    TipDialog dialog;
    SerAdderssDto selectedAddress; //新增或编辑后返回的地址


    @Override
    public void initView() {
        addButton=(TextView)findView(R.id.tv_add);
        refreshLayout=(RefreshLayout)findView(R.id.refreshLayout);
        recyclerView=(RecyclerView)findView(R.id.recyclerView);
        layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        // The fragment itself handles the add button, which arrives in onClick(View, int).
        addButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Closes the header after a fixed 2000 ms, whatever the request's timing.
                refreshlayout.finishRefresh(2000);//结束刷新
                currentPage=1;
                // Re-enabled because reaching the last page switches it off.
                refreshlayout.setEnableLoadMore(true);//是否启用上拉加载功能
                loadList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // With totalPages 2, the first pull fetches page 2 and the next one only closes
                // the footer and turns load-more off.
                if (currentPage < totalPages) {
                    refreshlayout.finishLoadMore(2000);//结束加载更多
                    currentPage++;
                    loadList();
                }else{
                    refreshlayout.finishLoadMore();//加载完成
                    refreshlayout.setEnableLoadMore(false);//是否启用上拉加载功能
                }
            }
        });
    }

    @Override
    public void initData() {
        // Becomes -1 when the activity has no tag extra, which keeps the row tap from returning an
        // address.
        fromType=getActivity().getIntent().getIntExtra("tag",-1);
        adapter=new CommonAdapter<SerAdderssDto>(getActivity(), R.layout.address_item_view, addressList) {
            @Override
            protected void convert(ViewHolder holder, final SerAdderssDto address, final int position) {
                holder.setText(R.id.tvReceiver, "姓名：" + address.getReceiver());

                // A row shows its mobile number when one is set and otherwise falls back to the
                // fixed-line number.
                if(ValidateUtils.isNotEmpty(address.getMobile())){
                    holder.setText(R.id.tvMobile, "联系电话：" + address.getMobile());
                }else{
                    holder.setText(R.id.tvMobile, "固定电话：" + address.getTelphone());
                }

                holder.setText(R.id.tvSubAdds, "地址：" + AppUtils.getFullAddress(address));
                // Rows are recycled, so the selected state is set both ways; the selected icon
                // marks the common address.
                if (address.isCommon()) {
                    holder.getView(R.id.ivCommonAddress).setSelected(true);
                } else {
                    holder.getView(R.id.ivCommonAddress).setSelected(false);
                }

                // Edit and add share request code 3, so onActivityResult handles both the same
                // way.
                holder.getView(R.id.llAddressEdit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NewSerAddrActivity.class);
                        intent.putExtra("flag", "edit");
                        intent.putExtra("addrDto", address);
                        startActivityForResultWithAnim(intent, 3);
                    }
                });

                holder.getView(R.id.llAddressDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteAddress(address);
                    }
                });

                // Selecting the icon at once gives instant feedback. On failure the wrapper is
                // redrawn from each row's isCommon, which puts the old state back.
                holder.getView(R.id.ivCommonAddress).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setSelected(true);
                        setDefaultAddress(address);
                    }
                });

                // The row tap is wired only in selection mode; otherwise rows react only through
                // their edit, delete and default controls.
                if(fromType==0) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
                            // The caller receives just the id, under the extra "id", with
                            // RESULT_OK.
                            intent.putExtra("id", address.getId());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            finishWithAnim();
                        }
                    });
                }
            }
        };

        // The RecyclerView gets the wrapper, which shows empty_view while addressList is empty, so
        // every change is signalled on emptyWrapper.
        emptyWrapper = new EmptyWrapper<SerAdderssDto>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    private void setDefaultAddress(final SerAdderssDto address) {
        // The id has ".0" removed before sending, so "12.0" goes out as "12".
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .setDefaultAddr(address.getId().replace(".0",""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            // Exactly the rows whose id equals the chosen one become common and
                            // all others are cleared. With ids 1, 2 and 3 and id 2 chosen, only
                            // row 2 stays marked.
                            for(SerAdderssDto dto:addressList){
                                if(dto.getId().equals(address.getId())){
                                    dto.setCommon(true);
                                }else{
                                    dto.setCommon(false);
                                }
                            }
                            emptyWrapper.notifyDataSetChanged();
                            // A new default may change the location, so the type 0 dialog offers
                            // to fetch it again.
                            showUpdateLocationDialog(0);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        emptyWrapper.notifyDataSetChanged();
                        showToast("设置默认地址失败");
                    }

                    @Override
                    public void onFinished() {

                    }
                    @Override
                    public void onNext(Object data) {
                        handleResult((ResultDto) data);
                    }
                });
    }

    private void deleteAddress(final SerAdderssDto address) {
        // Uses the same ".0" stripping as setDefaultAddress; failures are ignored without a
        // message.
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .deleteServiceAddress(address.getId().replace(".0",""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            // The row is found by its id, as the list may have changed since bind.
                            for (int i = 0; i < addressList.size(); i++) {
                                if (addressList.get(i).getId().equals(address.getId())) {
                                    addressList.remove(i);
                                    break;
                                }
                            }
                            emptyWrapper.notifyDataSetChanged();
                            // Only deleting the address currently stored as the location prompts a
                            // location update.
                            updateLocationIfSelected(address);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onFinished() {

                    }
                    @Override
                    public void onNext(Object data) {
                        handleResult((ResultDto) data);
                    }
                });
    }

    private void updateLocationIfSelected(SerAdderssDto dto) {
        // An empty default means no location id has been stored, and then no prompt follows.
        String oldId=SearchHistoryStore.getInstance(getActivity()).getString("locationId", "");
        if(!TextUtils.isEmpty(oldId)&&dto.getId().equals(oldId)){
            showUpdateLocationDialog(0);
        }
    }

    private void showUpdateLocationDialog(final int type){
        String msg="";
        // The listener keeps the type it was built with, so a dialog closed by back is not reused.
        dialog = null;
        if(dialog==null) {
            dialog = new TipDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the confirm button acts; any other click leaves the stored location as
                    // it was.
                    if(v.getId() == R.id.dialog_btn_sure){
                        if(type==0){
                            onLoadMore();
                        }
                        if(type==1){
                            // Type 1 writes selectedAddress, the address returned from the add or
                            // edit screen, as the location: its id, lat, lon, and a text made of
                            // area followed by specific address.
                            if(ValidateUtils.isNotEmptyObject(selectedAddress)){
                                //更新定位地址
                                SearchHistoryStore searchHistoryStore=SearchHistoryStore.getInstance(getActivity());
                                searchHistoryStore.putString("locationId",selectedAddress.getId());
                                searchHistoryStore.putString("lat",selectedAddress.getLat());
                                searchHistoryStore.putString("lon",selectedAddress.getLng());
                                searchHistoryStore.putString("location",selectedAddress.getArea()+selectedAddress.getSpecificAddr());
                                //更新定位信息
                                EventBus.getDefault().post(new EventCommonBean(8));
                            }
                        }
                        dialog.dismiss();
                    }
                    dialog = null;
                }
            });
        }
        // Any type other than 0 or 1 leaves the message empty.
        if(type==1) msg="是否要更新定位为当前保存服务地址？";
        if(type==0) msg="是否要更新您的定位？";
        dialog.setMessage(msg);
        dialog.showMessage();
        dialog.show();
    }

    private void onLoadMore() {
        // Despite its name, this does not page the list; it asks the server for the default
        // service address.
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .getDefaultServiceAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            DefSerAddressDto defSer=result.getResult(DefSerAddressDto.class);
                            // When a default address exists, its id, coordinates and text become
                            // the stored location and event 8 is posted. Without one, only event
                            // 10 is posted and the stored location keys stay as they were.
                            if(ValidateUtils.isNotEmptyObject(defSer)){
                                //以默认地址作为定位
                                SearchHistoryStore searchHistoryStore=SearchHistoryStore.getInstance(getActivity());
                                searchHistoryStore.putString("locationId",defSer.getId());
                                searchHistoryStore.putString("lat",defSer.getLat());
                                searchHistoryStore.putString("lon",defSer.getLng());
                                searchHistoryStore.putString("location",defSer.getArea()+defSer.getSpecificAddr());
                                //更改定位
                                EventBus.getDefault().post(new EventCommonBean(8));
                            }else{
                                EventBus.getDefault().post(new EventCommonBean(10));
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                    @Override
                    public void onNext(Object data) {
                        handleResult((ResultDto) data);
                    }
                });

    }

    @Override
    public void onClick(View v, int position) {
        // The second argument is compared with the add button's id. The limit counts the rows
        // loaded so far: with 20 rows adding is allowed, and with 21 the toast is shown.
        if (position == R.id.tv_add) {
            if(addressList!=null&&addressList.size()>20){
                showToast("地址数量超出20条，请先删除旧地址再添加");
                return;
            }
            Intent intent = new Intent(getActivity(), NewSerAddrActivity.class);
            startActivityForResultWithAnim(intent, 3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list from the first page on every resume.
        currentPage=1;
        // Load-more is turned back on because it may have been switched off at the last page.
        refreshLayout.setEnableLoadMore(true);
        loadList();
    }

    private void loadList() {
        RetrofitManager.getInstance(getActivity())
                .getAuthApi()
                .queryServiceAddress(currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            PageSupportDto pageSupport = result.getResult(PageSupportDto.class);
                            // currentPage follows the page the server reports, so the clear below
                            // is decided by the server's value rather than by the page requested.
                            currentPage=pageSupport.getCurrPage();
                            totalPages = pageSupport.getPageCount();
                            List<SerAdderssDto> dataList = pageSupport.getResultList(SerAdderssDto.class);
                            // Page 1 replaces the rows and later pages append; an empty page
                            // leaves them unchanged but still notifies the wrapper.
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
                    public void onError(Throwable e) {
                        // A failed later page steps currentPage back so the next pull retries it;
                        // no message is shown here.
                        if (currentPage > 1) {
                            currentPage--;
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onNext(Object data) {
                        handleResult((ResultDto) data);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 3 that carries data is handled; the returned address
        // is read from the "addressDto" extra.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3&&data!=null) {
                selectedAddress=(SerAdderssDto)data.getSerializableExtra("addressDto");
                if(selectedAddress!=null){
                    // A returned address leads to the type 1 dialog, which offers to make it the
                    // location.
                    showUpdateLocationDialog(1);
                }
            }
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_addr_list;
    }
}
