/*
 * Shows one product's detail page, taken from the hosting ProductActivity in initData. The page
 * has a picture banner, prices, the selected properties and stock, promotions, and, for service
 * products, a home/shop choice and a service site. showTabContent decides what is visible and then
 * calls bindData, which works out skuId and stocks. Those values feed the ProductChooseDialog, and
 * the dialog reports back through the TaskListener methods: onTaskUpdate adds to a cart and
 * onTaskError opens order submission. Picking a site in SelectSerAddrActivity (request code 2)
 * fetches the detail again and renders it with type 1. The shared state is detail, skuId, stocks,
 * kind and serveType.
 */
package com.symerio.platform.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.callback.PermissionCallback;
import com.symerio.platform.callback.TaskListener;
import com.symerio.platform.common.utils.GlideImageLoader;
import com.symerio.platform.common.utils.LineLineaLayout;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.ProductChooseDialog;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ShareHelper;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AppMarketingDto;
import com.symerio.platform.entity.ComboProd;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ProductDetailDto;
import com.symerio.platform.entity.ProductPropertyDto;
import com.symerio.platform.entity.ProductPropertyValueDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SerAdderssDto;
import com.symerio.platform.entity.SkuDto;
import com.symerio.platform.ui.activity.LoginActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.activity.SelectSerAddrActivity;
import com.symerio.platform.ui.activity.ShopIndexActivity;
import com.symerio.platform.ui.activity.SubmitOrderActivity;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.youth.banner.Banner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ProdMainFragment extends BaseFragment implements TaskListener {

    /**
     * Source of the lon, lat and tempId values that reloadDetail sends with the detail request.
     */
    SearchHistoryStore prefs;
    private String prodId;
    /**
     * Chosen SKU id, set by bindData. It is passed to the spec dialog, the site picker and
     * showPromotions; it stays 0 until bindData runs.
     */
    private long skuId;
    /**
     * Stock of the chosen SKU, handed to the spec dialog. findSkuId leaves it untouched when no
     * property values are selected.
     */
    private int stocks;
    /**
     * Product kind from ProductActivity. 0 takes the plain cart path; any other value needs a site
     * and uses the service cart. 2 also lists the combo items.
     */
    private int kind;
    /**
     * Set only by selectTab: 1 when the shop tab is chosen, 0 for the home tab. It is sent as a
     * string to addServiceToCart and to order submission.
     */
    private int serveType;
    private List<String> picUrls = new ArrayList<>();
    private Banner banner;
    private ProductDetailDto detail;
    private TextView tvName;
    private TextView tvCash;
    private TextView tvPrice;
    private TextView tvStock;
    private TextView tvStatus;
    private TextView tvBrief;
    private TextView tvSite;
    private TextView tvLocation;
    private TextView tvPropValue;
    private TextView tvHome;
    private TextView tvShop;
    private LinearLayout llBrief;
    private LinearLayout llShop;
    private LinearLayout llContent;
    private LinearLayout llSite;
    private LinearLayout llType;
    private LinearLayout llSerious;
    private LinearLayout llShare;
    private RelativeLayout rlSelectPropValue;
    private TextView tvShopName;
    private LineLineaLayout llYouhui;
    private LinearLayout llSerAdd;
    private TextView tvSerAddr;
    /**
     * Filled by loadAddress from the first page of service addresses; only the first entry is
     * displayed.
     */
    List<SerAdderssDto> serAddrs = new ArrayList<>();

    @Override
    public void onClick(View view, int resId) {
        switch (resId) {
            case R.id.ll_serAdd:
                // A logged-out user is sent to login; for a logged-in user this row does nothing
                // further.
                if (!ValidateUtils.isLoggedIn()) {
                    Intent intentToLogin = new Intent(getActivity(), LoginActivity.class);
                    startActivityWithLogin(intentToLogin, false);
                    return;
                }
                break;
            case R.id.tv_home:
                selectTab(tvHome);
                break;
            case R.id.tv_shop:

                selectTab(tvShop);

                break;
            case R.id.ll_shop:
                Intent intent = new Intent(getActivity(), ShopIndexActivity.class);
                // The shop id is turned into a string and every ".0" is removed, so 12.0 becomes
                // "12".
                intent.putExtra("shopId", (detail.getShopId() + "").replace(".0", ""));
                startActivityWithLogin(intent, false);
                break;
            case R.id.rlSelectPropValue:

                // A kind above 0 can be bought only when the detail carries a site; otherwise a
                // toast is shown and no dialog opens.
                if (detail.getKind() > 0) {//体验消费
                    if (ValidateUtils.isNotEmptyObject(detail.getSite())) {
                        showSpecDialog(detail.getKind(), 1);
                    } else {
                        showToast("该商品附近暂无站点，无法购买");
                    }

                } else {//普通商品
                    showSpecDialog(detail.getKind(), 1);
                }

                break;
            case R.id.ll_site:

                // Request code 2 is the one onActivityResult checks, which then reloads the detail
                // and forces the shop tab.
                Intent puint = new Intent(getActivity(), SelectSerAddrActivity.class);
                puint.putExtra("type", 1);
                puint.putExtra("prodId", detail.getProdId());
                puint.putExtra("skuId", skuId + "");
                startActivityForResult(puint, 2);
                break;
            case R.id.llToProdContent:

                // From API 23 on, sharing waits for runtime permission through
                // BaseActivity.checkPermissions. Each denied permission gets its own toast, and
                // sharing does not start. On older versions it shares at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] PERMISSIONS_STORAGE =
                            {
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            };
                    BaseActivity.checkPermissions(PERMISSIONS_STORAGE, new PermissionCallback() {
                        @Override
                        public void onGranted() {

                            // Shares the picture, name and share URL as a web page only when the
                            // URL is non-empty; otherwise a centred toast is shown.
                            if (ValidateUtils.isNotEmpty(detail.getShareUrl())) {
                                new ShareHelper(getActivity()).shareWebPage(detail.getPic(), detail.getName(), detail.getShareUrl());
                            } else {
                                AppUtils.showCenterToast(getActivity(), "分享链接有误！");
                            }
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            for (String p : deniedPermissions
                                    ) {
                                showToast(p + "权限被拒绝了");
                            }
                        }
                    });
                } else {

                    if (ValidateUtils.isNotEmpty(detail.getShareUrl())) {
                        new ShareHelper(getActivity()).shareWebPage(detail.getPic(), detail.getName(), detail.getShareUrl());
                    } else {
                        AppUtils.showCenterToast(getActivity(), "分享链接有误！");
                    }
                }

                break;
            default:
                break;
        }
    }


    /**
     * Kept as a field so onTaskUpdate and onTaskError can dismiss it. Those callbacks dereference
     * it, so showSpecDialog must have run first.
     */
    public ProductChooseDialog dialog = null;

    /**
     * Builds a fresh dialog on every call, so it sees the current detail, skuId and stocks.
     * Registering this fragment as the listener routes the dialog's results to onTaskUpdate and
     * onTaskError.
     */
    public void showSpecDialog(int kind, int type) {
        dialog = null;
        if (dialog == null) {
            dialog = new ProductChooseDialog(getActivity(), detail, skuId, type, kind, stocks);
            dialog.setOnAddShopCarListener(this);
        }
        dialog.show();
    }


    @Override
    public void initView() {

        // Only looks up views and the prefs store; click listeners are attached in initListener.
        prefs = SearchHistoryStore.getInstance(getActivity());
        banner = (Banner) findView(R.id.banner);
        tvName = (TextView) findView(R.id.tvName);
        tvCash = (TextView) findView(R.id.tvProdCash);
        llBrief = (LinearLayout) findView(R.id.ll_brief);
        tvBrief = (TextView) findView(R.id.tvBrief);
        llYouhui = (LineLineaLayout) findView(R.id.ll_youhui);
        tvPropValue = (TextView) findView(R.id.tvPropValue);
        tvStatus = (TextView) findView(R.id.tv_status);
        tvPrice = (TextView) findView(R.id.tvPrice);
        tvSerAddr = (TextView) findView(R.id.tv_serAddr);
        tvStock = (TextView) findView(R.id.tv_stocks);
        tvSite = (TextView) findView(R.id.tv_site);
        tvLocation = (TextView) findView(R.id.tv_location);
        llSite = (LinearLayout) findView(R.id.ll_site);
        tvShopName = (TextView) findView(R.id.tv_shop_name);
        tvHome = (TextView) findView(R.id.tv_home);
        tvShop = (TextView) findView(R.id.tv_shop);

        llSerAdd = (LinearLayout) findView(R.id.ll_serAdd);
        llSerAdd.setVisibility(View.GONE);

        llType = (LinearLayout) findView(R.id.ll_type);
        llShop = (LinearLayout) findView(R.id.ll_shop);
        llContent = (LinearLayout) findView(R.id.ll_content);
        llSerious = (LinearLayout) findView(R.id.ll_ser_serious);
        llShare = (LinearLayout) findView(R.id.llToProdContent);
        rlSelectPropValue = (RelativeLayout) findView(R.id.rlSelectPropValue);
    }

    @Override
    public void initListener() {
        // Uses the views found in initView, so it must run after initView.
        rlSelectPropValue.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llSerAdd.setOnClickListener(this);
        tvHome.setOnClickListener(this);
        tvShop.setOnClickListener(this);
        llShop.setOnClickListener(this);
        llSite.setOnClickListener(this);
    }

    /**
     * Rebuilds the promotion list from the rules of each SKU whose id equals skuId; a skuId of 0
     * matches every SKU. For example, skuId 0 with two SKUs holding one rule each gives two items.
     * The list becomes visible only when an item is added, and clearing it does not hide it.
     */
    private void showPromotions(long skuId) {
        if (ValidateUtils.isNotEmptyCollection(detail.getSkuList()) && ValidateUtils.isNotNull(skuId)) {
            llYouhui.removeAllViews();

            for (SkuDto skuDto : detail.getSkuList()) {
                if (ValidateUtils.isNotEmptyCollection(skuDto.getRuleList())) {
                    if (ValidateUtils.isNotNull(skuDto.getSkuId()) && (skuId == skuDto.getSkuId() || skuId == 0)) {
                        for (AppMarketingDto r : skuDto.getRuleList()) {
                            if (ValidateUtils.isNotEmptyObject(r)) {
                                llYouhui.setVisibility(View.VISIBLE);
                                View child = View.inflate(getActivity(), R.layout.youhui_item, null);
                                Drawable tag = getActivity().getResources().getDrawable(R.drawable.bg_bar12_text_blue);
                                TextView tv = (TextView) child.findViewById(R.id.tv_youhui);
                                tv.setBackgroundDrawable(tag);
                                tv.setText(r.getPromotionInfo());
                                llYouhui.addView(child);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Selects exactly one of the two tabs: red for the selected one, gray for the other. The shop
     * tab sets serveType 1 and makes the site row clickable. The home tab sets serveType 0 and
     * leaves the site row visible but not clickable. The address row is hidden in both cases.
     */
    private void selectTab(TextView tab) {

        tvHome.setSelected(false);
        tvShop.setSelected(false);
        tvHome.setTextColor(Color.GRAY);
        tvShop.setTextColor(Color.GRAY);

        tab.setSelected(true);
        tab.setTextColor(Color.RED);

        if (tab.getId() == R.id.tv_shop) {
            llSerAdd.setVisibility(View.GONE);
            llSite.setVisibility(View.VISIBLE);
            llSite.setClickable(true);
            serveType = 1;
        } else {
            llSerAdd.setVisibility(View.GONE);
            llSite.setVisibility(View.VISIBLE);
            llSite.setClickable(false);
            serveType = 0;
        }
    }

    @Override
    public void initData() {

        // Assumes the host is a ProductActivity and that the product is non-null, because
        // getProdId is dereferenced next.
        detail = ((ProductActivity) getActivity()).getProduct();

        // Removes ".0" so a numeric id read as "35.0" becomes "35".
        prodId = detail.getProdId().replace(".0", "");
        kind = ((ProductActivity) getActivity()).getKind();

        // serveType arrives as a number string. "0.0" hides the shop tab but keeps its space
        // (INVISIBLE); "1.0" removes the home tab (GONE). Any other value leaves both tabs.
        String serveType = detail.getServeType();
        if (ValidateUtils.isNotEmpty(serveType) && serveType.equals("0.0")) {
            //仅上门
            tvShop.setVisibility(View.INVISIBLE);
        } else if (ValidateUtils.isNotEmpty(serveType) && serveType.equals("1.0")) {
            //仅到店
            tvHome.setVisibility(View.GONE);
        }

        // Type 0 is the first render: the tab is chosen from serveType instead of being forced to
        // shop.
        showTabContent(0);

        loadAddress();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Kind 0 goes straight to bindData. Any other kind shows the site and type rows and sets the
     * site text. With type 0 the tab comes from serveType: "0.0" or "2.0" selects home and "1.0"
     * selects shop. Any other type forces the shop tab, as after a site is picked.
     */
    private void showTabContent(int type) {

        // bindData feeds this list to the banner, so it is replaced here before each render.
        picUrls = detail.getProdPics();

        if (kind != 0) {
            //体验服务
            if (kind == 2) {//项目
                llSerious.setVisibility(View.VISIBLE);

                if (ValidateUtils.isNotEmptyCollection(detail.getAppComboProdSkuItems())) {

                    // Cleared first so that re-rendering after a reload does not duplicate the
                    // combo rows.
                    llContent.removeAllViews();
                    for (ComboProd t : detail.getAppComboProdSkuItems()) {

                        View proto = LayoutInflater.from(getActivity()).inflate(R.layout.prod_item_view, null);

                        TextView tvName = (TextView) proto.findViewById(R.id.tvName);
                        TextView tvCash = (TextView) proto.findViewById(R.id.tvCash);
                        TextView tvKind = (TextView) proto.findViewById(R.id.tv_kind);
                        TextView tvCount = (TextView) proto.findViewById(R.id.tvCount);
                        ImageView ivPic = (ImageView) proto.findViewById(R.id.ivProdPic);

                        tvCash.setText("价值： " + t.getPrice());
                        tvName.setText(t.getName());
                        tvCount.setText("共" + t.getCount() + "".replace(".0", "") + "次");
                        tvKind.setVisibility(View.GONE);

                        ImageLoader2.getInstance().loadUrl(getActivity(), t.getPic(), ivPic);

                        llContent.addView(proto);
                    }
                }

            }

            llSite.setVisibility(View.VISIBLE);
            llType.setVisibility(View.VISIBLE);

            if (type == 0) {

                if (ValidateUtils.isNotEmptyObject(detail.getSite())) {
                    tvSite.setText(detail.getSite().getName());
                    tvLocation.setText("位置： " + AppUtils.getFullAddress(detail.getSite()));
                }

                if ((ValidateUtils.isNotEmpty(detail.getServeType()) && detail.getServeType().equals("0.0"))
                        || (ValidateUtils.isNotEmpty(detail.getServeType()) && detail.getServeType().equals("2.0"))) {

                    selectTab(tvHome);
                }

                if (ValidateUtils.isNotEmpty(detail.getServeType()) && detail.getServeType().equals("1.0")) {//仅上店
                    selectTab(tvShop);
                }

            } else {
                selectTab(tvShop);
                if (ValidateUtils.isNotEmptyObject(detail.getSite())) {
                    tvSite.setText(detail.getSite().getName());
                    tvLocation.setText("位置： " + AppUtils.getFullAddress(detail.getSite()));
                }
            }


        }

        bindData();
    }

    @Override
    public void onTaskUpdate(String prodId, int counts, long skuId) {
        if (!ValidateUtils.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityWithLogin(intent, false);
            return;
        }

        if (kind == 0) {

            RetrofitManager.getInstance(getActivity()).getAuthApi()
                    .addToCart(prodId.replace(".0", ""), counts, skuId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object t) {
                            handleResult((ResultDto) t);
                        }

                        public void handleResult(ResultDto result) {

                            if (result.getStatus() == 1) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new EventCommonBean(2));
                                showToast("加入购物车成功！");
                                dialog.dismiss();

                            } else {
                                showToast(result.getMsg());
                            }
                        }

                    });
        } else {
            // detail.getSite() must be non-null here; the rlSelectPropValue click handler opens
            // the dialog for kind above 0 only when a site exists.
            RetrofitManager.getInstance(getActivity()).getAuthApi()
                    .addServiceToCart(prodId.replace(".0", ""), counts, skuId,
                            detail.getSite().getId().replace(".0", ""), serveType + "",
                            detail.getKind() + "".replace(".0", ""))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CallbackObserver() {

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Object t) {
                            handleResult((ResultDto) t);
                        }

                        public void handleResult(ResultDto result) {

                            if (result.getStatus() == 1) {
                                dialog.dismiss();
                                showToast("加入购物车成功！");
                                org.greenrobot.eventbus.EventBus.getDefault().post(new EventCommonBean(2));
                            } else {
                                showToast(result.getMsg());
                            }
                        }

                    });
        }
    }

    @Override
    public void onTaskError(String prodId, int counts, long skuId) {
        if (!ValidateUtils.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityWithLogin(intent, false);
            return;
        }

        Intent not = new Intent(getActivity(), SubmitOrderActivity.class);
        not.putExtra("prodId", prodId.replace(".0", ""));
        not.putExtra("count", counts + "");
        not.putExtra("skuId", skuId + "".replace(".0", ""));
        not.putExtra("kind", kind + "".replace(".0", ""));
        if (kind > 0) {
            not.putExtra("has", true);
            not.putExtra("serveType", serveType + "");
            not.putExtra("siteId", detail.getSite().getId().replace(".0", ""));
        }
        // The dialog is dismissed before the order screen starts; it is not dismissed on the login
        // path.
        dialog.dismiss();
        startActivityWithLogin(not, true);

    }

    @Override
    public void onStep(int choice) {

    }

    /**
     * Renders the banner from picUrls without autoplay, then the name, prices, brief, sale status
     * and selected properties. It then resolves skuId and stocks, through findSkuId when the
     * product has properties or from the first SKU otherwise, and finally shows the promotions for
     * that skuId.
     */
    private void bindData() {
        banner.setBannerStyle(com.youth.banner.BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(picUrls);
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        banner.isAutoPlay(false);
        banner.setIndicatorGravity(com.youth.banner.BannerConfig.CENTER);
        banner.start();


        tvName.setText(detail.getName());

        if (ValidateUtils.isNotEmpty(detail.getShopName())) {
            tvShopName.setText(detail.getShopName());
        }

        // Two fixed decimals, so 12.5 shows as "¥ 12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        tvCash.setText("¥ " + df.format(detail.getCash()));
        tvPrice.setText("¥ " + df.format(detail.getPrice()));
        tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线


        if (ValidateUtils.isNotEmpty(detail.getBrief())) {
            llBrief.setVisibility(View.VISIBLE);
            tvBrief.setText(detail.getBrief());
        } else {
            llBrief.setVisibility(View.GONE);
        }

        // The status must be non-null. Any value other than 1 marks the product as off sale and
        // disables the spec row.
        if (detail.getStatus().intValue() != 1) {
            tvStatus.setText("该商品已下架");
            rlSelectPropValue.setClickable(false);
        }

        if (ValidateUtils.isNotEmptyCollection(detail.getProdPropList())) {

            List<String> valueIds = new ArrayList<>();
            String propValue = "";
            for (ProductPropertyDto p : detail.getProdPropList()) {
                if (ValidateUtils.isNotEmptyCollection(p.getProdPropValList())) {
                    for (ProductPropertyValueDto v : p.getProdPropValList()) {

                        // Each selected value adds its name plus "、" and a "propId:valueId" key.
                        // For example, selected values Red (3:7) and L (4:9) give "Red、L、 1件" and
                        // the keys ["3:7", "4:9"].
                        if (v.IsSelected()) {
                            propValue = propValue + v.getName() + "、";

                            valueIds.add(v.getPropId() + ":" + v.getValueId());
                        }
                    }
                }
            }
            propValue = propValue + " 1件";
            tvPropValue.setText(propValue);

            skuId = findSkuId(valueIds);
        } else {
            // With no properties the first SKU is used, so the SKU list must be non-empty.
            skuId = detail.getSkuList().get(0).getSkuId();
            stocks = detail.getSkuList().get(0).getStocks();
            // The stock line is written only for kind 0 products.
            if (detail.getKind() ==0){
                tvStock.setText("库存 " + detail.getSkuList().get(0).getStocks() + "".replace(".0", ""));
            }

        }

        showPromotions(skuId);
    }

    /**
     * Finds the SKU whose properties contain all selected "propId:valueId" pairs
     * and updates the stock; falls back to the first SKU.
     */
    private long findSkuId(List<String> valueIds) {

        if (ValidateUtils.isEmptyCollection(valueIds)) {
            return detail.getSkuList().get(0).getSkuId();
        }

        // Defaults to the first SKU and its stock, which remain when no SKU contains every
        // selected pair.
        long skuId = detail.getSkuList().get(0).getSkuId();
        stocks = detail.getSkuList().get(0).getStocks();

        if (detail.getSkuList() != null) {
            for (SkuDto skuDto : detail.getSkuList()) {
                boolean find = false;

                for (int i = 0; i < valueIds.size(); i++) {

                    // Whole-pair test against the SKU's properties text. One missing pair rejects
                    // the SKU, and the first SKU containing all pairs wins.
                    if (!ProductChooseDialog.containsPair(skuDto.getProperties(), valueIds.get(i).replace(".0", ""))) {
                        find = false;
                        break;
                    } else {
                        find = true;
                    }
                }

                if (find) {
                    skuId = skuDto.getSkuId();
                    stocks = skuDto.getStocks();
                    if (detail.getKind() ==0){
                        tvStock.setText("库存 " + skuDto.getStocks() + "".replace(".0", ""));
                    }

                    return skuId;
                }

            }
        }
        return skuId;
    }

    /**
     * Requests service addresses with argument 1. The list is cleared on every response and, on
     * status 1, filled from the PageSupportDto result. The first address is shown as
     * province、city、area.
     */
    private void loadAddress() {
        RetrofitManager.getInstance(getActivity()).getAuthApi().queryServiceAddress(1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object t) {
                        handleResult((ResultDto) t);

                    }

                    public void handleResult(ResultDto result) {
                        serAddrs.clear();
                        if (result.getStatus() == 1) {
                            List resultList = result.getResult(PageSupportDto.class).getResultList(SerAdderssDto.class);

                            if (ValidateUtils.isNotEmptyCollection(resultList)) {
                                serAddrs.addAll(resultList);

                                SerAdderssDto d = serAddrs.get(0);
                                tvSerAddr.setText(d.getProvince() + "、" + d.getCity() + "、" + d.getArea());

                            }

                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the site picker (request code 2) triggers a reload.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == 2) {
                reloadDetail(1);
            }
        }
    }

    /**
     * Refetches the product using the stored location and tempId; prodId is sent for both of the
     * first two parameters. On status 1 it replaces detail and re-renders through showTabContent
     * with the given type, so type 1 selects the shop tab.
     */
    private void reloadDetail(int type) {

        String lon = prefs.getString("lon", new String[]{""});
        String lat = prefs.getString("lat", new String[]{""});
        String tempId = prefs.getString("tempId", new String[]{""});

        RetrofitManager.getInstance(getActivity()).getAuthApi().getProductDetail(
                prodId,
                prodId,
                lon,
                lat,
                tempId,
                kind + "".replace(".0", ""))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object t) {
                        handleResult((ResultDto) t);
                    }

                    public void handleResult(ResultDto result) {

                        if (result.getStatus() == 1) {
                            detail = result.getResult(ProductDetailDto.class);
                            showTabContent(type);
                        }
                    }

                });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_prod_main;
    }

    @Override
    public void onLoadMore() {

    }


}
