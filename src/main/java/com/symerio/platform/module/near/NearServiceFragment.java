/*
 * Shows a two-column grid of nearby services, loaded page by page for the stored or chosen
 * coordinates and an optional search keyword, with pull-to-refresh and load-more. Every fetch goes
 * through loadNearService, which reads the shared fields lat, lon, searchKeyword and showLoading.
 * Its success handler passes only changed responses to showData, and both success and failure end
 * in finishLoading, which closes the gesture recorded in refreshMode and resets the transient
 * flags. Loads are started by the first lazy load, the two gestures, the search button, an
 * EventBus location event and the return from the location picker.
 */
package com.symerio.platform.module.near;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.adapter.NearServiceAdapter;
import com.symerio.platform.api.ApiConfig;
import com.symerio.platform.api.NearServiceApi;
import com.symerio.platform.common.utils.Divider;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.Md5Utils;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.entity.EventNearService;
import com.symerio.platform.entity.NearServiceDto;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.ui.activity.BDLocationActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.BaseLazyFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class NearServiceFragment extends BaseLazyFragment {
    @BindView(R.id.img_ad)
    ImageView imgAd;
    @BindView(R.id.tv_change_adr)
    TextView tvChangeAdr;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.ed_search)
    EditText edSearch;
    /**
     * Bound to layout_root but used as the empty view for non-search loads; showData shows it and
     * hides rootLayout when such a load returns nothing.
     */
    @BindView(R.id.layout_root)
    RelativeLayout layoutEmpty;

    //空搜索内容
    @BindView(R.id.llListEmpty)
    LinearLayout llListEmpty;

    @BindView(R.id.recyclerview)
    RecyclerView mServiceList;
    /**
     * Hidden when a non-search load comes back empty and shown again by any non-empty page.
     */
    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefresh;
    /**
     * Created over serviceList; the item click handler looks rows up in serviceList by position.
     */
    private NearServiceAdapter adapter;
    /**
     * Page count from the last non-empty response; load-more only requests another page while
     * currentPage is below it, so the initial 1 blocks load-more until a response sets it.
     */
    private int totalPages=1;
    /**
     * Set before a request and read by showData and finishLoading, which puts it back to 0.
     */
    private int refreshMode = 0;// 刷新状态。0什么都不做；1向下刷新；2向上刷新

    /**
     * One-based; refresh, search, a location event and the picker result all reset it to 1.
     */
    private int currentPage = 1; //当前加载页数
    private List<NearServiceDto.ResultListBean> serviceList = new ArrayList<>(); //列表数据源

    /**
     * Empty until initListeners reads the stored value; a location event or picker result replaces
     * both coordinates.
     */
    private String lat="";
    private String lon="";
    /**
     * Sent with every request, including refresh and load-more, so a search filter stays active
     * until the next search replaces it.
     */
    private String searchKeyword="";
    /**
     * Set by the search button and cleared by finishLoading; it picks the search-empty layout in
     * showData and blocks a second search while one is pending.
     */
    private boolean isSearching=false;  //是否正在搜索
    /**
     * MD5 of the last response's JSON; a response that serializes to the same text is skipped
     * without touching the list.
     */
    private String lastDataHash="";
    /**
     * Passed to BaseObserver per request; the gesture handlers set it false before their request
     * and finishLoading restores true for the next load.
     */
    private boolean showLoading=true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_near_service;
    }
    @Override
    public void initViews() {
        mServiceList.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        adapter = new NearServiceAdapter(getActivity(), serviceList);
        //设置item间隔
        mServiceList.addItemDecoration(Divider.newBuilder()
                .setDividerColor(getResources().getColor(R.color.divider))
                .setDividerWidth(10)
                .setDividerHeight(10)
                .build());

        mServiceList.setAdapter(adapter);
        mRefresh.setRefreshHeader(new ClassicsHeader(getActivity()));
        mRefresh.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
    }
    @Override
    public void initData() {
        //刷新列表
        mRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down reloads page 1; mode 1 makes showData replace the rows and
                // finishLoading call finishRefresh.
                showLoading=false;
                refreshMode = 1;
                currentPage=1;
                loadNearService(currentPage);
            }
        });

        //加载更多
        mRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshMode = 2;
                showLoading=false;
                // Example: with totalPages 3 and currentPage 2, page 3 is requested; once
                // currentPage is 3 the footer is closed at once and a toast is shown instead.
                if (currentPage<totalPages){
                    currentPage=currentPage+1;
                    loadNearService(currentPage);
                }else{
                    // No request follows here, so the mode must be reset now because finishLoading
                    // will not run.
                    refreshMode = 0;
                    refreshLayout.finishLoadMore();
                    showToast("\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
                }

            }
        });

        adapter.setOnItemClickListener(new NearServiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                // Both values are turned into strings by concatenation with an empty string.
                intent.putExtra("id", "" + serviceList.get(position).prodId);
                intent.putExtra("kind", "" + serviceList.get(position).kind);
                startActivityWithLogin(intent, true);
            }
        });
    }
    @Override
    public void initListeners() {
        // The array argument supplies the default when nothing is stored under the key.
        lat= SearchHistoryStore.getInstance(getActivity()).getString("lat",new String[]{""});
        lon= SearchHistoryStore.getInstance(getActivity()).getString("lon",new String[]{""});

    }
    @Override
    public void loadData() {
        // The first lazy load runs with refreshMode 0, so rows are replaced and no gesture is
        // closed.
        loadNearService(currentPage);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because onStart runs again each time the fragment restarts, and EventBus refuses
        // a second registration of the same subscriber.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) { //如果没有注册则注册
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered only in onDestroy, so events are still delivered while the fragment is
        // stopped.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * 更换定位后重新刷新数据
     */
    @Subscribe(threadMode=ThreadMode.MAIN)
    public void resetData(EventNearService event){
        // Only tag 34 is handled; the event's coordinates replace the stored ones and page 1 is
        // reloaded without changing refreshMode.
        if (event.tag==34){
            currentPage=1;
            lat=event.lat;
            lon=event.lon;
            loadNearService(currentPage);
        }
    }

    /**
     * 附近服务
     *
     * @param pageNum 当前请求页码
     */
    private void loadNearService(int pageNum) {
        // Arguments go in the order page, lon, lat, keyword; compose applies the shared scheduler
        // setup before BaseObserver receives the result.
        RetrofitClient.getInstance(context).createPublicService(NearServiceApi.class)
                .getNearService(pageNum,lon,lat,searchKeyword)
                .compose(RxSchedulers.composeSchedulers())
                .subscribe(new BaseObserver<NearServiceDto>(context,showLoading) {
                    @Override
                    public void onSuccess(NearServiceDto result) {
                        // The result is serialized back to JSON both for the log line and for the
                        // change hash.
                        String response=JsonUtils.toJson(result);
                        Logger.d("\u9644\u8fd1\u7684\u670d\u52a1\uff1a"+response);
                        //数据没有变化时不刷新列表
                        String hash= Md5Utils.md5(response);
                        // Example: a refresh that returns the same data gives the same hash, so
                        // showData is skipped while finishLoading still closes the header.
                        if (!lastDataHash.equals(hash)){
                            lastDataHash=hash;
                            showData(result);
                        }
                        // Runs whether or not the data changed, so the gesture and flags are reset
                        // after every success.
                        finishLoading();
                    }

                    @Override
                    public void handleFailure(int errorCode, String msg) {
                        // Rows and lastDataHash are left as they were; after the base handling
                        // only the gesture and flags are reset.
                        super.handleFailure(errorCode, msg);
                        finishLoading();
                    }
                });
    }

    /**
     * A null result or an empty list shows the search-empty view during a search, or else the
     * general empty view plus the ad image; a non-empty list shows the grid.
     */
    private void showData(NearServiceDto result) {
        if (result==null){
            if (isSearching){//如果是搜索的时候，没有拿到数据显示空搜索布局
                llListEmpty.setVisibility(View.VISIBLE);
                layoutEmpty.setVisibility(View.GONE);
                mRefresh.setVisibility(View.GONE);
            }else{
                llListEmpty.setVisibility(View.GONE);
                layoutEmpty.setVisibility(View.VISIBLE);
                rootLayout.setVisibility(View.GONE);
            }
            // default_banner serves as both placeholder and error image for the ad.
            Glide.with(getActivity()).load(ApiConfig.adImageUrl)
                    .placeholder(R.drawable.default_banner)
                    .error(R.drawable.default_banner)
                    .into(imgAd);
        }else{
            List<NearServiceDto.ResultListBean> list=result.resultList;
            if (list==null||list.size()==0){//数据为空
                if (isSearching){//如果是搜索的时候，没有拿到数据显示空搜索布局
                    llListEmpty.setVisibility(View.VISIBLE);
                    layoutEmpty.setVisibility(View.GONE);
                    mRefresh.setVisibility(View.GONE);
                }else{
                    llListEmpty.setVisibility(View.GONE);
                    layoutEmpty.setVisibility(View.VISIBLE);
                    rootLayout.setVisibility(View.GONE);
                }
                Glide.with(getActivity()).load(ApiConfig.adImageUrl)
                        .placeholder(R.drawable.default_banner)
                        .error(R.drawable.default_banner)
                        .into(imgAd);
                // Returns before totalPages is updated, so an empty page keeps the previous page
                // count.
                return;
            }
            // pageCount is cast to int here, and the result is what gates load-more.
            totalPages=(int)result.pageCount;

            // All four views are set because either empty branch may have hidden rootLayout or
            // mRefresh earlier.
            rootLayout.setVisibility(View.VISIBLE);
            mRefresh.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
            llListEmpty.setVisibility(View.GONE);
            // 判断是否是加载更多
            if (refreshMode == 2) {
                // Only load-more appends; every other mode, including 0 from the first load, a
                // location change or the picker return, replaces the rows.
                adapter.addData(list);
            } else {
                adapter.upData(list);
            }
        }

    }


    /**
     * 关闭刷新
     */
    private void finishLoading(){
        // Only the gesture that started the request is closed; mode 0 loads close nothing.
        if (refreshMode == 2) {
            mRefresh.finishLoadMore();
        } else if (refreshMode == 1) {
            mRefresh.finishRefresh();
        }
        // Reset so that a later load not started by a gesture is not treated as refresh or
        // load-more.
        refreshMode = 0;
        if (isSearching){//搜索完后把状态改回来
            isSearching=false;
        }
        showLoading=true;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 matches the request code used to open the location picker; the coordinates are
        // re-read from the store, not from the result intent, and resultCode is not checked.
        if (requestCode==17){
            lat= SearchHistoryStore.getInstance(getActivity()).getString("lat",new String[]{""});
            lon= SearchHistoryStore.getInstance(getActivity()).getString("lon",new String[]{""});
            currentPage=1;
            loadNearService(currentPage);
        }
    }


    @OnClick({R.id.tv_change_adr, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_change_adr://更换定位
                Intent intent = new Intent(getActivity(), BDLocationActivity.class);
                startActivityForResultWithAnim(intent, 17);
                break;
            case R.id.tv_search://搜索
                // Ignored while a search is pending, until finishLoading clears the flag.
                if (isSearching)return;//如果正在搜索
                // An empty field gives an empty keyword, which removes the filter for later loads.
                searchKeyword=edSearch.getText().toString().trim();
                isSearching=true;
                // Mode 1 makes the result replace the rows and closes the refresh header in
                // finishLoading.
                refreshMode = 1;
                currentPage=1;
                loadNearService(currentPage);
                break;
            default:
                break;
        }
    }


}
