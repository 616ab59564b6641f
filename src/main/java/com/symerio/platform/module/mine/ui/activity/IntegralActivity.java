/*
 * Shows the user's points balance and a paged list of point records that supports pull-to-refresh
 * and load-more. The refresh and load-more listeners and the request callbacks share currentPage,
 * totalPages and loadMode. The listeners set the page and mode before calling loadIntegralList.
 * finishRefresh then uses the mode to close the matching spinner and resets it to 0. A page-1
 * response replaces the rows and later pages are appended, while the EmptyWrapper shows an empty
 * layout whenever the list has no rows.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.IntegralDto;
import com.symerio.platform.entity.IntegralPageDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IntegralActivity extends BaseActivity  {

    private RefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private TextView integralTextView;

    /**
     * 1-based number of the page last requested; load-more raises it by one, refresh resets it to
     * 1, and a failed load-more rolls it back.
     */
    private int currentPage = 1;

    /**
     * The same list instance is given to the adapter and changed in place, so the rows update only
     * after the wrapper is notified.
     */
    private List<IntegralDto> integralList = new ArrayList<>();

    /**
     * Page count from the latest response; it stays 0 until a response arrives, so a load-more
     * before then just closes the footer.
     */
    private int totalPages;

    /**
     * 0 means initial load or idle, 1 pull-to-refresh, 2 load-more; it decides which spinner
     * finishRefresh closes and whether a failure rolls back currentPage.
     */
    private int loadMode=0;

    private EmptyWrapper emptyWrapper;

    private CommonAdapter<IntegralDto> adapter;

    LinearLayoutManager layoutManager;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_integral;
    }

    @Override
    public void initView() {
        integralTextView = findView(R.id.tv_integral);
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public void initListener() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage=1;
                loadMode=1;
                loadIntegralList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: with totalPages 3 and currentPage 3, no request is sent and the footer
                // closes at once.
                if(currentPage<totalPages){
                    currentPage++;
                    loadMode=2;
                    loadIntegralList();
                }else{
                    loadMode=0;
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

    @Override
    public void initData() {
        setTitleText("积分明细");
        adapter = new CommonAdapter<IntegralDto>(this, R.layout.integral_item_view, integralList) {
            @Override
            protected void convert(ViewHolder viewHolder, IntegralDto data, int position) {
                viewHolder.setText(R.id.tv_time, DateUtils.formatDateTimeSeconds(data.getAddTime()));
                viewHolder.setText(R.id.tv_num, data.getIntegralNum() + "分");
                viewHolder.setText(R.id.tv_content, data.getLogDesc());
            }
        };
        // The adapter is wrapped so that an empty list shows empty_view; change notifications go
        // through the wrapper rather than the inner adapter.
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        // The first load runs with loadMode still 0, so finishRefresh closes no spinner for it.
        loadIntegralList();
    }

    @Override
    public void onClick(View view, int id) {

    }

    private void loadIntegralList(){
        RetrofitManager.getInstance(this).getAuthApi().listUserIntegral(currentPage).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object response) {
                handleResult((ResultDto)response);
            }


            @Override
            public void onFinished() {
                finishRefresh();
                // Notifies the list after every completed request, even when handleResult left the
                // rows unchanged.
                emptyWrapper.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable t) {
                if (loadMode == 2) {
                    // Undoes the increment made in onLoadMore, so the next load-more asks for the
                    // same page again.
                    currentPage--;
                }
                finishRefresh();
            }

            public void handleResult(ResultDto result){
                // The whole response is serialised to JSON and passed to isChanged; when that
                // returns false, the balance, page count and rows are all left untouched.
                String content = JsonUtils.toJson(result);
                if(result.getStatus()==1){
                    if(isChanged(content)) {
                        IntegralPageDto dto = result.getResult(IntegralPageDto.class);
                        PageSupportDto page = dto.getResult();
                        integralTextView.setText(dto.getCustomParam() + "分");
                        totalPages = page.getPageCount();
                        // Only a page-1 response clears the rows. Example: after three pages have
                        // been loaded, a refresh drops all of those rows and shows page 1 alone,
                        // while load-more for page 4 appends to them.
                        if (currentPage == 1) {
                            integralList.clear();
                        }
                        List<IntegralDto> list = page.getResultList(IntegralDto.class);
                        if (ValidateUtils.isNotEmptyCollection(list)) {
                            integralList.addAll(list);
                        }
                    }
                }else{
                    // A status other than 1 is handled like a failed request: a load-more page is
                    // rolled back and the server's message is shown.
                    if (loadMode == 2) {
                        currentPage--;
                    }
                    showToast(result.getMsg());
                }
            }
        });
    }
    //关闭刷新
    private void finishRefresh(){
        // Reads loadMode before resetting it, so it has to run before a new request changes the
        // mode.
        if (loadMode == 2) {
            refreshLayout.finishLoadMore();
        } else if (loadMode == 1) {
            refreshLayout.finishRefresh();
        }
        loadMode=0;
        // Sets the inherited isTouchEnabled flag back to true after each request ends.
        isTouchEnabled=true;
    }
}
