/*
 * Lists products from a search, category or brand and lets the user sort, page and filter them.
 * requestParams is the one map sent with every search: fillRequestParams seeds it from the intent,
 * switchSort writes the order fields and resets the page, and loadProducts adds the criteria, page
 * and location before each call. The right drawer is driven by selectedProps, a semicolon-joined
 * text of chosen properties. Each selection or chip removal rebuilds that text and reloads the
 * filter groups through loadFilters. The product list only picks it up on the next loadProducts,
 * for example after the commit button. Pull to refresh restarts at page 1, and load-more advances
 * until pageCount.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.adapter.DrawerCategoryAdapter;
import com.symerio.platform.api.ProductService;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.FlowLayout;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AppProdDto;
import com.symerio.platform.entity.CoutsDto;
import com.symerio.platform.entity.GoodsFilterDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.UnSelectionsDto;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.module.mine.entity.OrderItemDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductListActivity extends BaseActivity {

    LinearLayoutManager layoutManager;
    TextView tipText;
    TextView choicedText;
    ExpandableListView filterList;
    FlowLayout choicedLayout;
    DrawerLayout drawerLayout;
    LinearLayout rightDrawer;
    private ImageView volumeIcon,//销量
            priceIcon;//价格排序
    private RelativeLayout defaultBtn, //默认排序
            volumeBtn,  //销量
            priceBtn,  //价格排序
            filterBtn; //筛选
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    /**
     * One-based page of the current request; it is stepped back when a load-more fails.
     */
    private int pageNo = 1;
    /**
     * Total pages from the last successful response; it is 0 until one arrives, which blocks
     * load-more.
     */
    private int pageCount;
    /**
     * The adapter holds this same list, so loadProducts changes it in place and then notifies
     * emptyWrapper.
     */
    private List<AppProdDto> prods = new ArrayList<>();
    private CommonAdapter<AppProdDto> prodAdapter;
    private EmptyWrapper emptyWrapper;
    private TextView searchText;
    LinearLayout searchLayout;
    Map<String, String> pendingParams = new HashMap<>();
    //标记图标是升序还是降序
    private Map<ImageView, Integer> iconSortState = new HashMap<>();
    /**
     * Sent whole to searchProducts. Entries stay between calls, so a key is cleared only where
     * switchSort removes it.
     */
    Map<String, String> requestParams = new HashMap<>();
    SearchHistoryStore prefsUtil;
    /**
     * Set from intent extras in initData; a missing extra leaves null.
     */
    public String categoryId = "";
    public String keyWord = "";
    public String brandId = "";

    //筛选部分
    private DrawerCategoryAdapter filterAdapter;
    private List<String> filterTitles = new ArrayList<>();
    /**
     * Keyed by group index, so entry i holds the options under filterTitles.get(i).
     */
    private HashMap<Integer, List<CoutsDto>> filterOptions = new HashMap<>();
    /**
     * Chosen properties joined with ";", empty meaning no filter. The text goes both to the filter
     * request and into the "prop" search parameter.
     */
    public String selectedProps = "";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_prod_list;
    }

    @Override
    public void initView() {
        refreshLayout = findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        searchText = findView(R.id.tvSearch);
        searchLayout = findView(R.id.ll_search);

        defaultBtn = findView(R.id.btnDefault);
        volumeBtn = findView(R.id.btnSalseVolume);
        priceBtn = findView(R.id.btnPrice);
        filterBtn = findView(R.id.btnFilter);
        volumeIcon = findView(R.id.ivSalseVolume);
        priceIcon = findView(R.id.ivPrice);

        initDrawer();
    }

    private void initDrawer() {
        tipText = findView(R.id.tv_tip);
        choicedText = findView(R.id.tv_choiced);
        choicedLayout = findView(R.id.fl_layout);
        drawerLayout = findView(R.id.mDrawerLayout);
        filterList = findView(R.id.exListView);
        rightDrawer = findView(R.id.right_drawer);

        // The toggle is only registered as a drawer listener; no action bar is synced with it
        // here.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(ProductListActivity.this, drawerLayout,
                R.string.drawer_text_open,  /* "open drawer" description */
                R.string.drawer_text_close  /* "close drawer" description */
        );
        drawerLayout.addDrawerListener(toggle);

    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts from page 1 and re-enables load-more, which the last-page
                // branch below turns off.
                pageNo = 1;
                refreshLayout.setEnableLoadMore(true);
                loadProducts();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // E.g. with pageCount 3, pages 2 and 3 load. At pageNo 3 the footer is closed and
                // load-more stays disabled until the next refresh.
                if (pageNo < pageCount) {
                    pageNo++;
                    loadProducts();
                } else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
        searchLayout.setOnClickListener(this);
        defaultBtn.setOnClickListener(this);
        volumeBtn.setOnClickListener(this);
        priceBtn.setOnClickListener(this);
        filterBtn.setOnClickListener(this);
    }


    @Override
    public void initData() {
        categoryId = getIntent().getStringExtra("id");
        keyWord = getIntent().getStringExtra("keyWord");
        brandId = getIntent().getStringExtra("brandId");
        // The order matters. The criteria go in first, then the default sort clears any order
        // fields and sets page 1. setupAdapter starts the first search only after the adapter and
        // emptyWrapper exist.
        fillRequestParams();
        defaultBtn.setActivated(true);
        switchSort(defaultBtn, null, "recDate");
        if (ValidateUtils.isNotEmpty(keyWord)) {
            searchText.setText(keyWord);
        }
        // The filter groups are requested before the adapter is set, and the two requests do not
        // wait for each other.
        loadFilters();
        setupAdapter();
    }

    private void setupAdapter() {
        prodAdapter = new CommonAdapter<AppProdDto>(this, R.layout.prod_item_view, prods) {
            @Override
            protected void convert(ViewHolder holder, final AppProdDto appProd, final int position) {
                // Kinds 1, 2 and 8 show a one-character badge and hide the delivery city; any
                // other kind shows the city instead.
                holder.getView(R.id.tv_noserver_tip).setVisibility(appProd.isNotInScope() ? View.VISIBLE : View.GONE);
                holder.setText(R.id.tv_Shop_Name, appProd.getShopName());
                if (appProd.isShowBuys()) {
                    holder.getView(R.id.tv_Buy_Count).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_Buy_Count, appProd.getBuys() + "人付款");
                } else {
                    holder.getView(R.id.tv_Buy_Count).setVisibility(View.GONE);
                }
                holder.setText(R.id.tvAddr, appProd.getDeliveryCity());
                holder.setText(R.id.tvName, appProd.getName());
                // getCash must return a value, since doubleValue is called on it directly.
                holder.setText(R.id.tvCash, "¥ " + AppUtils.formatPrice(appProd.getCash().doubleValue()));
                if (appProd.getKind() == 1) {
                    holder.setText(R.id.tv_kind, "服");
                    holder.getView(R.id.tv_kind).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tvAddr).setVisibility(View.GONE);
                } else if (appProd.getKind() == 2) {
                    holder.setText(R.id.tv_kind, "套");
                    holder.getView(R.id.tv_kind).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tvAddr).setVisibility(View.GONE);
                } else if (appProd.getKind() == 8) {
                    holder.setText(R.id.tv_kind, "储");
                    holder.getView(R.id.tv_kind).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tvAddr).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_kind).setVisibility(View.GONE);
                    holder.getView(R.id.tvAddr).setVisibility(View.VISIBLE);
                }

                ImageLoader2.getInstance()
                        .loadUrl(ProductListActivity.this, appProd.getPic(), (ImageView) holder.getView(R.id.ivProdPic));
                holder.setOnClickListener(R.id.rl_prod, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ProductListActivity.this, ProductActivity.class);
                        // The id goes as text and the kind as an int, matching how ProductActivity
                        // reads the "id" and "kind" extras.
                        intent.putExtra("id", "" + appProd.getProdId());
                        intent.putExtra("kind", appProd.getKind());
                        startActivity(intent);
                    }
                });


            }
        };
        // Wrapping lets the empty layout appear when prods has no items, so change notifications
        // go to emptyWrapper rather than prodAdapter.
        emptyWrapper = new EmptyWrapper(prodAdapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        loadProducts();
    }

    private void loadFilters() {
        Logger.d("筛选商品请求参数：" + "cateId = " + categoryId + " keyWord = " + keyWord + " prods = " + selectedProps);
        // Sends the category, keyword and current selectedProps. The response replaces the
        // drawer's groups and chips but leaves the product list as it is.
        RetrofitManager.getInstance(this).getApi().getGoodsFilter(categoryId, keyWord, selectedProps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        showResult((ResultDto) o);
                    }

                    public void showResult(ResultDto result) {
                        Logger.d("商品筛选数据：" + JsonUtils.toJson(result));
                        // A status other than 1, or a missing result, hides the group list and
                        // shows a no-match message; the chips from the previous response stay in
                        // place.
                        if (result.getStatus() != 1 || null == result.getResult()) {
                            tipText.setText("没有找到符合条件的商品");
                            filterList.setVisibility(View.GONE);
                            return;
                        }

                        final GoodsFilterDto filters = result.getResult(GoodsFilterDto.class);
                        showFilters(filters);
                        tipText.setText("筛选");
                        filterList.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable ex) {
                        Logger.e(ex, "商品筛选请求失败");
                        // On failure the previous groups stay visible and only the tip text
                        // changes.
                        tipText.setText("筛选条件加载失败");
                    }
                });
    }


    private void showFilters(final GoodsFilterDto filters) {
        //清空再用
        filterTitles.clear();
        // The new adapter reuses both collections, so they are cleared before refilling.
        filterOptions.clear();
        // Each unselected group i adds its title and its option list under the same index i.
        for (int i = 0; i < filters.getUnSelections().size(); i++) { //分组
            filterTitles.add(((UnSelectionsDto) filters.getUnSelections().get(i)).getTitle());
            filterOptions.put(i, ((UnSelectionsDto) filters.getUnSelections().get(i)).getCouts()); //每个分组内的数据

        }
        filterAdapter = new DrawerCategoryAdapter(this, filterTitles, filterOptions, new DrawerCategoryAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(String selectedPropName) {
                // Adds ";" only after the first entry, e.g. "" then "a:1" gives "a:1", and adding
                // "b:2" gives "a:1;b:2". The filters are then reloaded with the new set.
                if (selectedProps.equals("")) {
                    selectedProps = selectedPropName;
                } else {
                    selectedProps = selectedProps + ";" + selectedPropName;
                }
                loadFilters();
            }
        });

        filterList.setAdapter(filterAdapter);
        //默认全部展开
        for (int i = 0; i < filterTitles.size(); i++) {
            filterList.expandGroup(i);
        }
        //点击分组不折叠
        filterList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        filterAdapter.updateData(filterTitles, filterOptions);

        // The chosen-items label shows only when the response lists at least one selection.
        if (filters.getSelections().size() == 0) {
            choicedText.setVisibility(View.GONE);
        } else {
            choicedText.setVisibility(View.VISIBLE);
        }

        // Chips are rebuilt from scratch on every response, one for each selection.
        choicedLayout.removeAllViews();
        for (int i = 0; i < filters.getSelections().size(); i++) { //已选择的标签
            View textView = View.inflate(this, R.layout.text_view_green, null);
            TextView tv = (TextView) textView.findViewById(R.id.tv_prop);
            tv.setText(((CoutsDto) filters.getSelections().get(i)).getName());
            // Captured as final so the listener removes the selection at this index.
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoutsDto couts = (CoutsDto) filters.getSelections().get(position);
                    // Rebuilds this chip's "field:value" text so it can be stripped from
                    // selectedProps.
                    String propText = couts.getField() + ":" + couts.getValue();
                    // Three passes cover each position. With "a:1;b:2;c:3", removing "b:2" matches
                    // ";b:2" and gives "a:1;c:3". Removing "a:1" misses the first pass, then
                    // matches "a:1;" and gives "b:2;c:3". A lone "a:1" is removed only by the last
                    // pass, which leaves "".
                    selectedProps = selectedProps.replace(";" + propText, "");
                    selectedProps = selectedProps.replace(propText + ";", "");
                    selectedProps = selectedProps.replace(propText, "");
                    loadFilters();
                }
            });
            choicedLayout.addView(textView);
        }
    }


    @Override
    public void onClick(View v, int id) {
        switch (id) {
            // Each sort button replaces the list: switchSort sets pageNo to 1, so loadProducts
            // clears prods on success.
            case R.id.btnDefault:
                switchSort(defaultBtn, null, "recDate");
                loadProducts();
                break;
            case R.id.btnSalseVolume:
                switchSort(volumeBtn, volumeIcon, "buys");
                loadProducts();
                break;
            case R.id.btnPrice:
                switchSort(priceBtn, priceIcon, "cash");
                loadProducts();
                break;
            case R.id.btnFilter:
                drawerLayout.openDrawer(rightDrawer);
                break;
            case R.id.ll_search:
                startActivityWithLogin(new Intent(ProductListActivity.this, SearchActivity.class), false);
                break;

            case R.id.tv_price_reset://清空已选的筛选条件
                // Clears the chosen properties and reloads only the drawer; the list keeps its
                // results until commit.
                selectedProps = "";
                loadFilters();
                break;

            case R.id.tv_price_commit:
                // Applies the drawer's selection: the list reloads from page 1 with the current
                // selectedProps as "prop".
                drawerLayout.closeDrawer(rightDrawer);
                pageNo = 1;
                loadProducts();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter drawer instead of leaving the screen.
        if (drawerLayout.isDrawerOpen(rightDrawer)) {
            drawerLayout.closeDrawer(rightDrawer);
        } else {
            super.onBackPressed();
        }
    }

    public void fillRequestParams() {
        // Only non-empty values are added here; loadProducts later writes the category and keyword
        // again whenever they are non-null.
        if (ValidateUtils.isNotEmpty(categoryId)) {
            requestParams.put("categoryId", categoryId);
        }
        if (ValidateUtils.isNotEmpty(keyWord)) {
            requestParams.put("keyword", keyWord);
        }
        if (ValidateUtils.isNotEmpty(brandId)) {
            requestParams.put("brandId", brandId);
        }

    }

    /**
     * 切换不同的排序规则
     */
    private void switchSort(RelativeLayout btn, ImageView ico, String rule) {
        // All three buttons are cleared and both arrows reset to the neutral drawable, so only the
        // tapped button and its own arrow show state.
        defaultBtn.setActivated(false);
        volumeBtn.setActivated(false);
        priceBtn.setActivated(false);

        btn.setActivated(true);
        volumeIcon.setImageResource(R.drawable.com_d);
        priceIcon.setImageResource(R.drawable.com_d);

        if (ValidateUtils.isNotNull(ico)
                && ValidateUtils.isNotEmpty(rule)) {
            // iconSortState keeps each arrow's last order, 0 for descending and 1 for ascending,
            // and each tap flips it. E.g. the first price tap has no entry and sends desc, the
            // second sends asc and the third desc. The entry survives a switch to another button,
            // so coming back continues from the stored order.
            Integer sortFlag = iconSortState.get(ico);
            if (ValidateUtils.isNotNull(sortFlag)) {
                if (sortFlag == 0) {
                    ico.setImageResource(R.drawable.ic_up);
                    iconSortState.put(ico, 1);
                    requestParams.put("orderType", "asc");
                } else if (sortFlag == 1) {
                    ico.setImageResource(R.drawable.ic_d);
                    iconSortState.put(ico, 0);
                    requestParams.put("orderType", "desc");
                }
            } else {
                ico.setImageResource(R.drawable.ic_d);
                iconSortState.put(ico, 0);
                requestParams.put("orderType", "desc");
            }
            requestParams.put("orderWay", rule);
        } else {
            // The default button passes no icon, so both order fields are removed and the request
            // carries neither.
            requestParams.remove("orderWay");
            requestParams.remove("orderType");
        }
        // Any sort change starts over at page 1.
        pageNo = 1;
        requestParams.put("curPageNO", "1");
    }

    public void loadProducts() {
        // The current criteria are copied into the shared map on each call, so changes to these
        // fields since the last call take effect.
        String cateId = categoryId;
        String kw = keyWord;
        String props = selectedProps;
        if (cateId != null) {
            requestParams.put("categoryId", cateId);
        }
        if (kw != null) {
            requestParams.put("keyword", kw);
        }
        if (props != null) {
            requestParams.put("prop", props);
        }

        // The store is fetched here rather than in initView; location defaults to "" when none has
        // been saved.
        prefsUtil = SearchHistoryStore.getInstance(this);
        requestParams.put("curPageNO", pageNo + "");
        requestParams.put("lng", prefsUtil.getString("lon", ""));
        requestParams.put("lat", prefsUtil.getString("lat", ""));
        // The public service is used whether or not the user is signed in.
        RetrofitClient
                .getInstance(ProductListActivity.this)
                .createPublicService(ProductService.class)
                .searchProducts(requestParams)
                .compose(RxSchedulers.<OrderItemDto<AppProdDto>>composeSchedulers())
                .subscribe(new BaseObserver<OrderItemDto<AppProdDto>>(ProductListActivity.this, true) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (refreshLayout != null) {
                            // Both spinners close as failed. A failed load-more also steps pageNo
                            // back, e.g. a failed page 3 leaves pageNo at 2, so the next load-more
                            // asks for page 3 again.
                            if (refreshLayout.isRefreshing()) {
                                refreshLayout.finishRefresh(false);
                            }
                            if (refreshLayout.isLoading()) {
                                refreshLayout.finishLoadMore(false);
                                if (pageNo > 1) {
                                    pageNo--;
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(OrderItemDto<AppProdDto> data) {
                        if (refreshLayout != null) {
                            if (refreshLayout.isRefreshing()) {
                                // The int argument is a delay in milliseconds, so the spinners
                                // close as successful after 1 ms.
                                refreshLayout.finishRefresh(1);
                            }
                            if (refreshLayout.isLoading()) {
                                refreshLayout.finishLoadMore(1);
                            }
                        }
                        Logger.d("搜索的结果列表：" + JsonUtils.toJson(data));
                        // A null body stops here with the spinners closed and the list unchanged.
                        if (data == null) {
                            return;
                        }
                        // pageCount is taken from every response. Page 1 replaces prods, later
                        // pages append, and an empty result list adds nothing.
                        pageCount = data.getPageCount();
                        if (pageNo == 1) {
                            prods.clear();
                        }
                        List<AppProdDto> appProds = data.getResultList();
                        if (ValidateUtils.isNotEmptyCollection(appProds)) {
                            prods.addAll(appProds);
                        }
                        if (emptyWrapper != null) {
                            emptyWrapper.notifyDataSetChanged();
                        }
                    }
                });

    }

}
