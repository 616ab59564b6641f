/*
 * Lists addresses page by page in a pull-to-refresh list and lets each row be edited, deleted or
 * made the default; when the host activity was started with tag 1, tapping a row returns that
 * address id as the result. onLoadMore fetches currentPage, and its response rewrites currentPage
 * and totalPages and clears the list when page 1 comes back. So refresh, resume, activity results
 * and the default change all reload by setting currentPage to 1 before calling it, while load-more
 * advances currentPage until it reaches totalPages. Rows render from addressList through an
 * adapter inside an empty-view wrapper, which is the one notified of changes.
 */
package com.symerio.platform.ui.fragment;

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
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AddressDto;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.NewAddrActivity;
import com.symerio.platform.ui.activity.SubmitOrderActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的地址列表
 */
public class AddressFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<AddressDto> adapter;
    private EmptyWrapper emptyWrapper;
    LinearLayoutManager layoutManager;
    private TextView addButton;
    /**
     * Backs the adapter directly; each change must be followed by
     * emptyWrapper.notifyDataSetChanged to reach the screen.
     */
    private List<AddressDto> addressList = new ArrayList<>();
    /**
     * Page to request next; each response replaces it with the page the server reports.
     */
    private int currentPage = 1;
    /**
     * Page count from the last response; while still 0, a load-more pull reports no more data.
     */
    private int totalPages;
    /**
     * Read from the host activity's tag extra, -1 when absent; only 1 makes rows selectable.
     */
    private int sourceTag;

    @Override
    public void initView() {
        addButton = (TextView) findView(R.id.tv_add);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        // Click and paging listeners are attached here rather than in initView.
        addButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh spinner closes after 2000 ms whatever the request does. Load-more is
                // re-enabled because reaching the last page turns it off.
                refreshLayout.finishRefresh(2000);
                currentPage = 1;
                refreshLayout.setEnableLoadMore(true);
                onLoadMore();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with 3 pages and page 1 shown, pulls load page 2, then 3; the next pull
                // finds 3 not below 3 and turns load-more off until a refresh.
                if (currentPage < totalPages) {
                    refreshLayout.finishLoadMore(2000);
                    currentPage++;
                    AddressFragment.this.onLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        sourceTag = getActivity().getIntent().getIntExtra("tag", -1);

        adapter = new CommonAdapter<AddressDto>(getActivity(), R.layout.address_item_view, addressList) {
            @Override
            protected void convert(ViewHolder holder, final AddressDto item, final int position) {
                holder.setText(R.id.tvReceiver, "姓名：" + item.getReceiver());
                // Shows the mobile number when present, otherwise the landline under its own
                // label.
                String mobile = ValidateUtils.isNotEmpty(item.getMobile()) ? "联系电话：" + item.getMobile() : "固定电话：" + item.getTelphone();
                holder.setText(R.id.tvMobile, mobile);
                holder.setText(R.id.tvSubAdds, "地址：" + item.getCity() + "、" + item.getArea() + "、" + item.getSubAdds());

                // A commonAddr of 1 marks the default address with the selected state; setting it
                // both ways clears a stale state on recycled rows.
                if (item.getCommonAddr() == 1) {
                    holder.getView(R.id.ivCommonAddress).setSelected(true);
                } else {
                    holder.getView(R.id.ivCommonAddress).setSelected(false);
                }

                holder.getView(R.id.llAddressEdit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NewAddrActivity.class);
                        intent.putExtra("flag", "edit");
                        intent.putExtra("addrDto", item);
                        // Editing passes the whole item and uses request code 3, the same as
                        // adding, so onActivityResult reloads after either.
                        startActivityForResultWithAnim(intent, 3);
                    }
                });

                holder.getView(R.id.llAddressDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured when this row was bound.
                        deleteAddress(item, position);
                    }
                });

                holder.getView(R.id.ivCommonAddress).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDefaultAddress(item);
                    }
                });

                // Only with tag 1 does a row tap return its id with RESULT_OK and close the
                // screen.
                if (sourceTag == 1) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
                            intent.putExtra("id", item.getAddrId());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            finishWithAnim();
                        }
                    });
                }
            }
        };

        // The wrapper shows the empty layout when the list is empty, and it is the adapter the
        // RecyclerView uses.
        emptyWrapper = new EmptyWrapper<AddressDto>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, including returns from the add and edit screens.
        currentPage = 1;
        onLoadMore();
    }

    /**
     * On status 1 the list reloads from page 1 so every row's default mark is redrawn, and
     * EventCommonBean(11) is posted to other subscribers; failures are silent. The id has ".0"
     * removed, so "25.0" is sent as "25".
     */
    private void setDefaultAddress(final AddressDto item) {
        RetrofitManager.getInstance(getActivity()).getAuthApi()
                .setCommonAddress(item.getAddrId().replace(".0", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            currentPage = 1;
                            onLoadMore();
                            EventBus.getDefault().post(new EventCommonBean(11));
                        }
                    }
                });

    }

    /**
     * Only on status 1 is the row at the bound position removed locally, without a reload; errors
     * show a toast.
     */
    private void deleteAddress(final AddressDto item, final int position) {
        RetrofitManager.getInstance(getActivity()).getAuthApi()
                .deleteAddress(item.getAddrId().replace(".0", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("删除失败，请稍后重试");
                    }

                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            addressList.remove(position);
                            emptyWrapper.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v, int id) {
        if (id == R.id.tv_add) {
            // The count covers only the addresses loaded so far; adding is refused when more than
            // 20 are loaded, so exactly 20 still allows a new one.
            if (addressList != null && addressList.size() > 20) {
                showToast("地址数量超出20条，请先删除旧地址再添加");
                return;
            }

            Intent intent = new Intent(getActivity(), NewAddrActivity.class);
            startActivityForResultWithAnim(intent, 3);
        }
    }

    /**
     * Requests currentPage and merges the result; first load, refresh and paging all go through
     * here.
     */
    private void onLoadMore() {
        RetrofitManager.getInstance(getActivity()).getAuthApi()
                .getAddressList(currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("加载失败，请稍后重试");
                    }

                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            PageSupportDto pageSupportDto = dto.getResult(PageSupportDto.class);
                            // The server's page numbers overwrite the local ones, so the next
                            // load-more continues from the page actually returned.
                            currentPage = pageSupportDto.getCurrPage();
                            totalPages = pageSupportDto.getPageCount();

                            currentPage = pageSupportDto.getCurrPage();
                            totalPages = pageSupportDto.getPageCount();

                            List<AddressDto> addressList2 = pageSupportDto.getResultList(AddressDto.class);
                            // Page 1 replaces the list so a refresh does not duplicate entries,
                            // while later pages append; an empty page adds nothing but still
                            // notifies.
                            if (currentPage == 1)
                                addressList.clear();

                            if (ValidateUtils.isNotEmptyCollection(addressList2))
                                addressList.addAll(addressList2);

                            emptyWrapper.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_addr_list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 covers both adding and editing, and RESULT_OK from either reloads page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            currentPage = 1;
            onLoadMore();
        }
    }
}
