/*
 * Shows one product, taken from the hosting ProductActivity, and lets the user choose options, add
 * it to the cart, order it, favourite it, share it, contact service and ask for an arrival notice.
 * initView resolves the views and registers for EventBus, initListener attaches the click and drag
 * listeners, and initData reads the product and starts the chain bindProductViews →
 * bindProductInfo → bindPriceAndProps → findSkuIdByProps and showPromotions. The shared fields
 * prodDetail, kind, selectedSkuId, skuStocks and serveType feed the ProductChooseDialog, which
 * reports back through onTaskUpdate (cart), onTaskError (order), onStep (count) and onNameSet.
 * Network calls go through RetrofitManager and are observed on the main thread, and errors
 * containing "401" clear the login session. Drag callbacks collapse or expand the scroll view and
 * details layout by animating their top margins.
 */
package com.symerio.platform.ui.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.alibaba.fastjson.JSON;
import com.google.android.flexbox.FlexboxLayout;
import com.symerio.platform.R;
import com.symerio.platform.api.ApiConfig;
import com.symerio.platform.callback.ActionListener;
import com.symerio.platform.callback.PermissionCallback;
import com.symerio.platform.callback.TaskListener;
import com.symerio.platform.common.easuiUtils.AccountUtils;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.DimenUtils;
import com.symerio.platform.common.utils.DropdownLayout;
import com.symerio.platform.common.utils.GlideImageLoader;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ProductChooseDialog;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ShareHelper;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.common.utils.VisScrollView;
import com.symerio.platform.entity.AppMarketingDto;
import com.symerio.platform.entity.ComboProd;
import com.symerio.platform.entity.EventBusDto;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.ProductDetailDto;
import com.symerio.platform.entity.ProductPropertyDto;
import com.symerio.platform.entity.ProductPropertyValueDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SerAdderssDto;
import com.symerio.platform.entity.SkuDto;
import com.symerio.platform.interfaces.OnDownListener;
import com.symerio.platform.network.ApiService;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.CustomerServiceWebActivity;
import com.symerio.platform.ui.activity.LoginActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.activity.SelectSerAddrActivity;
import com.symerio.platform.ui.activity.ShopIndexActivity;
import com.symerio.platform.ui.activity.SiteIndexActivity;
import com.symerio.platform.ui.activity.SubmitOrderActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;
import com.symerio.platform.ui.base.BaseFragment;
import com.symerio.platform.ui.base.MainActivity;
import com.symerio.platform.widgets.WebViewByOnError;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProdNewFragment extends BaseFragment implements TaskListener, ActionListener, OnDownListener, ProductChooseDialog.NameListener {

    /**
     * Image URLs for the banner; bindProductViews replaces this list with the product's pictures
     * before bindProductInfo hands it to the banner.
     */
    private List<String> prodPics = new ArrayList<>();
    List<SerAdderssDto> addresses = new ArrayList<>();
    /**
     * Product kind, copied from the product in initData and again in bindPriceAndProps; 0 selects
     * the goods paths (stock text, plain cart call, arrival notice), any other value the service
     * paths that need a site.
     */
    private int kind = 0;
    /**
     * True while a margin animation runs; animateLayoutOffset's listener sets and clears it, and
     * the EventBusDto handler checks it to drop events in the meantime.
     */
    private boolean animating = false;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_new_prod;
    }

    @Override
    public void initView() {

        // Every view reference is resolved here, so initListener, initData and the click handlers
        // depend on initView having run first.
        scrollView = (VisScrollView) findView(R.id.scrollView);
        detailsLayout = (DropdownLayout) findView(R.id.ll_details);
        favorIcon = (ImageView) findView(R.id.ivFavor);
        buyButton = (Button) findView(R.id.btnBuy);
        kefuLayout = (RelativeLayout) findView(R.id.rl_kefu);
        collectText = (TextView) findView(R.id.tvCollect);
        collectLayout = (RelativeLayout) findView(R.id.btnCollect);

        cartLayout = (RelativeLayout) findView(R.id.rlShopCart);
        cartNumberText = (TextView) findView(R.id.tvCartNumber);

        rootSiteView = (RelativeLayout) findView(R.id.root_site);


        viewPager = (ViewPager) findView(R.id.vp);

        prodTab = (TextView) findView(R.id.tv_sp);
        customerServiceTab = (TextView) findView(R.id.tv_cs);

        prefHelper = SearchHistoryStore.getInstance(getActivity());
        banner = (Banner) findView(R.id.banner);

        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
        nameText = (TextView) findView(R.id.tvName);

        cashText = (TextView) findView(R.id.tvProdCash);

        briefLayout = (LinearLayout) findView(R.id.ll_brief);
        briefText = (TextView) findView(R.id.tvBrief);

        youhuiLayout = (FlexboxLayout) findView(R.id.ll_youhui);
        propValueText = (TextView) findView(R.id.tvPropValue);


        statusText = (TextView) findView(R.id.tv_status);

        priceText = (TextView) findView(R.id.tvPrice);


        serAddrText = (TextView) findView(R.id.tv_serAddr);

        stocksText = (TextView) findView(R.id.tv_stocks);

        siteText = (TextView) findView(R.id.tv_site);

        locationText = (TextView) findView(R.id.tv_location);


        shopAddrText = (TextView) findView(R.id.tv_shopAddr);
        changeTipText = (TextView) findView(R.id.tv_change_tip);

        siteLayout = (LinearLayout) findView(R.id.ll_site);
        shopAddrLayout = (LinearLayout) findView(R.id.ll_shopAdd);
        rootSiteLayout = (LinearLayout) findView(R.id.ll_root_site);


        shopNameText = (TextView) findView(R.id.tv_shop_name);
        homeTab = (TextView) findView(R.id.tv_home);
        // The home tab starts selected in the highlight colour; selectServeTab moves the selection
        // later.
        homeTab.setSelected(true);
        homeTab.setTextColor(getResources().getColor(R.color.colorSelect));
        shopTab = (TextView) findView(R.id.tv_shop);

        typeLayout = (LinearLayout) findView(R.id.ll_type);
        shopLayout = (LinearLayout) findView(R.id.ll_shop);

        serviceBenefitText = (TextView) findView(R.id.tv_detail_serieous);
        contentLayout = (LinearLayout) findView(R.id.ll_content);

        serSeriousLayout = (LinearLayout) findView(R.id.ll_ser_serious);
        prodContentLayout = (LinearLayout) findView(R.id.llToProdContent);
        propValueLayout = (RelativeLayout) findView(R.id.rlSelectPropValue);
        webView = (WebViewByOnError) findView(R.id.wview);


        // Paired with the unregister in onDestroy; the two @Subscribe handlers receive events only
        // between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {

        // Click and drag listeners are attached only here, so until initListener runs these views do not
        // respond.
        scrollView.setOnDownListener(this);
        detailsLayout.setOnDownListener(this);

        kefuLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        findView(R.id.btnAddCart).setOnClickListener(this);

        collectLayout.setOnClickListener(this);
        prodTab.setOnClickListener(this);
        customerServiceTab.setOnClickListener(this);
        propValueLayout.setOnClickListener(this);
        prodContentLayout.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        shopTab.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        siteLayout.setOnClickListener(this);
        siteText.setOnClickListener(this);
        changeTipText.setOnClickListener(this);
        findView(R.id.img_arrow_site).setOnClickListener(this);
        findView(R.id.ll_site_root).setOnClickListener(this);
        // The site arrow starts disabled and is enabled only when selectServeTab picks the shop
        // tab.
        findView(R.id.img_arrow_site).setEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }


    /**
     * Stock of the chosen SKU, passed to the chooser dialog when it is first built;
     * findSkuIdByProps writes only non-zero stock here, so a matched SKU with 0 stock leaves the
     * earlier value.
     */
    private int skuStocks;
    /**
     * Id of the SKU the current selection maps to; 0 when the product has neither properties nor
     * SKUs. Used for promotions, the site picker, the service URL and arrival notices.
     */
    private long selectedSkuId;
    /**
     * The product on screen; set in initData from the activity and replaced after each successful
     * reload in loadProductDetail.
     */
    private ProductDetailDto prodDetail;
    private VisScrollView scrollView;
    private DropdownLayout detailsLayout;
    private Button buyButton;
    TextView collectText;
    RelativeLayout collectLayout;
    private RelativeLayout cartLayout;
    RelativeLayout kefuLayout;
    private RelativeLayout rootSiteView;
    TextView cartNumberText;
    private Banner banner;
    private TextView nameText;
    private TextView cashText;
    private LinearLayout briefLayout, rootSiteLayout;
    private TextView briefText;
    private FlexboxLayout youhuiLayout;
    private TextView propValueText;
    private TextView statusText;
    private TextView priceText;
    private TextView stocksText;
    private TextView siteText;
    private TextView locationText;
    private TextView serAddrText;
    private TextView shopAddrText;
    private TextView shopNameText;
    private TextView homeTab;
    private TextView shopTab;
    private TextView prodTab;
    private TextView customerServiceTab;

    private TextView serviceBenefitText;

    private LinearLayout typeLayout;
    private LinearLayout shopLayout;
    private LinearLayout siteLayout;
    private LinearLayout shopAddrLayout;
    private LinearLayout contentLayout;
    private LinearLayout serSeriousLayout;
    private LinearLayout prodContentLayout;
    private RelativeLayout propValueLayout;
    ImageView favorIcon;


    WebViewByOnError webView;
    /**
     * Favourite state as last reported by the server in loadCollectState; the collect button
     * toggles against this value.
     */
    boolean collected;

    SearchHistoryStore prefHelper;
    private String prodId;


    private TextView changeTipText;
    private String shopName;

    /**
     * URLs for the two web tabs, built in initData from ApiConfig.baseUrl and the stripped product
     * id; switchDetailTab loads one of them.
     */
    String prodParamsUrl;
    String prodContentUrl;

    private ViewPager viewPager;

    /**
     * Cached chooser dialog; showCartDialog builds it on first use and loadProductDetail resets it
     * to null after a reload.
     */
    public ProductChooseDialog addCartDialog = null;

    /**
     * 0 when the home tab is selected and 1 for the shop tab, as set by selectServeTab; sent with
     * service cart requests and orders.
     */
    private int serveType;
    /**
     * Written only for kind 0 in findSkuIdByProps, true when the matched SKU has 0 stock;
     * setArrivalNoticeButton reads it.
     */
    boolean outOfStock = false;

    private TipDialog phoneDialog;

    /**
     * Negative top margin computed in onPositive; a collapse animates the margins from 0 to this
     * value and an expand animates them back to 0.
     */
    private int collapseOffset;



    /**
     * EventBus回调
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventCommonBean bean) {

        // Tag 2 is also what this fragment posts after a successful add to cart, so this handler
        // refreshes its own cart badge as well.
        if (bean.tag == 2) {
            loadCartCount();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventBusDto dto) {

        // Events that arrive during an animation are dropped, not queued.
        if (animating) {
            return;
        }

        // Type 2 expands the views: margins go from collapseOffset back to 0, and postEventOnBack
        // ends up false.
        if (dto.getType() == 2) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(collapseOffset, 0);
            animateLayoutOffset(valueAnimator, false);
        }

    }

    @Override
    public void onNegative() {
        // Same expand path as the type 2 event, but without the animating check.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(collapseOffset, 0);
        animateLayoutOffset(valueAnimator, false);
    }

    /**
     * Length in milliseconds of each collapse or expand animation.
     */
    private int animDuration = 500;

    /**
     * Applies the same animated value as top margin to the details layout and the scroll view on
     * every frame, so both move as one block; for example 0 to -1200 over 500 ms with
     * deceleration. When the animation ends, postEvent is stored in
     * ProductActivity.postEventOnBack: true after a collapse, false after an expand.
     */
    private void animateLayoutOffset(ValueAnimator valueAnimator, final boolean postEvent) {

        valueAnimator.setDuration(animDuration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Both views must sit in a RelativeLayout, since their layout params are cast to
                // RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailsLayout.getLayoutParams();
                params.topMargin = (int) animation.getAnimatedValue();
                detailsLayout.setLayoutParams(params);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                params2.topMargin = (int) animation.getAnimatedValue();
                scrollView.setLayoutParams(params2);
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (postEvent) {
                    ProductActivity.postEventOnBack = true;
                } else {
                    ProductActivity.postEventOnBack = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.start();
    }

    @Override
    public void initData() {

        // When the activity has no product the method returns before any view is filled or any
        // request is made.
        prodDetail = ((ProductActivity) getActivity()).getProduct();

        Logger.d("商品详情数据：" + JSON.toJSONString(prodDetail));

        if (prodDetail == null) {
            return;
        }
        // The id may arrive with a ".0" suffix, e.g. "1234.0" becomes "1234"; the favourite,
        // reload and cart calls use this stripped id.
        prodId = prodDetail.getProdId().replace(".0", "");
        kind = prodDetail.getKind();

        // Must come after the null check, because updateBuyButton reads the kind and serve type
        // from prodDetail.
        updateBuyButton();

        loadCollectState();

        // The cart count needs the authenticated API, so it is loaded only for a logged-in user;
        // loadCollectState does the same check itself.
        if (ValidateUtils.isLoggedIn()) {
            loadCartCount();
        }

        // Kinds 1, 2 and 8 show the service site block; every other kind hides it and shows the
        // delivery province and city instead, with the row hidden and a fixed placeholder text
        // when the province is empty.
        if (kind == 1 || kind == 2 || kind == 8) {
            shopAddrLayout.setVisibility(View.GONE);
            rootSiteView.setVisibility(View.VISIBLE);
        } else {
            shopAddrLayout.setVisibility(TextUtils.isEmpty(prodDetail.getDeliveryProvince()) ? View.GONE : View.VISIBLE);
            String address = TextUtils.isEmpty(prodDetail.getDeliveryProvince()) ? "暂无地址" : prodDetail.getDeliveryProvince() + prodDetail.getDeliveryCity();
            shopAddrText.setText(address.replace("市辖区", ""));
            rootSiteView.setVisibility(View.GONE);
            rootSiteLayout.setVisibility(View.GONE);
        }


        // The serve type may come as "1" or "1.0", so both forms are compared: 0 shows only the
        // home tab, 1 shows only the shop tab and selects it, 2 shows both; any other value leaves
        // the tabs unchanged.
        String type = prodDetail.getServeType();
        if (ValidateUtils.isNotEmpty(type) && (type.equals("0.0") || type.equals("0"))) {
            shopTab.setVisibility(View.INVISIBLE);
            homeTab.setVisibility(View.VISIBLE);
        } else if (ValidateUtils.isNotEmpty(type) && (type.equals("1.0") || type.equals("1"))) {
            shopTab.setVisibility(View.VISIBLE);
            homeTab.setVisibility(View.GONE);
            selectServeTab(shopTab);
        } else if (ValidateUtils.isNotEmpty(type) && (type.equals("2.0") || type.equals("2"))) {
            shopTab.setVisibility(View.VISIBLE);
            homeTab.setVisibility(View.VISIBLE);
        }


        // The address text also serves as the site test: an empty full address hides the type row
        // and disables the site views below.
        serAddrText.setText(AppUtils.getFullAddress(prodDetail.getSite()));

        boolean isNoSite = TextUtils.isEmpty(serAddrText.getText().toString());
        typeLayout.setVisibility(isNoSite ? View.GONE : View.VISIBLE);

        // Mode 0 binds the initial data; bindProductViews then runs bindProductInfo and the price
        // and property binding.
        bindProductViews(0);


        findView(R.id.tv_change_tip).setVisibility(kind == 1 ? View.GONE : View.VISIBLE);
        findView(R.id.img_arrow_site).setVisibility(kind == 1 ? View.GONE : View.VISIBLE);

        findView(R.id.tv_change_tip).setVisibility(kind == 8 ? View.GONE : View.VISIBLE);
        findView(R.id.img_arrow_site).setVisibility(kind == 8 ? View.GONE : View.VISIBLE);
        findView(R.id.ll_site_root).setEnabled(!isNoSite);
        findView(R.id.ll_site).setEnabled(!isNoSite);
        findView(R.id.tv_site).setEnabled(!isNoSite);


        String prodIdx = prodDetail.getProdId().replace(".0", "");

        // Both URLs use the same stripped id; tab 0 opens on the content page.
        prodContentUrl = ApiConfig.baseUrl + "productContent/" + prodIdx;
        prodParamsUrl = ApiConfig.baseUrl + "getProdParams/" + prodIdx;
        switchDetailTab(0);

    }

    /**
     * Sets buy button visibility from kind, serve type and login; serve types "0" and "2" count as
     * home service. Logged out, the button always shows for the kinds handled here. Logged in,
     * kind 0 needs a default address and home service needs a default service address. Kinds other
     * than 0, 1, 2 and 8 leave the visibility unchanged. Example: kind 1 with serve type "1.0" is
     * not home service, so the button shows.
     */
    private void updateBuyButton() {

        int kind = prodDetail.getKind();
        String serveType = prodDetail.getServeType().replace(".0", "");

        boolean isHome = false;

        if (ValidateUtils.isNotEmpty(serveType) && (serveType.equals("0") || serveType.equals("2"))) {
            isHome = true;
        }


        if (kind == 0) {

            if (ValidateUtils.isLoggedIn()) {
                buyButton.setVisibility(prodDetail.hasDefaultAddr ? View.VISIBLE : View.GONE);
            } else {
                buyButton.setVisibility(View.VISIBLE);
            }
        }

        if (kind == 1) {
            if (isHome) {
                if (ValidateUtils.isLoggedIn()) {
                    buyButton.setVisibility(prodDetail.isHasDefaultServiceAddr() ? View.VISIBLE : View.GONE);
                } else {
                    buyButton.setVisibility(View.VISIBLE);
                }

            } else {

                buyButton.setVisibility(View.VISIBLE);
            }
        }

        if (kind == 2) {
            // For kind 2 the address rule applies only when the product has a visit; without one
            // the button always shows.
            if (!prodDetail.isHasVisit()) {
                buyButton.setVisibility(View.VISIBLE);
            } else {
                if (ValidateUtils.isLoggedIn()) {
                    buyButton.setVisibility(prodDetail.isHasDefaultServiceAddr() ? View.VISIBLE : View.GONE);
                } else {
                    buyButton.setVisibility(View.VISIBLE);
                }
            }
        }

        if (kind == 8) {
            if (isHome) {
                if (ValidateUtils.isLoggedIn()) {
                    buyButton.setVisibility(prodDetail.isHasDefaultServiceAddr() ? View.VISIBLE : View.GONE);
                } else {
                    buyButton.setVisibility(View.VISIBLE);
                }
            } else {

                buyButton.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Must run after prodPics is set, because the banner takes the list here; auto play is turned
     * off.
     */
    private void bindProductInfo() {


        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(prodPics);
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        banner.isAutoPlay(false);
        banner.setIndicatorGravity(BannerConfig.CENTER);
        banner.start();
        nameText.setText(prodDetail.getName());


        if (ValidateUtils.isNotEmpty(prodDetail.getShopName())) {
            shopName = prodDetail.getShopName();
            shopNameText.setText(shopName);
        }

        if (ValidateUtils.isNotEmpty(prodDetail.getBrief())) {
            briefLayout.setVisibility(View.VISIBLE);
            briefText.setText(prodDetail.getBrief());
        } else {
            briefLayout.setVisibility(View.GONE);
        }


        // Any status other than 1 marks the product as off the shelf: a notice appears and the
        // property row stops taking clicks. onTaskError blocks orders with the same test.
        if (prodDetail.getStatus() != 1) {
            statusText.setText("该商品已下架");
            propValueLayout.setClickable(false);
        }

        // Starts with a count of 1 in the selected-values text.
        bindPriceAndProps(1);
    }


    /**
     * "propId:valueId" pairs of the selected property values, rebuilt on every bindPriceAndProps
     * call and matched against each SKU's property string.
     */
    List<String> propKeys = new ArrayList<>();

    /**
     * Handles three cases. With properties it collects the selected values and lets
     * findSkuIdByProps pick the SKU and prices. Without properties but with SKUs it uses the first
     * SKU. With neither it shows the product's own price and, for goods, a stock of 0. Example:
     * selected values "Red" and "L" with num 2 give the text "Red、L、2 件".
     */
    private void bindPriceAndProps(int num) {

        if (prodDetail == null) {
            return;
        }

        DecimalFormat df;

        if (ValidateUtils.isNotEmptyCollection(prodDetail.getProdPropList())) {
            propKeys.clear();
            String propValues = "";

            for (ProductPropertyDto dto : prodDetail.getProdPropList()) {

                if (ValidateUtils.isNotEmptyCollection(dto.getProdPropValList())) {


                    for (ProductPropertyValueDto dto2 : dto.getProdPropValList()) {
                        if (dto2.IsSelected()) {
                            propValues += dto2.getName() + "、";
                            propKeys.add(dto2.getPropId() + ":" + dto2.getValueId());
                        }
                    }

                }
            }

            String propValue = propValues + num + " 件";
            propValueText.setText(propValue);

            // findSkuIdByProps also writes skuStocks, outOfStock and the price texts for a matched
            // SKU, so it must run before setArrivalNoticeButton reads outOfStock.
            selectedSkuId = findSkuIdByProps(propKeys);

            kind = prodDetail.getKind();

            if (kind == 0) {
                setArrivalNoticeButton();
            }
        } else if (ValidateUtils.isNotEmptyCollection(prodDetail.getSkuList())) {

            selectedSkuId = prodDetail.getSkuList().get(0).getSkuId();
            skuStocks = prodDetail.getSkuList().get(0).getStocks();
            if (prodDetail.getKind() == 0) {
                stocksText.setText("库存 " + prodDetail.getSkuList().get(0).getStocks() + "".replace(".0", ""));
            }

            df = new DecimalFormat("0.00");
            cashText.setText("现价 ¥ " + df.format(prodDetail.getSkuList().get(0).getCash()));
            // An original price of 0 hides the struck-through price; otherwise it is shown with
            // strike-through paint.
            if (prodDetail.getPrice().doubleValue() == 0) {
                priceText.setVisibility(View.GONE);
            } else {
                priceText.setText("原价 ¥ " + df.format(prodDetail.getPrice()));
                priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            if (prodDetail.getKind() == 0) {
                stocksText.setText("库存 0");
            }
            // 0 marks "no SKU"; with an empty SKU list, showPromotions then just hides the
            // promotion row.
            selectedSkuId = 0;

            df = new DecimalFormat("0.00");
            cashText.setText("现价 ¥ " + df.format(prodDetail.getCash()));
            if (prodDetail.getPrice().doubleValue() == 0) {
                priceText.setVisibility(View.GONE);
            } else {
                priceText.setText("原价 ¥ " + df.format(prodDetail.getPrice()));
                priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        // Promotions follow the SKU chosen above, so they are rebuilt whenever the selection or
        // the count is rebound.
        showPromotions(selectedSkuId);


    }

    /**
     * Rebuilds the promotion chips from the SKUs' rule lists, adding chips only for the SKU whose
     * id matches, or for every SKU when skuId is 0. Old chips are removed only when the SKU list
     * and id pass the first check; otherwise the row is just hidden.
     */
    private void showPromotions(long skuId) {
        if (prodDetail == null) {
            return;
        }

        boolean show = false;
        if (ValidateUtils.isNotEmptyCollection(prodDetail.getSkuList()) && ValidateUtils.isNotEmptyObject(skuId)) {

            youhuiLayout.removeAllViews();

            for (SkuDto skuDto : prodDetail.getSkuList()) {
                if (ValidateUtils.isNotEmptyCollection(skuDto.getRuleList()) && ValidateUtils.isNotEmptyObject(skuDto.getSkuId()) && (skuId == skuDto.getSkuId() || skuId == 0)) {

                    for (AppMarketingDto dto : skuDto.getRuleList()) {
                        if (ValidateUtils.isNotEmptyObject(dto)) {

                            View item = View.inflate(getActivity(), R.layout.youhui_item, null);
                            TextView tv = (TextView) item.findViewById(R.id.tv_youhui);
                            tv.setText(dto.getPromotionInfo());
                            youhuiLayout.addView(item);
                            show = true;
                        }
                    }

                }
            }
        }

        // Visible only if this call added at least one chip.
        youhuiLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Greys both tabs, then highlights target. The shop tab sets serveType 1 and shows and enables
     * the site arrow, the change tip and the site text; any other tab sets serveType 0 and hides
     * or disables them.
     */
    private void selectServeTab(TextView target) {
        homeTab.setSelected(false);
        shopTab.setSelected(false);


        homeTab.setTextColor(Color.GRAY);
        shopTab.setTextColor(Color.GRAY);


        target.setSelected(true);
        target.setTextColor(getResources().getColor(R.color.colorSelect));

        if (target.getId() == R.id.tv_shop) {
            this.serveType = 1;
            changeTipText.setVisibility(View.VISIBLE);
            findView(R.id.img_arrow_site).setVisibility(View.VISIBLE);
            findView(R.id.img_arrow_site).setEnabled(true);
            siteText.setEnabled(true);
        } else {
            this.serveType = 0;
            changeTipText.setVisibility(View.GONE);
            findView(R.id.img_arrow_site).setVisibility(View.GONE);
            findView(R.id.img_arrow_site).setEnabled(false);
            siteText.setEnabled(false);
        }

    }


    /**
     * Returns the id of the first SKU whose property string holds every key in list, and for that
     * SKU updates the stock text and outOfStock (kind 0 only) and the price texts. The first SKU
     * is read before any check, so the SKU list must have at least one entry; that SKU's id is
     * also the result when nothing matches or list is empty.
     */
    private long findSkuIdByProps(List<String> list) {


        if (ValidateUtils.isEmptyCollection(list)) {
            return prodDetail.getSkuList().get(0).getSkuId();
        }

        long id = prodDetail.getSkuList().get(0).getSkuId();

        if (prodDetail.getSkuList().get(0).getStocks() != 0) {
            skuStocks = prodDetail.getSkuList().get(0).getStocks();
        }


        if (prodDetail.getSkuList() != null) {


            boolean flag = true;

            for (SkuDto dto : prodDetail.getSkuList()) {
                flag = true;
                for (int i = 0; i < list.size(); i++) {
                    // Keys are compared without ".0" parts, e.g. "3.0:7.0" becomes "3:7";
                    // containsPropKey then demands whole-number boundaries.
                    if (!containsPropKey(dto.getProperties(), list.get(i).replace(".0", ""))) {
                        flag = false;
                        break;
                    }

                }

                // Only the first match counts; the break below ends the scan.
                if (flag) {
                    id = dto.getSkuId();

                    if (dto.getStocks() != 0) {
                        skuStocks = dto.getStocks();
                    }

                    if (prodDetail.getKind() == 0) {
                        stocksText.setText("库存 " + dto.getStocks() + "".replace(".0", ""));

                        if (dto.getStocks() == 0) {
                            outOfStock = true;
                        } else {
                            outOfStock = false;
                        }
                    }

                    DecimalFormat df = new DecimalFormat("0.00");
                    cashText.setText("现价 ¥ " + df.format(dto.getCash()));
                    if (prodDetail.getPrice().doubleValue() == 0) {
                        priceText.setVisibility(View.GONE);
                    } else {
                        priceText.setText("¥ " + df.format(prodDetail.getPrice()));
                        priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }

                    break;
                }
            }
        }


        return id;
    }

    /**
     * Looks for key in props as a whole token: the characters just before and after a hit must not
     * be digits or '.', so part of a longer number does not match. Trace for props "12:3,2:30,2:3"
     * and key "2:3": the hit at index 1 follows '1' and fails, the hit at 5 is followed by '0' and
     * fails, and the hit at 10 reaches the end of the string, so the result is true.
     */
    private static boolean containsPropKey(String props, String key) {
        int from = props.indexOf(key);
        while (from >= 0) {
            int end = from + key.length();
            boolean startOk = from == 0 || !(Character.isDigit(props.charAt(from - 1)) || props.charAt(from - 1) == '.');
            boolean endOk = end == props.length() || !(Character.isDigit(props.charAt(end)) || props.charAt(end) == '.');
            if (startOk && endOk) {
                return true;
            }
            // Resumes one character past the last hit, so overlapping occurrences are tried too.
            from = props.indexOf(key, from + 1);
        }
        return false;
    }

    /**
     * Reloads the product from the server. Mode 0 uses the saved "lon"/"lat" with an empty temp
     * id; any other mode uses the temporary location and temp id. A stored token selects the
     * authenticated API. On status 1 the product is replaced, the cached dialog is dropped so the
     * next one is built from the new data, and all views are rebound with the same mode; other
     * statuses leave the screen unchanged.
     */
    private void loadProductDetail(final int mode) {

        String lon;
        String lat;
        String tempId = "";


        if (mode == 0) {
            lon = prefHelper.getString("lon", "");
            lat = prefHelper.getString("lat", "");
        } else {
            lon = prefHelper.getString("tempLon", "");
            lat = prefHelper.getString("tempLat", "");
            tempId = prefHelper.getString("tempId", "");
        }

        RetrofitManager retrofitManager = RetrofitManager.getInstance(getActivity());
        ApiService apiService;

        if (retrofitManager.hasToken()) {
            apiService = retrofitManager.getAuthApi();
        } else {
            apiService = retrofitManager.getApi();
        }

        // The same stripped id fills two parameters of getProductDetail.
        apiService.getProductDetail(prodId, prodId, lon, lat, tempId, (kind + "").replace(".0", ""))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProdNewFragment.this.handleError(e);
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto dto) {

                        if (dto.getStatus() == 1) {
                            prodDetail = dto.getResult(ProductDetailDto.class);
                            addCartDialog = null;

                            bindProductViews(mode);

                        }
                    }
                });
    }

    /**
     * Fills the screen from prodDetail. Kind 2 lists its combo items, sets the buy button and
     * forces the shop tab; other non-zero kinds show the type row. For every non-zero kind the
     * site name and address come from the product's site, or a placeholder and an empty address
     * when it has none. Kind 0 skips all of this and goes straight to bindProductInfo.
     */
    private void bindProductViews(int mode) {

        prodPics = prodDetail.getProdPics();

        if (kind != 0) {
            if (kind == 2) {
                serSeriousLayout.setVisibility(View.VISIBLE);

                boolean isHome = false;

                // isHome becomes true if any combo item has serve type 0; it decides the buy
                // button below in the same way as updateBuyButton's home case.
                if (ValidateUtils.isNotEmptyCollection(prodDetail.getAppComboProdSkuItems())) {
                    serviceBenefitText.setText("套餐权益");

                    contentLayout.removeAllViews();
                    contentLayout.setBackgroundColor(getResources().getColor(R.color.backGroundColor));
                    for (final ComboProd combo : prodDetail.getAppComboProdSkuItems()) {
                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.prod_item_view, null);
                        TextView tv = (TextView) view.findViewById(R.id.tvName);
                        TextView tv2 = (TextView) view.findViewById(R.id.tvNum);
                        TextView cashText = (TextView) view.findViewById(R.id.tvCash);
                        TextView tv4 = (TextView) view.findViewById(R.id.tv_kind);
                        ImageView imageView = (ImageView) view.findViewById(R.id.ivProdPic);

                        // This local cashText shadows the field of the same name, so only the
                        // item's price view changes here.
                        cashText.setText("￥ " + combo.getPrice());


                        tv.setText(combo.getName());
                        tv2.setText("上门服务 " + combo.getCount() + " 次");


                        if (combo.getServeType() == 0) {
                            isHome = true;
                        }

                        cashText.setTextColor(getResources().getColor(R.color.text_normal));
                        tv2.setVisibility(View.VISIBLE);
                        tv4.setVisibility(View.GONE);
                        ImageLoader2.getInstance().loadUrl(getActivity(), combo.getPic(), imageView);

                        // Tapping a combo item opens ProductActivity for that item's id, with ".0"
                        // stripped.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String prodId = combo.getProdId();

                                Intent intent = new Intent(getActivity(), ProductActivity.class);
                                intent.putExtra("id", prodId.replace(".0", ""));

                                startActivityWithLogin(intent, false);
                            }
                        });


                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.topMargin = DimenUtils.dpToPx(getActivity(), 1.0F);
                        view.setLayoutParams(params);
                        contentLayout.addView(view);
                    }
                }

                if (!isHome) {
                    buyButton.setVisibility(View.VISIBLE);
                } else {
                    if (ValidateUtils.isLoggedIn()) {
                        buyButton.setVisibility(prodDetail.isHasDefaultServiceAddr() ? View.VISIBLE : View.GONE);
                    } else {
                        buyButton.setVisibility(View.VISIBLE);
                    }
                }


                // Kind 2 always uses the shop tab and hides the type row, overriding the
                // visibility set in initData.
                selectServeTab(shopTab);
                typeLayout.setVisibility(View.GONE);
            } else {
                typeLayout.setVisibility(View.VISIBLE);
            }


            siteLayout.setVisibility(View.VISIBLE);
            // Mode 0 (first bind or home tab) picks the tab from the serve type; mode 1 (after
            // choosing a site) always selects the shop tab.
            if (mode == 0) {
                if (ValidateUtils.isNotEmptyObject(prodDetail.getSite())) {
                    siteText.setText(prodDetail.getSite().getName());
                    serAddrText.setText(AppUtils.getFullAddress(prodDetail.getSite()));
                } else {
                    siteText.setText("附近暂无站点");
                    serAddrText.setText("");
                }


                // Only the "0.0", "2.0" and "1.0" forms are tested here, unlike the checks in
                // initData.
                if ((ValidateUtils.isNotEmpty(prodDetail.getServeType()) && prodDetail.getServeType().equals("0.0")) || (ValidateUtils.isNotEmpty(prodDetail.getServeType()) && prodDetail.getServeType().equals("2.0"))) {
                    selectServeTab(homeTab);
                }

                if (ValidateUtils.isNotEmpty(prodDetail.getServeType()) && prodDetail.getServeType().equals("1.0")) {
                    selectServeTab(shopTab);
                }

            } else {
                selectServeTab(shopTab);

                if (ValidateUtils.isNotEmptyObject(prodDetail.getSite())) {
                    siteText.setText(prodDetail.getSite().getName());
                    serAddrText.setText(AppUtils.getFullAddress(prodDetail.getSite()));
                } else {
                    siteText.setText("附近暂无站点");
                    serAddrText.setText("");
                }
            }


        }
        bindProductInfo();

    }

    /**
     * Runs only for a logged-in user. On status 1 the result is cast to Boolean into collected,
     * which drives the icon and the button text; other statuses change nothing.
     */
    private void loadCollectState() {

        if (ValidateUtils.isLoggedIn()) {
            RetrofitManager.getInstance(getActivity()).getAuthApi()
                    .isFavoriteProduct(prodId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ResultDto) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProdNewFragment.this.handleError(e);
                        }

                        @Override
                        public void onFinished() {
                        }

                        public void handleResult(ResultDto dto) {
                            if (dto.getStatus() == 1) {
                                collected = (Boolean) dto.getResult();
                                if (collected) {
                                    ImageLoader2.getInstance().loadResource(getActivity(), R.drawable.collected_icon, favorIcon);
                                    collectText.setText("取消");
                                } else {
                                    ImageLoader2.getInstance().loadResource(getActivity(), R.drawable.collect_icon, favorIcon);
                                    collectText.setText("收藏");
                                }
                            }
                        }
                    });
        }

    }


    /**
     * One toast and one view are reused by every showTipToast call.
     */
    Toast  toast;
    View tipView;

    /**
     * Shows msg in a custom toast at the top, pushed down by a third of the display height; on a
     * display 1920 px high it sits 640 px from the top. Empty or null messages are ignored.
     */
    public void showTipToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        if (tipView == null) {
            tipView = LayoutInflater.from(getActivity()).inflate(R.layout.toast_custom_tip, null);
        }

        TextView tv = (TextView) tipView.findViewById(R.id.textView);
        tv.setText(msg);

        if (toast == null) {
            toast = new Toast(getActivity());
        }

        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);

        int height =  wm.getDefaultDisplay().getHeight();

        toast.setGravity(Gravity.TOP, 0, height/3);

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(tipView);
        toast.show();

    }

    /**
     * Dispatches the clicks registered in initListener by view id.
     */
    @Override
    public void onClick(View v, int viewId) {
        switch (viewId) {
            case R.id.btnAddCart:

                if (!ValidateUtils.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityWithLogin(intent, false);
                    return;
                }

                if (prodDetail == null) {
                    return;
                }

                // Service products (kind above 0) need a site before the dialog opens; goods open
                // it directly. The cart entry points use mode 2 and the buy button mode 3.
                if (prodDetail.getKind() > 0) {
                    if (ValidateUtils.isNotEmptyObject(prodDetail.getSite())) {
                        showCartDialog(prodDetail.getKind(), 2);
                    } else {
                        showToast("该商品附近暂无站点，无法购买");
                    }
                } else {
                    showCartDialog(prodDetail.getKind(), 2);
                }

                break;
            case R.id.btnBuy:

                if (prodDetail == null) {
                    return;
                }

                if (prodDetail.getKind() > 0) {
                    if (ValidateUtils.isNotEmptyObject(prodDetail.getSite())) {
                        showCartDialog(prodDetail.getKind(), 3);
                    } else {
                        showToast("该商品附近暂无站点，无法购买");
                    }
                } else {
                    showCartDialog(prodDetail.getKind(), 3);
                }

                break;
            case R.id.btnCollect:

                if (!ValidateUtils.isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityWithLogin(intent, false);
                    return;
                }

                // The tip toast appears at once, before the server answers; collected is refreshed
                // only after a successful response.
                if (collected) {
                    toggleCollect(false);
                    showTipToast("取消收藏");
                } else {
                    toggleCollect(true);
                    showTipToast("收藏成功");
                }


                break;
            case R.id.img_arrow_site:
            case R.id.tv_change_tip:
                if (prodDetail == null) return;

                Intent intent4 = new Intent(getActivity(), SelectSerAddrActivity.class);
                intent4.putExtra("type", 1);
                intent4.putExtra("prodId", prodDetail.getProdId());
                // The picker's result returns to onActivityResult under request code 2.
                intent4.putExtra("skuId", selectedSkuId + "");
                startActivityForResult(intent4, 2);
                break;
            case R.id.llToProdContent:
                // From API 23 the listed permissions are requested first, and each denied
                // permission gets its own toast; below that the share starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BaseActivity.checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            if (prodDetail != null && ValidateUtils.isNotEmpty(prodDetail.getShareUrl())) {
                                (new ShareHelper(getActivity())).shareWebPage(prodDetail.getPic(), prodDetail.getName(), prodDetail.getShareUrl());
                            } else {
                                AppUtils.showCenterToast(getActivity(), "分享链接有误！");
                            }
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            for (String permission : deniedPermissions) {
                                showToast(permission + "权限被拒绝了");
                            }
                        }
                    });
                } else {
                    if (prodDetail != null && ValidateUtils.isNotEmpty(prodDetail.getShareUrl())) {
                        (new ShareHelper(getActivity())).shareWebPage(prodDetail.getPic(), prodDetail.getName(), prodDetail.getShareUrl());
                    } else {
                        AppUtils.showCenterToast(getActivity(), "分享链接有误！");
                    }
                }


                break;

            case R.id.ll_shop:
                if (prodDetail == null) return;

                Intent intent2 = new Intent(getActivity(), ShopIndexActivity.class);
                String shopId = prodDetail.getShopId() + "".replace(".0", "");
                intent2.putExtra("shopId", shopId);

                startActivityWithLogin(intent2, false);
                break;
            case R.id.ll_site:
            case R.id.ll_site_root:
            case R.id.tv_site:
                if (prodDetail == null) return;
                String site = JsonUtils.toJson(prodDetail.getSite());
                Intent intent3 = new Intent(getActivity(), SiteIndexActivity.class);
                intent3.putExtra("siteJson", site);
                intent3.putExtra("shopName", shopName);

                startActivityWithLogin(intent3, false);
                break;
            case R.id.rlSelectPropValue:

                if (!ValidateUtils.isLoggedIn()) {
                    Intent intent2221 = new Intent(getActivity(), LoginActivity.class);
                    startActivityWithLogin(intent2221, false);
                    return;
                }

                if (prodDetail == null) return;


                if (prodDetail.getKind() > 0) {
                    if (ValidateUtils.isNotEmptyObject(prodDetail.getSite())) {
                        showCartDialog(prodDetail.getKind(), 2);
                    } else {
                        showToast("该商品附近暂无站点，无法购买");
                    }
                } else {
                    showCartDialog(prodDetail.getKind(), 2);
                }

                break;
            case R.id.rlShopCart:
                Intent intent2232 = new Intent(getActivity(), MainActivity.class);
                intent2232.putExtra("tag", 3);
                startActivityWithLogin(intent2232, true);
                break;
            case R.id.rl_kefu:
                if (!ValidateUtils.isLoggedIn()) {
                    Intent intent2231 = new Intent(getActivity(), LoginActivity.class);
                    startActivityWithLogin(intent2231, false);
                    return;
                }

                Intent intent2234 = new Intent(getActivity(), CustomerServiceWebActivity.class);
                // The service URL is ApiConfig.serviceUrl followed by the selected SKU id, "/" and
                // the user id.
                String curUrl = ApiConfig.serviceUrl + selectedSkuId + "/" + ValidateUtils.getUserId();
                intent2234.putExtra("url", curUrl);
                startActivity(intent2234);
                break;
            // tv_cs loads the params URL and tv_sp the content URL, through switchDetailTab.
            case R.id.tv_cs:
                switchDetailTab(1);
                break;
            // The home tab updates the button, selects home and reloads with mode 0 (saved
            // location); the shop tab only shows the button and selects shop, with no reload.
            case R.id.tv_home:
                updateBuyButton();
                selectServeTab(homeTab);
                loadProductDetail(0);
                break;
            case R.id.tv_shop:
                buyButton.setVisibility(View.VISIBLE);
                selectServeTab(shopTab);
                break;
            case R.id.tv_sp:
                switchDetailTab(0);
                break;

        }
    }

    /**
     * The dialog is built only once, with the product, selected SKU id and stock count current at
     * that moment. Later calls only pass the new kind and mode through setModes. Values changed
     * afterwards, such as a new skuStocks, do not reach an existing dialog; a reloaded product
     * drops the cached dialog so the next call builds a new one.
     */
    public void showCartDialog(int kind, int mode) {

        // (see the existing note above on what a cached dialog keeps.)
        if (addCartDialog == null) {
            addCartDialog = new ProductChooseDialog(getActivity(),
                    prodDetail,
                    selectedSkuId,
                    mode,
                    kind, skuStocks);
            addCartDialog.setOnAddShopCarListener(this);
            addCartDialog.setOnSetNameListener(this);

        }
        addCartDialog.setModes(kind, mode);
        addCartDialog.show();

    }

    @Override
    public void onNameSet(String prodPropValues) {
        // The dialog's text replaces the product name shown on the page.
        nameText.setText(prodPropValues);
    }


    /**
     * Saves or cancels the favourite depending on value; after a successful response it re-reads
     * the state through loadCollectState instead of flipping collected locally.
     */
    private void toggleCollect(boolean value) {

        if (!ValidateUtils.isLoggedIn()) {
            showToast("请先登录!");
            return;
        }

        ApiService apiService = RetrofitManager.getInstance(getActivity()).getAuthApi();
        (value ? apiService.saveFavoriteProduct(prodId) : apiService.cancelFavoriteProduct(prodId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProdNewFragment.this.handleError(e);
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            loadCollectState();
                        }
                    }
                });
    }

    /**
     * Reads the cart count as a Double and strips ".0": 5.0 shows "5", 120.0 shows "99+", and 0.0
     * hides the badge.
     */
    private void loadCartCount() {

        RetrofitManager.getInstance(getActivity()).getAuthApi().getCount()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProdNewFragment.this.handleError(e);
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto dto) {

                        if (dto.getStatus() == 1) {
                            String res = String.valueOf(((Double) dto.getResult()).doubleValue());

                            res = res.replace(".0", "");

                            if (!res.equals("0")) {
                                if (Integer.valueOf(Integer.parseInt(res)) > 99) {
                                    cartNumberText.setText("99+");
                                } else {
                                    cartNumberText.setText(res);
                                }
                                cartNumberText.setVisibility(View.VISIBLE);

                            } else {
                                cartNumberText.setVisibility(View.GONE);

                            }

                        }
                    }
                });
    }

    @Override
    public void onTaskUpdate(String prodId, int count, long skuId) {
        if (!ValidateUtils.isLoggedIn()) {
            Intent intent2 = new Intent(getActivity(), LoginActivity.class);
            startActivityWithLogin(intent2, false);
            return;
        }

        if (kind == 0) {
            RetrofitManager.getInstance(getActivity())
                    .getAuthApi()
                    .addToCart(prodId.replace(".0", ""), count, skuId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ResultDto) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProdNewFragment.this.handleError(e);
                        }

                        @Override
                        public void onFinished() {
                        }

                        public void handleResult(ResultDto dto) {

                            if (dto.getStatus() == 1) {
                                EventBus.getDefault().post(new EventCommonBean(2));

                                showToast("加入购物车成功！");
                                addCartDialog.dismiss();
                            } else {
                                showToast(dto.getMsg());
                            }
                        }
                    });
        } else {
            RetrofitManager.getInstance(getActivity())
                    .getAuthApi()
                    .addServiceToCart(prodId.replace(".0", ""), count, skuId, prodDetail.getSite().getId().replace(".0", ""), serveType + "", prodDetail.getKind() + "".replace(".0", ""))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ResultDto) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            ProdNewFragment.this.handleError(e);
                        }

                        @Override
                        public void onFinished() {
                        }

                        public void handleResult(ResultDto dto) {

                            if (dto.getStatus() == 1) {

                                addCartDialog.dismiss();
                                showToast("加入购物车成功！");

                                EventBus.getDefault().post(new EventCommonBean(2));

                            } else {
                                showToast(dto.getMsg());
                            }
                        }
                    });
        }
    }

    // 确定订单
    @Override
    public void onTaskError(String prodId, int count, long skuId) {
        // Order callback from the dialog: needs login and an on-shelf product, then opens
        // SubmitOrderActivity with id, count, SKU and kind as strings. Service kinds also send the
        // site id and a serve type, which is "0" for kind 2 whatever tab is selected.
        if (!ValidateUtils.isLoggedIn()) {
            Intent intent2 = new Intent(getActivity(), LoginActivity.class);
            startActivityWithLogin(intent2, false);
            return;
        }


        if (prodDetail == null) return;

        if (prodDetail.getStatus() != 1) {
            showToast("该商品已下架！");
            return;
        }


        Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
        intent.putExtra("prodId", prodId.replace(".0", ""));
        intent.putExtra("count", count + "");
        intent.putExtra("skuId", (skuId + "").replace(".0", ""));
        intent.putExtra("kind", (kind + "").replace(".0", ""));

        if (kind > 0) {
            intent.putExtra("has", true);
            String serveType2 = kind == 2 ? "0" : (serveType + "");

            intent.putExtra("serveType", serveType2);
            intent.putExtra("siteId", prodDetail.getSite().getId().replace(".0", ""));
        }

        addCartDialog.dismiss();
        startActivityWithLogin(intent, true);
    }

    @Override
    public void onStep(int num) {
        // Called when the count changes in the dialog; rebinding updates the values-and-count
        // text, the SKU and the promotions.
        bindPriceAndProps(num);
    }


    /**
     * Position 0 colours the first tab red and loads prodContentUrl; any other position colours
     * the second tab and loads prodParamsUrl.
     */
    private void switchDetailTab(int position) {

        if (position == 0) {
            prodTab.setTextColor(getActivity().getResources().getColor(R.color.red));
            customerServiceTab.setTextColor(getActivity().getResources().getColor(R.color.black));
            webView.loadUrl(prodContentUrl);
        } else {

            prodTab.setTextColor(getActivity().getResources().getColor(R.color.black));
            customerServiceTab.setTextColor(getActivity().getResources().getColor(R.color.red));
            webView.loadUrl(prodParamsUrl);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request code 2, from the site picker, reloads the product in mode 1;
        // other results are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:

                switch (requestCode) {
                    case 2:
                        loadProductDetail(1);
                        break;

                }

        }
    }

    /**
     * Any error whose text contains "401" is taken as an expired login: the session is cleared and
     * the login screen opened. Other errors are ignored here.
     */
    private void handleError(Throwable e) {

        if (e.toString().contains("401")) {


            clearLoginSession();

            Intent intent2 = new Intent(getActivity(), LoginActivity.class);
            startActivityWithLogin(intent2, false);
        }

    }

    /**
     * Clears the stored account and all tokens, finishes the screen, posts events with tags 0, 3
     * and 4 for other subscribers, and clears the search history.
     */
    private void clearLoginSession() {
        AccountUtils.clearAccount();
        BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();

        finishWithAnim();
        EventBus.getDefault().post(new EventCommonBean(0));
        EventBus.getDefault().post(new EventCommonBean(3));
        EventBus.getDefault().post(new EventCommonBean(4));
        SearchHistoryStore.getInstance(getActivity()).clearHistory(getActivity());
    }


    /**
     * Acts only for an out-of-stock goods selection while a dialog exists: the confirm text
     * changes and the button row is hidden.
     */
    private void setArrivalNoticeButton() {

        if (outOfStock && addCartDialog != null) {

            addCartDialog.getConfirmText().setText("到货通知");
            addCartDialog.getBtnLayout().setVisibility(View.GONE);

        }
    }

    /**
     * Asks whether the selected SKU already has an arrival notice. The phone prompt opens only
     * when the answer is false. Errors show a toast.
     */
    private void requestArrivalNotice() {
        if (ValidateUtils.isLoggedIn())
            RetrofitManager.getInstance(getActivity())
                    .getAuthApi()
                    .isProductSaved(selectedSkuId + "")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ResultDto) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast("网络异常，请稍后重试");
                        }

                        @Override
                        public void onFinished() {
                        }

                        public void handleResult(ResultDto dto2) {

                            // The result must be present and status 1; a false result opens the
                            // phone prompt, true means a notice already exists.
                            if (dto2.getStatus() == 1 && dto2.getResult() != null) {
                                if (!(Boolean) dto2.getResult()) {
                                    showArrivalPhoneDialog();
                                } else {
                                    showToast("您已经添加过到货通知了, 无需重复添加!");
                                }

                            } else {
                                showToast(dto2.getMsg());
                            }
                        }
                    });
    }

    /**
     * A successful subscription also closes the product dialog; errors show a toast.
     */
    private void submitArrivalNotice(long skuId, String phone) {
        if (ValidateUtils.isLoggedIn())
            RetrofitManager.getInstance(getActivity())
                    .getAuthApi()
                    .subscribeArrivalInform(skuId + "", phone)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {
                        @Override
                        public void onNext(Object o) {
                            handleResult((ResultDto) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            showToast("网络异常，请稍后重试");
                        }

                        @Override
                        public void onFinished() {
                        }

                        public void handleResult(ResultDto dto2) {

                            // Success needs status 1 and a non-null result; anything else shows
                            // the server message.
                            if (dto2.getStatus() == 1 && dto2.getResult() != null) {
                                showToast("添加到货通知成功！");
                                addCartDialog.dismiss();
                            } else {
                                showToast(dto2.getMsg());
                            }
                        }
                    });
    }



    private void showArrivalPhoneDialog() {

        // A new input view is inflated on each call, but an existing dialog keeps the input it was
        // built with.
        View view = View.inflate(getActivity(), R.layout.item_input, null);
        final EditText phoneInput = (EditText) view.findViewById(R.id.et_phone);

        if (phoneDialog == null) {
            phoneDialog = new TipDialog(getActivity(), new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A validation failure returns early and keeps the dialog open; an invalid
                    // number also clears the field.
                    if (v.getId() == R.id.dialog_btn_sure) {

                        String phone = phoneInput.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            showToast("手机号不能为空！");
                            return;
                        } else if (!ValidateUtils.isPhone(phone)) {
                            showToast("手机号格式不正确！");
                            phoneInput.setText("");
                            return;
                        }

                        submitArrivalNotice(selectedSkuId, phone);

                        phoneDialog.dismiss();

                    }
                    // Any click that gets this far drops the reference, so the next call builds a
                    // new dialog with a new input.
                    phoneDialog = null;
                }
            }, view);
        }

        phoneDialog.showMessage();
        phoneDialog.setMessage("通知到货？");
        phoneDialog.show();
    }

    @Override
    public void onLoadMore() {
        // Starts the arrival-notice check in requestArrivalNotice.
        requestArrivalNotice();
    }

    @Override
    public void onPositive() {
        // Collapse: offset = -(detailsY - scrollY). Example: a scroll view top at 200 and a
        // details top at 1400 give -1200; both margins then animate from 0 to -1200, lifting the
        // details to where the scroll view began, and postEventOnBack is true once done.
        collapseOffset = -(getDetailsViewY() - getScrollViewY());

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, collapseOffset);
        animateLayoutOffset(valueAnimator, true);
    }

    /**
     * The scroll view's pull-up at its bottom collapses it like onPositive.
     */
    @Override
    public void onDown() {
        onPositive();
    }

    @Override
    public void onTop() {
    }

    /**
     * Screen y of the view's top edge, from getLocationOnScreen; getDetailsViewY below does the
     * same for the details layout.
     */
    public int getScrollViewY() {
        int[] location = new int[2];
        scrollView.getLocationOnScreen(location);
        return location[1];
    }

    public int getDetailsViewY() {
        int[] location = new int[2];
        detailsLayout.getLocationOnScreen(location);
        return location[1];
    }

}
