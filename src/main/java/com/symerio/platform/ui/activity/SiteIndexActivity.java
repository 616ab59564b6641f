/*
 * Shows one site's details, a collect toggle and a two-column grid of the site's products, with
 * pull-to-refresh, load-more paging and keyword search. The site comes either from a JSON
 * "siteJson" extra or from a site-detail request keyed by the "siteId" extra. After that, the
 * collect status and the first product page are requested. Every product-list request sets
 * requestType first: 1 for refresh or search, 2 for load-more. The response handler reads
 * requestType to choose between replacing and appending the list and to pick which refresh
 * indicator to stop. stopRefreshing then resets requestType to 0 and clears the search lock.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.adapter.SiteShopAdapter;
import com.symerio.platform.common.utils.Divider;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SiteDto;
import com.symerio.platform.entity.SiteShopDto;
import com.symerio.platform.ui.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SiteIndexActivity extends BaseActivity {

    private TextView tvSiteName;
    private TextView tvSitePhone;
    private TextView tvSiteAddress;
    private TextView tvSiteBusiness;

    private RecyclerView recyclerView;

    private RefreshLayout refreshLayout;

    private SiteShopAdapter shopAdapter;
    /**
     * Given to SiteShopAdapter at construction. Item clicks read the product id from this list by
     * adapter position.
     */
    private List<SiteShopDto.ResultListBean> resultList = new ArrayList<>();
    private LinearLayout llNoFocus, llFocus;
    private TextView tvCollect;
    /**
     * -1 means no "siteId" extra was passed. initData then reads the site from the "siteJson"
     * extra instead of requesting it.
     */
    private int siteId = -1;
    /**
     * Set only by showSiteInfo, so it stays 0 until the site is known. It is used when collecting
     * the site and when opening the shop page.
     */
    private int shopId;
    /**
     * pageIndex is 1-based. pageCount is overwritten by every status-1 list response whose result
     * converts, and a further page is requested only while pageIndex < pageCount.
     */
    private int pageIndex = 1;
    private int pageCount = 1;
    /**
     * Holds the last list response that converted to SiteShopDto. It is null when that conversion
     * failed.
     */
    private SiteShopDto siteShop;
    /**
     * 0 means idle or the first load, 1 means refresh or search, and 2 means load-more.
     * loadShopList's callbacks read it and stopRefreshing resets it.
     */
    private int requestType = 0;
    private Button btnSearch;
    private TextView tvShopName;
    private EditText etSearch;
    /**
     * Comes from the "shopName" extra or from the detail response. showSiteInfo hides tvShopName
     * when this is empty.
     */
    private String shopName;
    /**
     * Sent with every list request. Pull-to-refresh resets it to "", so a refresh drops the search
     * filter.
     */
    private String keyword = "";
    @Override
    public void initView() {
        refreshLayout = findView(R.id.refreshLayout);
        llNoFocus = findView(R.id.ll_noFocus);
        llFocus = findView(R.id.ll_focus);
        tvCollect = findView(R.id.tv_collect);
        tvSiteName = findView(R.id.tv_site_name);
        tvSitePhone = findView(R.id.tv_site_phone);
        tvSiteAddress = findView(R.id.tv_site_address);
        tvSiteBusiness = findView(R.id.tv_site_business);
        recyclerView = findView(R.id.recyclerview);

        btnSearch = findView(R.id.btnSearch);
        tvShopName = findView(R.id.tv_shop_name);
        etSearch = findView(R.id.etSearch);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        shopAdapter = new SiteShopAdapter(getApplication(), resultList);
        // Adds 10-unit gaps both between columns and between rows of the grid.
        recyclerView.addItemDecoration(Divider.newBuilder().setDividerColor(getResources().getColor(R.color.divider)).setDividerWidth(10).setDividerHeight(10).build());
        recyclerView.setAdapter(shopAdapter);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this)
                .setSpinnerStyle(SpinnerStyle.Scale));
    }


    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // requestType 1 makes the response replace the list and finish the refresh header.
                // Paging restarts at page 1 with no keyword.
                requestType = 1;
                keyword = "";
                pageIndex = 1;
                loadShopList(pageIndex);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Marks the request as load-more before the check. For example, with pageIndex 3
                // and pageCount 3 no request is made: the footer is finished at once and
                // requestType goes back to 0.
                requestType = 2;
                if (pageIndex < pageCount) {
                    pageIndex++;
                    loadShopList(pageIndex);
                } else {
                    requestType = 0;
                    refreshlayout.finishLoadMore();
                    showToast("没有更多数据了");
                }
            }
        });

        llNoFocus.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        tvShopName.setOnClickListener(this);
        llFocus.setOnClickListener(this);

        // 商品详情
        shopAdapter.setOnItemClickListener(new SiteShopAdapter.SiteShopItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The product id is turned into a String, since ProductActivity receives it as the
                // String extra "id".
                String prodId = resultList.get(position).getProdId() + "";
                Intent intent = new Intent(SiteIndexActivity.this, ProductActivity.class);
                intent.putExtra("id", prodId);
                startActivityWithLogin(intent, true);
            }
        });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            siteId = intent.getIntExtra("siteId", -1);
            if (siteId == -1) {
                String json = intent.getStringExtra("siteJson");
                shopName = intent.getStringExtra("shopName");
                // On this path showSiteInfo runs synchronously, so siteId and shopId are already
                // replaced by the parsed site's ids before the two calls below. showSiteInfo
                // accepts a null site and then sets only the shop name.
                showSiteInfo(JsonUtils.fromJson(json, SiteDto.class));
            } else {
                // The detail arrives asynchronously, so the calls below use the extra's siteId,
                // and shopId stays 0 until the response is handled.
                loadSiteDetail(siteId);
            }
            checkCollectStatus();
            loadShopList(pageIndex);
        }
    }

    /**
     * 显示门店信息
     */
    private void showSiteInfo(SiteDto site) {

        if (TextUtils.isEmpty(shopName)) {
            tvShopName.setVisibility(View.GONE);
        } else {
            tvShopName.setVisibility(View.VISIBLE);
            tvShopName.setText(shopName);
        }
        if (site != null) {
            tvSiteAddress.setText("地址：" + site.getProvince() + site.getCity() + site.getArea() + site.getDetailAddr());
            tvSiteBusiness.setText("主营业务：" + site.getBusiness());
            tvSiteName.setText(site.getName());
            tvSitePhone.setText("电话：" + site.getTelphone());
            // The ids arrive as text that may end in ".0". Stripping that lets parseInt succeed,
            // for example "12.0" becomes "12" and then 12.
            siteId = Integer.parseInt(site.getId().replace(".0", ""));
            shopId = Integer.parseInt(site.getShopId().replace(".0", ""));
        }
    }

    /**
     * 获取站点信息
     */
    private void loadSiteDetail(int siteId) {
        RetrofitManager.getInstance(this).getApi().getSiteDetail(siteId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleDetail((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("获取站点信息失败");
                    }

                    @Override
                    public void onFinished() {

                    }

                    // Needs status 1 and a result that converts to SiteDto; any other outcome only
                    // shows a toast. shopName is stored before showSiteInfo because showSiteInfo
                    // reads the field rather than the DTO.
                    public void handleDetail(ResultDto siteDto) {
                        if (siteDto.getStatus() != 1) {
                            showToast("获取站点信息失败");
                            return;
                        }
                        SiteDto dto = siteDto.getResult(SiteDto.class);
                        if (dto != null) {
                            shopName = dto.getShopName();
                            showSiteInfo(dto);
                        } else {
                            showToast("获取站点信息失败");
                        }
                    }
                });
    }


    /**
     * The parameter shadows the field, so the callbacks reach the field through
     * SiteIndexActivity.this.
     */
    private void loadShopList(int pageIndex) {
        RetrofitManager.getInstance(this).getApi()
                .getSiteShopList(siteId, pageIndex,keyword)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleShopList((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {
                        stopRefreshing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the increment from onLoadMore so that the next load-more asks for
                        // the same page again.
                        if (requestType == 2) {
                            SiteIndexActivity.this.pageIndex--;
                        }
                        stopRefreshing();
                    }

                    public void handleShopList(ResultDto resultDto) {
                        // Stays true unless a result list is applied. A list that is present but
                        // empty still sets it to false.
                        boolean isEmpty = true;
                        if (resultDto.getStatus() == 1) {
                            siteShop = resultDto.getResult(SiteShopDto.class);
                            if (siteShop != null) {
                                // The page count is cast to int, and load-more compares pageIndex
                                // against it.
                                pageCount = (int) siteShop.getPageCount();
                            }
                            // Load-more appends the page to the grid; refresh, search and the
                            // first load replace the grid's contents.
                            if (requestType == 2) {
                                if (siteShop != null && siteShop.getResultList() != null) {
                                    shopAdapter.addBeans(siteShop.getResultList());
                                    isEmpty = false;
                                }
                            } else {
                                if (siteShop != null && siteShop.getResultList() != null) {
                                    shopAdapter.replaceBeans(siteShop.getResultList());
                                    isEmpty = false;
                                }
                            }
                        } else {
                            // A non-1 status also rolls back a load-more page and stops the
                            // indicator.
                            if (requestType == 2) {
                                SiteIndexActivity.this.pageIndex--;
                            }
                            stopRefreshing();
                        }
                        // Runs for every response: when isEmpty is true the whole refresh layout
                        // is hidden and tv_empty_tip is shown instead.
                        SmartRefreshLayout layout = findView(R.id.refreshLayout);
                        layout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                        TextView tvEmptyTip = findView(R.id.tv_empty_tip);
                        tvEmptyTip.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Skips the request when the user is not logged in, leaving the collect views as the layout
     * defines them.
     */
    private void checkCollectStatus() {
        if (!ValidateUtils.isLoggedIn()) {
            return;
        }
        RetrofitManager.getInstance(this).getAuthApi().getSiteCollectStatus(siteId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleCollectStatus((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("获取收藏状态失败");
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleCollectStatus(ResultDto resultDto) {
                        if (resultDto.getStatus() != 1) {
                            showToast("获取收藏状态失败");
                            return;
                        }
                        // The result is turned into text and searched for "true". A Boolean true
                        // gives "true", while a null result gives "null" and so shows the site as
                        // not collected.
                        String res = resultDto.getResult() + "";
                        boolean isFocus = res.contains("true");
                        llNoFocus.setVisibility(isFocus ? View.GONE : View.VISIBLE);
                        llFocus.setVisibility(isFocus ? View.VISIBLE : View.GONE);
                        tvCollect.setText(isFocus ? "取消收藏" : "收藏");
                    }
                });
    }

    /**
     * 取消收藏
     *
     * @param siteId 站点id
     */
    private void cancelCollect(int siteId) {
        RetrofitManager.getInstance(this).getAuthApi().deleteFavoriteSite(siteId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleCancelResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("操作失败");
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleCancelResult(ResultDto resultDto) {
                        // A non-1 status leaves the views unchanged and shows no message.
                        if (resultDto.getStatus() != 1) {
                            return;
                        }
                        llNoFocus.setVisibility(View.VISIBLE);
                        llFocus.setVisibility(View.GONE);
                        tvCollect.setText("收藏");
                        showToast("已取消收藏");
                    }
                });
    }

    /**
     * 收藏门店
     *
     * @param siteId 站点id
     * @param shopId 门店id
     */
    private void collectShop(int siteId, int shopId) {
        RetrofitManager.getInstance(this).getAuthApi().collectSite(siteId, shopId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleCollectResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("操作失败");
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleCollectResult(ResultDto resultDto) {
                        // On failure the views keep their state. On success they switch to the
                        // collected state without checking the status again.
                        if (resultDto.getStatus() != 1) {
                            showToast("操作失败");
                            return;
                        }
                        llNoFocus.setVisibility(View.GONE);
                        llFocus.setVisibility(View.VISIBLE);
                        tvCollect.setText("取消收藏");
                        showToast("收藏成功");
                    }
                });
    }

    /**
     * Finishes only the indicator that matches requestType. The initial load (requestType 0)
     * finishes neither.
     */
    private void stopRefreshing() {
        if (requestType == 2) {
            refreshLayout.finishLoadMore();
        } else if (requestType == 1) {
            refreshLayout.finishRefresh();
        }
        requestType = 0;

        // Releases the lock that onClick sets when a search starts.
        if(searching){
            searching = false;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_site_index;
    }

    @Override
    public void onClick(View v, int viewId) {
        switch (viewId) {
            case R.id.ll_noFocus:
                collectShop(siteId, shopId);
                break;
            case R.id.ll_focus:
                cancelCollect(siteId);
                break;
            case R.id.btnSearch:
                // Ignores a second search while one is still running.
                if(searching){
                    showToast("搜索中，请稍等");
                    return;
                }
                // The trimmed text from the search box becomes the keyword, and the result
                // replaces page 1 as a refresh would.
                keyword = etSearch.getText().toString().trim();
                searching = true;
                requestType = 1;
                pageIndex = 1;
                loadShopList(pageIndex);
                break;
            case R.id.tv_shop_name:
                Intent intent = new Intent(this, ShopIndexActivity.class);
                // shopId is sent as a String extra.
                intent.putExtra("shopId", shopId + "");
                startActivityWithLogin(intent, false);
                break;
            default:
                break;
        }
    }

    /**
     * Set when a search request starts and cleared by stopRefreshing once the list response
     * finishes or fails.
     */
    private boolean searching = false;
}
