/*
 * Shows the signed-in user's shopping cart as an expandable list grouped by shop, with delivery
 * and on-site service address panels above and a totals and checkout bar below. Every refresh goes
 * through loadCartData. It fetches the cart and skips rendering when an MD5 of the cart's JSON
 * matches the previous one; otherwise renderCart rebuilds shopCarts and shopItemsMap (keyed by
 * shop id as a string), and bindAdapter and refreshPrice redraw the list and totals. Quantity,
 * deletion and check-box changes are sent to the server, and a successful reply triggers another
 * loadCartData rather than an edit of the item lists. Checkout checks the needed addresses, then
 * passes the checked basket ids to the order screen. Results from screens started here reload the
 * cart.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.adapter.ShopCartAdapter;
import com.symerio.platform.api.UserShopCartApi;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.Md5Utils;
import com.symerio.platform.common.utils.QuantityDialog;
import com.symerio.platform.common.utils.SelectionListener;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ToastUtil;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.entity.AddressDto;
import com.symerio.platform.entity.EventBusDto;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.GroupCarItemsDto;
import com.symerio.platform.entity.Params;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SerAdderssDto;
import com.symerio.platform.entity.ShopCartItemDto;
import com.symerio.platform.entity.ShopCartsDto;
import com.symerio.platform.entity.UserShopCartListDto;
import com.symerio.platform.ui.activity.AddressSelectActivity;
import com.symerio.platform.ui.activity.NewAddrActivity;
import com.symerio.platform.ui.activity.NewSerAddrActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.activity.SubmitOrderActivity;
import com.symerio.platform.ui.base.BaseLazyFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购物车
 */
public class ShopCarFrament extends BaseLazyFragment implements ShopCartAdapter.ItemCheckListener, ShopCartAdapter.ShopCallback, ShopCartAdapter.ItemActionListener {

    TextView titleText;
    LinearLayout topBar;

    ExpandableListView expListView;
    TextView totalPriceText;
    TextView subtitleText;
    CheckBox allCheckBox;
    TextView payButton;
    TextView deleteMultiButton;
    TextView discountText;

    LinearLayout infoLayout;
    LinearLayout cartLayout;
    LinearLayout emptyLayout;

    /**
     * Long-press delete dialog. It is built on first use and set back to null after any button
     * press, so the next long press builds a fresh one.
     */
    TipDialog itemMenuDialog;
    /**
     * Group and child positions of the row last long-pressed. They are kept in fields because the
     * dialog listener reads them when the button is tapped, not when the dialog is built.
     */
    int menuGroupPos;
    int menuChildPos;
    /**
     * Last cart response passed to renderCart. refreshPrice reads its server totals, and
     * collectSelectedIds walks its shop and group lists.
     */
    UserShopCartListDto cartData;

    /**
     * Static, so one value is shared by every instance of this fragment. renderCart overwrites it
     * from server data.
     */
    public static boolean hasServiceAddress;
    /**
     * Quantity read from the item just before an increase or decrease request. It is passed to the
     * server as nowCount.
     */
    int currentBasketCount;
    /**
     * Toggled by the subtitle button and by setEditMode. updateEditMode copies it onto every
     * ShopCartsDto and swaps the pay button for the multi-delete button.
     */
    boolean editMode;

    private ShopCartAdapter shopCartAdapter;


    /**
     * Shared request map. Each request method clears it before filling it, and the delete and
     * count calls send a copied HashMap.
     */
    Map<String, String> requestParams = new HashMap<>();
    /**
     * Quantity picker. Both of its callbacks dismiss it and reset it to null, so each number tap
     * normally builds a new one.
     */
    QuantityDialog countDialog = null;
    /**
     * Formats prices with exactly two decimals, for example 12.5 as "12.50" and 3 as "3.00".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * Copied from the server totals in refreshPrice, not summed locally. submitPayOrder reads
     * totalQuantity to block checkout when it is 0.
     */
    private double totalAmount = 0;
    private int totalQuantity = 0;// 选择的商品数量

    /**
     * Reused list of basket-id and check-state pairs. It is cleared at the start of every check
     * change before being serialized to JSON.
     */
    private List<Params> paramsList = new ArrayList<>();

    /**
     * Shops in server order. Each shop's items are in shopItemsMap under String.valueOf(shopId),
     * and every lookup must build the key the same way (id + "").
     */
    private List<ShopCartsDto> shopCarts = new ArrayList<>();
    private Map<String, List<ShopCartItemDto>> shopItemsMap = new HashMap<>();

    private int pageIndex = 0;
    /**
     * Passed to BaseObserver when a load starts. Pull-to-refresh turns it off so only the refresh
     * header shows, and each response turns it back on.
     */
    private boolean showLoading = true;
    /**
     * Set only by the pull-to-refresh callback. The response handlers clear it and call
     * refreshLayout.finishRefresh() only when it is set, so loads from other paths leave the refresh layout
     * alone.
     */
    private boolean refreshing = false;
    /**
     * MD5 of the last rendered cart JSON. Clearing it forces the next successful load to render
     * even if the data is unchanged.
     */
    private String lastCartHash = "";

    private RefreshLayout refreshLayout;
    private ImageView receiptChangeImg;
    private ImageView serviceReceiptChangeImg;
    private TextView serviceReceiptPhoneText;
    private TextView receiptPhoneText;
    private TextView receiptAddressText;
    private TextView serviceReceiptAddressText;
    private TextView receiptNameText;
    private TextView serviceReceiptNameText;
    private RelativeLayout receiptAddressRoot;
    private RelativeLayout serviceAddressRoot;
    private LinearLayout addAddressLayout;
    private LinearLayout addServiceAddressLayout;

    /**
     * Copied from the cart response in renderCart. They decide which address panels show and which
     * addresses validateAddress demands before checkout.
     */
    private boolean isNormalDelivery;
    private boolean isNotArrive;
    private boolean isServiceCart;
    // 是否有收货地址
    private boolean hasAddress;




    @Override
    public void initViews() {
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        titleText = (TextView) findView(R.id.title);

        addAddressLayout = (LinearLayout) findView(R.id.addAddress);
        addServiceAddressLayout = (LinearLayout) findView(R.id.addSAddress);
        serviceAddressRoot = (RelativeLayout) findView(R.id.root_service_address);
        // Both address panels start hidden. updateAddressVisibility shows them once a cart
        // response says they apply.
        serviceAddressRoot.setVisibility(View.GONE);
        receiptAddressRoot = (RelativeLayout) findView(R.id.root_address);
        receiptAddressRoot.setVisibility(View.GONE);
        receiptChangeImg = (ImageView) findView(R.id.img_receipt_change);
        serviceReceiptChangeImg = (ImageView) findView(R.id.img_service_receipt_change);
        serviceReceiptPhoneText = (TextView) findView(R.id.tv_service_receipt_phone);
        receiptPhoneText = (TextView) findView(R.id.tv_receipt_phone);
        receiptAddressText = (TextView) findView(R.id.tv_receipt_address);
        serviceReceiptAddressText = (TextView) findView(R.id.tv_service_receipt_address);
        receiptNameText = (TextView) findView(R.id.tv_receipt_name);
        serviceReceiptNameText = (TextView) findView(R.id.tv_Service_receipt_name);
        subtitleText = (TextView) findView(R.id.subtitle);
        topBar = (LinearLayout) findView(R.id.top_bar);
        expListView = (ExpandableListView) findView(R.id.exListView);
        totalPriceText = (TextView) findView(R.id.tv_total_price);
        discountText = (TextView) findView(R.id.tv_discount);
        allCheckBox = (CheckBox) findView(R.id.all_chekbox);
        payButton = (TextView) findView(R.id.tv_go_to_pay);
        deleteMultiButton = (TextView) findView(R.id.tv_del_mutli);
        infoLayout = (LinearLayout) findView(R.id.ll_info);
        cartLayout = (LinearLayout) findView(R.id.ll_cart);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        emptyLayout = (LinearLayout) findView(R.id.layout_cart_empty);

        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // Only pull-to-refresh is used, because the whole cart comes back in one request.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void initData() {

        // Tapping an item opens its product page, but only when the item has a product id.
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The child position indexes the shop's list in shopItemsMap. That list follows
                // the order built in renderCart, which can differ from the server's group order.
                ShopCartItemDto item = shopItemsMap.get(shopCarts.get(groupPosition).getShopId() + "").
                        get(childPosition);

                if (ValidateUtils.isNotEmpty(item.getProdId())) {
                    Intent intent = new Intent(getActivity(), ProductActivity.class);
                    // Strips a ".0" suffix from the id's string form, so an id that prints as
                    // "123.0" is sent as "123".
                    intent.putExtra("id", (item.getProdId() + "").replace(".0", ""));
                    intent.putExtra("kind", item.getKind());
                    startActivity(intent);
                }

                return true;
            }
        });
        // Returning true marks group clicks as handled, so tapping a shop header never collapses
        // the group that bindAdapter expanded.
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                long shopId = shopCarts.get(groupPosition).getShopId();
                return true;
            }
        });
        //长按弹出删除对话框
        expListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position tags are read from the row view under the R.id.tv_price and
                // R.id.tv_add keys. A child position of -1 takes the toast branch and opens no
                // dialog.
                final int groupPos = (int) view.getTag(R.id.tv_price);
                final int childPos = (int) view.getTag(R.id.tv_add);

                if (childPos == -1) {
                    Toast.makeText(getContext(), "groupPos" + groupPos, Toast.LENGTH_SHORT).show();
                } else {
                    menuGroupPos = groupPos;
                    menuChildPos = childPos;
                    if (itemMenuDialog == null) {
                        itemMenuDialog = new TipDialog(getContext(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Only the confirm button deletes. Any press falls through to drop
                                // the dialog reference.
                                if (v.getId() == R.id.dialog_btn_sure) {
                                    onDelete(menuGroupPos, menuChildPos);
                                    itemMenuDialog.dismiss();
                                }
                                itemMenuDialog = null;
                            }
                        });
                    }

                    itemMenuDialog.showMessage();
                    itemMenuDialog.setMessage("您确定要将这些商品从购物车中移除吗？");
                    itemMenuDialog.show();
                }

                return true;
            }
        });
        // A pull sets refreshing, so the response handlers know to call finishRefresh on the
        // layout.
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                showLoading = false;
                refreshing = true;
                loadCartData();
            }
        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop_car;
    }


    @Override
    public void onVisible() {
        // A fresh load on each show, and the select-all box is cleared. setChecked does not fire
        // the @OnClick binding, so no check state is sent to the server here.
        if (ValidateUtils.isLoggedIn()) {
            loadCartData();
            if (allCheckBox.isChecked()) {
                allCheckBox.setChecked(false);
            }
        }

    }


    /**
     * Creates the adapter once, with this fragment as its check, item-action and shop callbacks.
     * Later calls hand it the rebuilt lists through updateData.
     */
    private void bindAdapter() {
        if (shopCartAdapter == null) {
            shopCartAdapter = new ShopCartAdapter(shopCarts, shopItemsMap, getActivity());
            shopCartAdapter.setCheckListener(this);
            shopCartAdapter.setOperateListener(this);
            shopCartAdapter.setCallback(this);
            expListView.setAdapter(shopCartAdapter);
        } else {
            shopCartAdapter.updateData(shopCarts, shopItemsMap);
        }

        // renderCart replaces the ShopCartsDto objects, so the edit flag is applied again to the
        // new ones before the list redraws.
        updateEditMode();
        // Every group is expanded after each bind. Group clicks are consumed, so groups stay open.
        for (int i = 0; i < shopCartAdapter.getGroupCount(); i++) {
            expListView.expandGroup(i);
        }
        refreshPrice();
    }

    @Override
    public void onVisibleAgain() {
        // Loads on return only for a logged-in user. Unlike onVisible, it leaves the select-all
        // box as it is.
        if (ValidateUtils.isLoggedIn()) {
            loadCartData();
        }
    }

    /**
     * Stamps each shop's choosed flag with the current select-all state and counts the quantity of
     * items not marked as failed. The count only decides between the cart and empty layouts.
     */
    private void updateCheckState() {
        int count = 0;
        for (int i = 0; i < shopCarts.size(); i++) {
            shopCarts.get(i).setChoosed(allCheckBox.isChecked());
            ShopCartsDto shopCartsDto = shopCarts.get(i);
            for (ShopCartItemDto itemDto : shopItemsMap.get(shopCartsDto.getShopId() + "")) {
                if (!itemDto.getIsFailure()) {
                    count += itemDto.getBasketCount();
                }
            }
        }
        // The empty layout needs both a zero count and no shops. A cart whose shops hold only
        // failed items still shows the cart layout.
        if (count == 0 && shopCarts.size() == 0) {
            showEmptyCart();
        } else {
            cartLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void showEmptyCart() {
        cartLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);

        subtitleText.setVisibility(View.GONE);
    }


    public void loadCartData() {
        // Fetches the whole cart. All refresh paths in this fragment call this one method.
        RetrofitClient.getInstance(getActivity()).createService(UserShopCartApi.class).getShopCartList()
                .compose(RxSchedulers.<UserShopCartListDto>composeSchedulers())
                .subscribe(new BaseObserver<UserShopCartListDto>(getActivity(), showLoading) {
                    @Override
                    public void onSuccess(UserShopCartListDto cartList) {
                        String cartJson = JsonUtils.toJson(cartList);
                        StringBuilder jsonBuilder = new StringBuilder();
                        jsonBuilder.append("购物车数据：");
                        jsonBuilder.append(cartJson);
                        Logger.d(jsonBuilder.toString());
                        // Hashes the same JSON that was logged. An unchanged cart skips
                        // renderCart, so cartData, the lists and the totals bar keep their current
                        // values.
                        String cartJsonHash = Md5Utils.md5(cartJson);
                        if (!lastCartHash.equals(cartJsonHash)) {
                            lastCartHash = cartJsonHash;
                            renderCart(cartList);
                        }

                        // Resets the loading flag and ends a pull-to-refresh whether or not the
                        // data changed.
                        showLoading = true;
                        if (refreshing) {
                            refreshing = false;
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        super.handleFailure(code, msg);
                        // Clearing the hash makes the next successful load render even if it
                        // matches the cart shown before the failure.
                        lastCartHash = "";
                        discountText.setVisibility(View.INVISIBLE);
                        totalPriceText.setText("合计：￥");
                        allCheckBox.setChecked(false);
                        payButton.setText("");

                        // A failed load resets the totals bar and shows the empty layout, in the
                        // same way as an empty cart response.
                        cartLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        subtitleText.setVisibility(View.INVISIBLE);
                        showLoading = true;
                        if (refreshing) {
                            refreshing = false;
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Rebuilds all local cart state from a response, then rebinds the adapter.
     */
    private void renderCart(UserShopCartListDto cartList) {
        this.cartData = cartList;
        // A null response only swaps the layouts. The lists, the flags and the adapter keep their
        // previous contents.
        if (cartData == null) {
            emptyLayout.setVisibility(View.VISIBLE);
            cartLayout.setVisibility(View.GONE);
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        cartLayout.setVisibility(View.VISIBLE);
        shopCarts.clear();
        shopItemsMap.clear();
        requestParams.clear();
        this.isNormalDelivery = cartData.isNormal();
        this.isNotArrive = cartData.isNotArrive();
        this.isServiceCart = cartData.isService();
        this.hasAddress = cartData.getUserAddress() != null;
        // Writes the static field, so every instance of this fragment sees the latest cart's
        // value.
        this.hasServiceAddress = cartData.getUserServiceAddr() != null;

        // 更新地址信息显示
        updateAddressVisibility(cartData);

        // Flattens each shop's groups into one list per shop. A shop whose groups all have empty
        // item lists is still added to shopCarts but gets no entry in shopItemsMap.
        if (ValidateUtils.isNotEmpty(cartData) && ValidateUtils.isNotEmpty(cartData.getShopCarts())) {
            for (ShopCartsDto item1 : cartData.getShopCarts()) {
                shopCarts.add(item1);
                for (GroupCarItemsDto item : item1.getGroupCartItems()) {
                    if (ValidateUtils.isNotEmpty(item.getCartItems())) {
                        ((ShopCartItemDto) item.getCartItems().get(0)).setPromotionInfo(item.getPromotionInfo());
                        // Groups with no promotion info are placed at the front and groups with it
                        // go to the back. For example, group A with a promotion [a1] followed by
                        // group B without one [b1, b2] gives [b1, b2, a1].
                        if (shopItemsMap.containsKey(item1.getShopId() + "")) {
                            List<ShopCartItemDto> cartItemList = shopItemsMap.get(item1.getShopId() + "");
                            if (!ValidateUtils.isNotEmpty(item.getPromotionInfo())) {
                                cartItemList.addAll(0, item.getCartItems());
                            } else {
                                cartItemList.addAll(item.getCartItems());
                            }

                            shopItemsMap.put(item1.getShopId() + "", cartItemList);

                        } else {
                            // The ArrayList constructor copies the list, so later addAll calls
                            // change this fragment's list and not the response's list. The item
                            // objects themselves are shared.
                            shopItemsMap.put(item1.getShopId() + "", new ArrayList<ShopCartItemDto>(item.getCartItems()));
                        }


                    }
                }
            }
            cartLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            subtitleText.setVisibility(View.VISIBLE);
        } else {
            // An empty cart clears the totals bar text, unchecks select-all and hides the edit
            // subtitle.
            discountText.setVisibility(View.INVISIBLE);
            totalPriceText.setText("合计：￥");
            allCheckBox.setChecked(false);
            payButton.setText("");
            cartLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.INVISIBLE);
        }

        // Called on both branches, so an empty cart hands the adapter the cleared lists.
        bindAdapter();
    }

    /**
     * 更新地址信息显示
     */
    private void updateAddressVisibility(UserShopCartListDto cartList) {
        //普通送货地址
        if (isNormalDelivery) {//需要送货的商品
            // The delivery panel applies only when the cart needs delivery. It shows either the
            // saved address or the add-address prompt.
            if (hasAddress) {
                receiptAddressRoot.setVisibility(View.VISIBLE);
                addAddressLayout.setVisibility(View.GONE);
                showReceiptAddress(cartData.getUserAddress());
            } else {
                receiptAddressRoot.setVisibility(View.GONE);
                addAddressLayout.setVisibility(View.VISIBLE);
            }
        } else {
            receiptAddressRoot.setVisibility(View.GONE);
            addAddressLayout.setVisibility(View.GONE);
        }
        //现场服务地址
        if (isServiceCart) {
            // The service panel needs both the service flag and the not-arrive flag. If either is
            // false, both the panel and its add prompt are hidden.
            if (isNotArrive) {
                if (hasServiceAddress) {
                    serviceAddressRoot.setVisibility(View.VISIBLE);
                    addServiceAddressLayout.setVisibility(View.GONE);
                    showServiceAddress(cartList.getUserServiceAddr());
                } else {
                    serviceAddressRoot.setVisibility(View.GONE);
                    addServiceAddressLayout.setVisibility(View.VISIBLE);
                }
            } else {
                serviceAddressRoot.setVisibility(View.GONE);
                addServiceAddressLayout.setVisibility(View.GONE);
            }
        } else {
            serviceAddressRoot.setVisibility(View.GONE);
            addServiceAddressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示服务地址
     */
    private void showServiceAddress(SerAdderssDto serAdderssDto) {
        serviceReceiptNameText.setText("客户名:" + serAdderssDto.getReceiver());
        // Shows the mobile number when it is not empty, and falls back to the landline field
        // otherwise.
        serviceReceiptPhoneText.setText(ValidateUtils.isNotEmpty(serAdderssDto.getMobile()) ? serAdderssDto.getMobile() : serAdderssDto.getTelphone());
        serviceReceiptAddressText.setText(AppUtils.getFullAddress(serAdderssDto));
    }

    /**
     * 显示收件地址
     */
    private void showReceiptAddress(AddressDto address2) {
        String receiver = address2.getReceiver();
        receiptNameText.setText("收件人:" + receiver);
        // Same mobile-first phone fallback as the service address.
        receiptPhoneText.setText(ValidateUtils.isNotEmpty(address2.getMobile()) ? address2.getMobile() : address2.getTelphone());
        receiptAddressText.setText(AppUtils.getFullAddress(address2));
    }

    @Override
    public void onDelete(int groupPosition, int childPosition) {
        ShopCartItemDto childItem = shopItemsMap.get(shopCarts.get(groupPosition).getShopId() + "").
                get(childPosition);

        requestParams.clear();
        if (ValidateUtils.isNotEmpty(childItem.getBasketId())) {
            requestParams.put("basketId", childItem.getBasketId().toString().replace(".0", ""));
        }

        if (ValidateUtils.isNotEmpty(childItem.getProdId())) {
            requestParams.put("prodId", (childItem.getProdId() + "").replace(".0", ""));
        }
        if (ValidateUtils.isNotEmpty(childItem.getSkuId())) {
            requestParams.put("skuId", (childItem.getSkuId() + "").replace(".0", ""));
        }
        // The request gets a copy of the shared map, so a later clear of requestParams by another
        // request does not change what this one holds.
        RetrofitManager.getInstance(getActivity()).getAuthApi().deleteCartItem(new HashMap<>(requestParams))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.showCenterToast(getActivity(), "删除商品失败！");
                    }

                    public void onSuccess(ResultDto result) {
                        // Status 1 means success. The cart is reloaded, and an EventCommonBean
                        // with 2 is posted for other subscribers.
                        if (result.getStatus() == 1) {
                            loadCartData();
                            EventBus.getDefault().post(new EventCommonBean(2));
                        } else {
                            AppUtils.showCenterToast(getActivity(), "删除商品失败！");
                        }
                    }
                });
    }

    @Override
    public void onIncrease(int groupPosition, int childPosition, View view, boolean isWithinservice) {
        ShopCartItemDto item = (ShopCartItemDto) shopCartAdapter.getChild(groupPosition, childPosition);

        currentBasketCount = item.getBasketCount();
        // Caps quantity at 9999. An item at 9998 is sent 9999, and one at 9999 only shows the
        // limit toast.
        if (currentBasketCount >= 9999) {
            ToastUtil.getInstance().showToast("数量不能大于9999");
        } else {
            updateBasketCount(currentBasketCount + 1, currentBasketCount, item);
        }
    }

    @Override
    public void onDecrease(int groupPosition, int childPosition, View view, boolean isWithinservice) {
        ShopCartItemDto item = (ShopCartItemDto) shopCartAdapter.getChild(groupPosition, childPosition);

        currentBasketCount = item.getBasketCount();
        // At a quantity of 1 the minus button does nothing. Removal goes through delete instead.
        if (currentBasketCount == 1) {
            return;
        }
        updateBasketCount(currentBasketCount - 1, currentBasketCount, item);
    }

    @Override
    public void onNumClick(int groupPosition, int childPosition, View view) {
        final ShopCartItemDto item = (ShopCartItemDto) shopCartAdapter.getChild(groupPosition, childPosition);

        if (countDialog == null) {
            // The picker starts at the tapped item's current quantity. The callback is replaced on
            // every tap, so it always acts on the item tapped last.
            countDialog = new QuantityDialog(getActivity(), item.getBasketCount());
        }
        countDialog.setCallback(new SelectionListener() {
            @Override
            public void onCancel() {
                countDialog.dismiss();
                countDialog = null;
            }

            @Override
            public void onSelected(int num) {
                // nowCount is read from the item when the number is chosen, and is sent along with
                // the new count.
                updateBasketCount(num, item.getBasketCount(), item);
                countDialog.dismiss();
                countDialog = null;
            }
        });

        countDialog.show();
    }

    /**
     * 处理商品数量增减事件
     */
    private void updateBasketCount(int basketCount, int nowCount, ShopCartItemDto updateItem) {
        requestParams.clear();
        if (ValidateUtils.isNotEmpty(updateItem.getProdId())) {
            requestParams.put("prodId", (updateItem.getProdId() + "").replace(".0", ""));
        }
        if (ValidateUtils.isNotEmpty(updateItem.getSkuId())) {
            requestParams.put("skuId", (updateItem.getSkuId() + "").replace(".0", ""));
        }
        requestParams.put("basketCount", String.valueOf(basketCount));
        requestParams.put("nowCount", String.valueOf(nowCount));
        if (ValidateUtils.isNotEmpty(updateItem.getBasketId())) {
            requestParams.put("basketId", updateItem.getBasketId().toString().replace(".0", ""));
        }
        requestParams.put("kind", updateItem.getKind() + "".replace(".0", ""));
        // Items with a kind above 0 also send their siteId and serveType. Other items send both as
        // empty strings.
        if (updateItem.getKind() > 0) {
            requestParams.put("siteId", updateItem.getSiteId() + "".replace(".0", ""));
            requestParams.put("serveType", updateItem.getServeType() + "".replace(".0", ""));
        } else {
            requestParams.put("siteId", "");
            requestParams.put("serveType", "");
        }
        RetrofitManager.getInstance(getActivity()).getAuthApi().updateCartItemCount(new HashMap<>(requestParams))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("修改数量失败");
                    }

                    public void onSuccess(ResultDto result) {
                        // Status 1 reloads and posts the event. Status -1 shows the server message
                        // and still reloads, so the shown quantity follows the server. Any other
                        // status only shows the message.
                        if (result.getStatus() == 1) {
                            loadCartData();
                            EventBus.getDefault().post(new EventCommonBean(2));
                        } else if (result.getStatus() == -1) {
                            showToast(result.getMsg());
                            loadCartData();
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }



    @Override
    public void onGroupChecked(int groupPosition, boolean isChecked) {
        ShopCartsDto shopCart = shopCarts.get(groupPosition);
        List<ShopCartItemDto> shopCartItems = shopItemsMap.get(shopCart.getShopId() + "");
        paramsList.clear();
        for (ShopCartItemDto item : shopCartItems) {
            Params params = new Params();
            if (isChecked)
                params.setCheckSts(1);
            else
                params.setCheckSts(0);
            params.setBasketId(item.getBasketId().replace(".0", ""));
            paramsList.add(params);
        }
        submitCheckState(JsonUtils.toJson(paramsList));
    }

    @Override
    public void onChildChecked(int groupPosition, int childPosition, boolean isChecked) {
        ShopCartsDto shopCart = shopCarts.get(groupPosition);
        ShopCartItemDto item = shopItemsMap.get(shopCart.getShopId() + "").get(childPosition);
        paramsList.clear();
        Params params = new Params();
        params.setBasketId(item.getBasketId().replace(".0", ""));
        params.setCheckSts(isChecked ? 1 : 0);
        paramsList.add(params);
        submitCheckState(JsonUtils.toJson(paramsList));
    }

    /**
     * Returns false as soon as any item in any shop has a check state other than 1. The break only
     * leaves the inner loop, which does not affect the result. With no shops it returns true. It
     * also stamps each shop's choosed flag with the select-all state.
     */
    private boolean isAllChecked() {
        boolean checked = true;
        for (int i = 0; i < shopCarts.size(); i++) {
            shopCarts.get(i).setChoosed(allCheckBox.isChecked());
            ShopCartsDto shopCartsDto = shopCarts.get(i);
            for (ShopCartItemDto itemDto : shopItemsMap.get(shopCartsDto.getShopId() + "")) {
                if (itemDto.getCheckSts() != 1) {
                    checked = false;
                    break;
                }
            }
        }
        return checked;
    }

    /**
     * 状态改变 全选
     */
    private void onCheckAll() {
        // Read once before the loop. Items outside the service range are sent unchecked.
        int checked = allCheckBox.isChecked() ? 1 : 0;
        // Makes the out-of-range toast show at most once per tap, however many items are out of
        // range.
        boolean outOfService = false;
        paramsList.clear();
        for (int i = 0; i < shopCarts.size(); i++) {
            shopCarts.get(i).setChoosed(allCheckBox.isChecked());
            ShopCartsDto shopCartsDto = shopCarts.get(i);
            for (ShopCartItemDto itemDto : shopItemsMap.get(shopCartsDto.getShopId() + "")) {
                Params params = new Params();
                if (!itemDto.isWithinservice()) {
                    if (!outOfService) {
                        ToastUtil.getInstance().showToast("无收货地址或商品不在服务范围内");
                    }
                    outOfService = true;
                    // Unchecks the box for the user, but checked was read before the loop. Items
                    // in range are still sent the original value. With the box checked, item A in
                    // range and item B out of range, A is sent 1 and B is sent 0.
                    allCheckBox.setChecked(false);
                }
                params.setBasketId(itemDto.getBasketId().replace(".0", ""));
                params.setCheckSts(itemDto.isWithinservice() ? checked : 0);
                paramsList.add(params);
            }
        }
        submitCheckState(JsonUtils.toJson(paramsList));
    }

    /**
     * Fills the totals bar from the server's totals, then syncs the select-all box.
     */
    private void refreshPrice() {

        if (cartData == null) {
            return;
        }
        totalQuantity = cartData.getOrderTotalQuanlity();
        totalAmount = cartData.getOrderActualTotal();
        totalPriceText.setText("合计：￥" + priceFormat.format(totalAmount));
        // Shows the server's total discount with the same two-decimal format.
        discountText.setText("(已节省 ：￥" + priceFormat.format(cartData.getAllDiscount()) + "元)");
        payButton.setText("去支付(" + totalQuantity + ")");

        // updateCheckState runs before isAllChecked, so both stamp the shops with the box state
        // from before this refresh changes it.
        updateCheckState();
        if (isAllChecked()) {
            allCheckBox.setChecked(true);
        } else {
            allCheckBox.setChecked(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter and empties the lists. A later bindAdapter would build a new
        // adapter.
        shopCartAdapter = null;
        shopCarts.clear();
        totalAmount = 0;
        totalQuantity = 0;
        shopItemsMap.clear();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.img_receipt_change, R.id.root_address, R.id.root_service_address, R.id.img_service_receipt_change, R.id.all_chekbox, R.id.tv_go_to_pay, R.id.subtitle, R.id.tv_del_mutli, R.id.addAddress, R.id.addSAddress})
    public void onViewClicked(View view) {
        // Add buttons open the new-address screens. The row and its change icon open the address
        // picker for that address type.
        switch (view.getId()) {
            case R.id.addAddress:
                openNewAddress();
                break;
            case R.id.addSAddress:
                openNewServiceAddress();
                break;
            case R.id.img_receipt_change:
            case R.id.root_address:
                openReceiptAddressSelect();
                break;
            case R.id.img_service_receipt_change:
            case R.id.root_service_address:
                openServiceAddressSelect();
                break;
            case R.id.all_chekbox:
                onCheckAll();
                break;
            case R.id.subtitle:
                // Flips edit mode. The choice is kept only in this field and the ShopCartsDto
                // flags, and is not sent to the server.
                editMode = !editMode;
                updateEditMode();
                break;
            case R.id.tv_del_mutli:
                confirmDeleteSelected();
                break;
            case R.id.tv_go_to_pay:
                submitPayOrder();
                break;
            default:
                break;
        }
    }

    private void openNewServiceAddress() {
        Intent serviceAddress = new Intent(getActivity(), NewSerAddrActivity.class);
        // Uses request code 17, the same code as both address pickers. onActivityResult handles
        // all of them with a forced reload.
        startActivityForResultWithAnim(serviceAddress, 17);
    }

    private void openNewAddress() {
        Intent newAddress = new Intent(getActivity(), NewAddrActivity.class);
        // Request code 18 is handled by a forced reload.
        startActivityForResultWithAnim(newAddress, 18);
    }

    private void openServiceAddressSelect() {
        Intent intent = new Intent(getActivity(), AddressSelectActivity.class);
        // tag 0 opens the picker for service addresses. openReceiptAddressSelect passes 1 for
        // delivery addresses.
        intent.putExtra("tag", 0);
        intent.putExtra("isShopCar", true);
        startActivityForResultWithAnim(intent, 17);
    }

    private void openReceiptAddressSelect() {
        Intent intent = new Intent(getActivity(), AddressSelectActivity.class);
        intent.putExtra("tag", 1);
        intent.putExtra("isShopCar", true);
        startActivityForResultWithAnim(intent, 17);
    }

    private TipDialog deleteDialog = null;

    private void confirmDeleteSelected() {
        // The dialog is only built when none is held, and a held one is shown again. Any button
        // press drops it, so the next tap creates a new one.
        if (deleteDialog == null) {

            deleteDialog = new TipDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getId() == R.id.dialog_btn_sure) {
                        deleteSelected();
                        deleteDialog.dismiss();
                    }
                    deleteDialog = null;
                }
            });
            deleteDialog.setMessage("确定删除已选商品？");
            deleteDialog.showMessage();
        }
        deleteDialog.show();
    }

    private void deleteSelected() {
        requestParams.clear();
        // Collects ids separated by semicolons. An empty result means nothing is selected, and no
        // request is sent.
        String ids = collectSelectedIds();
        if (TextUtils.isEmpty(ids)) {
            showToast("请先要删除的商品");
            return;
        }

        // String.split drops trailing empty strings, so "12;15;" gives ["12", "15"].
        String[] idsSet = ids.split(";");
        RetrofitManager.getInstance(getActivity()).getAuthApi().deleteCartItems(idsSet)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onSuccess(ResultDto result) {
                        if (result.getStatus() == 1) {
                            loadCartData();
                            EventBus.getDefault().post(new EventCommonBean(2));
                        } else {
                            AppUtils.showCenterToast(getActivity(), "删除商品失败！");
                        }
                    }
                });
    }

    /**
     * Walks the last response's shop and group lists, not shopItemsMap, and selects items by their
     * isChoosed flag rather than the check state used at checkout. Each id gets a trailing
     * semicolon.
     */
    private String collectSelectedIds() {
        String ids = "";
        if (ValidateUtils.isNotEmpty(cartData) && ValidateUtils.isNotEmpty(cartData.getShopCarts())) {
            Iterator<ShopCartsDto> shopCartIterator = cartData.getShopCarts().iterator();
            while (shopCartIterator.hasNext()) {
                ShopCartsDto shopCartsDto = shopCartIterator.next();
                for (GroupCarItemsDto groupCarItem : shopCartsDto.getGroupCartItems()) {
                    if (ValidateUtils.isNotEmpty(groupCarItem.getCartItems())) {
                        Iterator<ShopCartItemDto> odListIterator = groupCarItem.getCartItems().iterator();
                        while (odListIterator.hasNext()) {
                            ShopCartItemDto orderDetail = odListIterator.next();
                            if (orderDetail.isChoosed()) {
                                ids += orderDetail.getBasketId().replace(".0", "") + ";";
                            }
                        }
                    }
                }

            }
        }
        Log.e("ids_", "ids_:  " + ids);

        return ids;
    }

    /**
     * Both modes set every visibility explicitly, so calling this again with the same mode changes
     * nothing.
     */
    private void updateEditMode() {
        for (ShopCartsDto shopCartsDto : shopCarts) {
            shopCartsDto.setEdtor(editMode);
        }
        if (editMode) {
            subtitleText.setText("完成");
            totalPriceText.setVisibility(View.INVISIBLE);
            deleteMultiButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
        } else {
            subtitleText.setText("编辑");

            totalPriceText.setVisibility(View.VISIBLE);
            deleteMultiButton.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
        }
        // The adapter may not exist yet on the first bind, so the redraw is skipped until it does.
        if (shopCartAdapter != null) {
            shopCartAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 购物车提交订单
     */
    private void submitPayOrder() {
        // Uses the server's selected quantity, so an empty selection stops checkout before any
        // address check.
        if (totalQuantity == 0) {
            Toast.makeText(getActivity(),
                    "请选择要支付的商品",
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (!validateAddress()) {
            return;
        }

        // has is true when any item sent has a kind above 0. isMix is true when any has a kind of
        // 0 or less. serveType becomes "0" if any such item with a kind above 0 has a serve type
        // of 0, and stays "" otherwise.
        boolean has = false;
        boolean isMix = false;
        String ids = "";
        String serveType = "";
        for (int i = 0; i < shopCarts.size(); i++) {

            ShopCartsDto shopCartsDto = shopCarts.get(i);
            List<ShopCartItemDto> shopCartItems = shopItemsMap.get(shopCartsDto.getShopId() + "");
            for (int j = 0; j < shopCartItems.size(); j++) {
                ShopCartItemDto item = shopCartItems.get(j);
                // Only checked items with a quantity above 0 that are not marked as failed become
                // part of the order.
                if (item.getCheckSts() == 1) {
                    // 只加选中且数量大于零的商品到订单
                    if (item.getBasketCount() > 0 && !item.getIsFailure()) {
                        ids += item.getBasketId().replace(".0", "") + ",";
                        if (item.getKind() > 0) {
                            has = true;
                            if (item.getServeType() == 0) {
                                serveType = "0";
                            }
                        } else {
                            isMix = true;
                        }
                    }
                }
            }
        }

        // If every checked item was skipped, no screen opens and no message is shown.
        if (ValidateUtils.isNotEmpty(ids)) {
            Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
            intent.putExtra("has", has);
            intent.putExtra("isMix", isMix);
            intent.putExtra("serveType", serveType);
            // Drops the trailing comma, so "12,15," is sent as "12,15".
            intent.putExtra("ids", ids.substring(0, ids.length() - 1));
            startActivityForResult(intent, 9);

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 9 comes back from the order screen. It reloads without clearing the hash, so an
        // unchanged cart is not redrawn, and it unchecks select-all.
        if (requestCode == 9) {
            if (ValidateUtils.isLoggedIn()) {
                loadCartData();
                if (allCheckBox.isChecked()) {
                    allCheckBox.setChecked(false);
                }
            }
        } else if (requestCode == 18) {
            // The reload always renders, so hasAddress follows the server's address.
            lastCartHash = "";
            loadCartData();

        } else if (requestCode == 17) {
            // Code 17 covers both address pickers and the new service address screen. Forcing a
            // render updates the address panels and flags.
            lastCartHash = "";
            loadCartData();
        }
    }

    /**
     * 勾选状态提交
     */
    private void submitCheckState(String checkStas) {
        // Sends the check states as a JSON array of basket id and check status pairs.
        RetrofitManager.getInstance(getActivity()).getAuthApi().changeCheckStatus(checkStas)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onSuccess(ResultDto result) {
                        // Only status 1 reloads. Other statuses and network errors leave the cart
                        // as last rendered.
                        if (result.getStatus() == 1) {
                            loadCartData();
                        }
                    }
                });
    }

    /**
     * 配送地址校验
     */
    private boolean validateAddress() {
        if (this.shopCarts == null) {
            return false;
        }
        // vflag is set by any checked item of kind 0, and sflag by any of kind 1, 2 or 8. Items of
        // other kinds set neither flag, so they never block checkout.
        int vflag = 0, sflag = 0;
        for (int i = 0; i < this.shopCarts.size(); i++) {
            ShopCartsDto shopCart = this.shopCarts.get(i);
            List<ShopCartItemDto> items = this.shopItemsMap.get(shopCart.getShopId() + "");

            for (ShopCartItemDto item : items) {

                if (item.getCheckSts() == 1) {
                    int tkind = item.getKind();
                    if (tkind == 0) {
                        vflag = 1;
                    } else if (tkind == 1 || tkind == 2 || tkind == 8) {
                        sflag = 1;
                    }
                }
            }
        }
        // Only delivery items: a delivery address is needed when the cart needs delivery. Only
        // service items: a service address is needed when both the service and not-arrive flags
        // are set.
        if (vflag != 0 && sflag == 0 && isNormalDelivery && !this.hasAddress) {
            this.showToast("请添加收货地址");
            return false;
        } else if (vflag == 0 && sflag != 0 && this.isServiceCart && this.isNotArrive && !this.hasServiceAddress) {
            this.showToast("请添加服务地址");
            return false;
        } else if (vflag != 0 && sflag != 0) {
            if (this.isNormalDelivery && !this.hasAddress) {
                this.showToast("请添加收货地址");
                return false;
            } else if (this.isServiceCart && this.isNotArrive && !this.hasServiceAddress) {
                this.showToast("请添加服务地址");
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 设置编辑模式
     *
     * @param edit 是否处于编辑模式
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        updateEditMode();
    }

    /**
     * Runs on the main thread. Only an EventBusDto of type 1 leaves edit mode, and other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventBusDto eventBusDto) {
        if (eventBusDto.getType() == 1) {
            setEditMode(false);
        }
    }

}
