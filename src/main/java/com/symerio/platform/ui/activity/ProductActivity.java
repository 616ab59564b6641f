/*
 * Shows one product's detail screen in four tabs. initData takes the id and kind from the launch
 * intent, or from the launch URI when there is no id extra. loadProductDetail then requests the
 * detail with the saved location. On success, showContent and showProduct record the visit in the
 * local history table and build the tab pager. The loaded product, id and kind are exposed through
 * getters. A failed or empty load shows the empty view, and tapping it repeats the request while
 * an id is known.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.symerio.platform.R;
import com.symerio.platform.api.ProductService;
import com.symerio.platform.adapter.TitleFragmentPagerAdapter;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.NoScrollViewPager;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.EventBusDto;
import com.symerio.platform.entity.ProducHistory;
import com.symerio.platform.entity.ProductDetailDto;
import com.symerio.platform.greenDao.ProducHistoryDao;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;
import com.symerio.platform.ui.fragment.ProdAdviseFragment;
import com.symerio.platform.ui.fragment.ProdCommentFragment;
import com.symerio.platform.ui.fragment.ProdNewFragment;
import com.symerio.platform.ui.fragment.ProdWebViewFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity extends BaseActivity {

    NoScrollViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Assigned in initView. loadProductDetail reads "lon" and "lat" from it and onDestroy writes
     * "tempId", so both depend on initView having run first.
     */
    SearchHistoryStore prefsUtil;
    private String productId;
    /**
     * Null until a detail response arrives; showProduct stores the response here even when it is
     * null.
     */
    private ProductDetailDto product;
    /**
     * Starts from the "kind" extra and is replaced by the server's value in saveHistory, so the
     * tab labels follow the loaded product.
     */
    private int kind; //0:商品；1:服务；2:套餐
    /**
     * Static, so one value is shared by every instance; while it is true, the back key posts an
     * event instead of finishing this screen.
     */
    public static boolean postEventOnBack;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_prod;
    }

    @Override
    public void initView() {
        viewPager = findView(R.id.viewpager);
        tabLayout = findView(R.id.tab);
        prefsUtil = SearchHistoryStore.getInstance(this);
        LinearLayout emptyLayout = findView(R.id.ll_empty_view);
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when an id is known; with no id the tap does nothing.
                if (!ValidateUtils.isNotEmpty(productId)) {
                    return;
                }
                loadProductDetail();
            }
        });
    }

    public ProductDetailDto getProduct() {
        return product;
    }
    public String getProductId() {
        return productId;
    }

    public Integer getKind() {
        return kind;
    }

    @Override
    public void initData() {
        productId = getIntent().getStringExtra("id");
        if (ValidateUtils.isNotEmpty(productId)) {
            // Drops a ".0" from ids sent as number text, e.g. "42.0" becomes "42".
            productId = productId.replace(".0", "");
        }
        // Falls back to 0 when the extra is absent.
        kind = getIntent().getIntExtra("kind", 0);
        if (ValidateUtils.isEmpty(productId)) {
            String dataString = getIntent().getDataString();
            if (ValidateUtils.isNotEmpty(dataString)) {
                // Takes the text after the first '=' of the launch URI, up to the next '&', e.g.
                // "...?id=42&a=b" gives "42". Without any '=' the id stays unset.
                int eq = dataString.indexOf('=');
                if (eq >= 0) {
                    String value = dataString.substring(eq + 1);
                    int amp = value.indexOf('&');
                    productId = amp >= 0 ? value.substring(0, amp) : value;
                }
            }
        }
        // Runs even when no id was found, so the request can go out with a null or empty id.
        loadProductDetail();
    }

    //详情接口
    private void loadProductDetail() {
        // Both default to "" when no location has been saved.
        String lon = prefsUtil.getString("lon", "");
        String lat = prefsUtil.getString("lat", "");
        RetrofitClient retrofitClient = RetrofitClient.getInstance(ProductActivity.this);
        ProductService service;
        // A signed-in client uses the token-bearing service; otherwise the public one is used.
        if (retrofitClient.hasToken()) {
            service = retrofitClient.createService(ProductService.class);
        } else {
            service = retrofitClient.createPublicService(ProductService.class);
        }
        service
                .getProductDetail(productId, productId, lon, lat, null, (kind + "").replace(".0", ""))
                .compose(RxSchedulers.<ProductDetailDto>composeSchedulers())
                .subscribe(new BaseObserver<ProductDetailDto>(ProductActivity.this, true) {
                    @Override
                    public void onSuccess(ProductDetailDto data) {
                        Logger.d("商品详情页数据：" + JsonUtils.toJson(data));
                        // The pager is made visible first; if the response is null, showProduct
                        // switches back to the empty view.
                        showContent();
                        showProduct(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base handling, the empty view shows a retry message, and its
                        // click listener repeats this request.
                        showEmpty("连接异常，请点击重试！");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands every result to the UMeng share SDK, which completes its share and login flows
        // through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored "tempId" when this screen is destroyed.
        prefsUtil.putString("tempId", "");
    }

    public void showProduct(ProductDetailDto data) {
        product = data;
        if (product == null) {
            showEmpty("商品不存在！");
            return;
        }
        // History is saved before the tabs are built because saveHistory overwrites kind, and kind
        // picks the first tab's label below.
        saveHistory(product);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new ProdNewFragment());
        fragments.add(new ProdWebViewFragment());
        fragments.add(new ProdCommentFragment());
        fragments.add(new ProdAdviseFragment());
        TitleFragmentPagerAdapter adapter;
        // Kind 0 gets the goods label for the first tab; every other kind, including 1 and 2, gets
        // the service label.
        if (kind == 0) {
            adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"商品", "详情", "评价", "咨询"});
        } else {
            adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, new String[]{"服务", "详情", "评价", "咨询"});
        }
        //设置ViewPage默认预加载数量,等于fragment的数量，所有fragment都会被加载
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
    }

    private void saveHistory(ProductDetailDto data) {
        kind = data.getKind();
        ProducHistoryDao producHistoryDao = BaseApplication.getInstance().getDaoSession().getProducHistoryDao();

        ProducHistory producHistory = producHistoryDao
                .load(Long.parseLong(data.getProdId().replace(".0", "")));
        // A product already in history only gets a new timestamp and keeps its first JSON
        // snapshot; a new one is inserted with a fastjson snapshot of the detail.
        if (producHistory != null) {
            producHistory.setTime(System.currentTimeMillis());
            producHistoryDao.update(producHistory);
        } else {
            ProducHistory prodHistory = new ProducHistory();
            prodHistory.setId(Long.parseLong(data.getProdId().replace(".0", "")));
            prodHistory.setJson(JSON.toJSONString(data));
            prodHistory.setTime(System.currentTimeMillis());
            producHistoryDao.insert(prodHistory);
        }
    }

    private void showEmpty(String text) {
        LinearLayout emptyView = findView(R.id.ll_empty_view);
        emptyView.setVisibility(View.VISIBLE);
        TextView emptyText = (TextView) findView(R.id.tvListEmptyTitle);
        emptyText.setText(text);
        viewPager.setVisibility(View.GONE);
    }

    private void showContent() {
        LinearLayout emptyView = findView(R.id.ll_empty_view);
        emptyView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While the flag is set the activity is not finished here; the key only posts an
        // EventBusDto with code 2 to the default bus.
        if (postEventOnBack) {
            EventBus.getDefault().post(new EventBusDto(2));
        } else {
            super.onBackPressed();
        }
    }
}
