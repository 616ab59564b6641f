/*
 * Shows an order-confirmation screen: initData reads the cart or buy-now extras from the Intent,
 * and loadOrder posts them to loadOrderInfo, whose reply fills the addresses, shop list, invoice
 * label, coupon, freight and totals. Picks made on other screens come back through
 * onActivityResult (request codes 3 invoice, 4 coupon, 9 delivery address, 10 service address),
 * and EventBus events come through resetData. Each of these either calls loadOrder again,
 * recomputes prices in refreshPrice, or only updates labels and ids. A submit click may first
 * confirm the invoice in a TipDialog. submitOrder then checks the address ids, builds the basket,
 * remark, invoice and delivery parameters, and posts submitOrder; on success it opens
 * ChoosePayModeActivity and closes this screen. addressId, serviceAddressId, deliveryParam,
 * shopCarts and requestParams are shared across these paths, so each load overwrites what a later
 * submit sends.
 */
package com.symerio.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.ShopCartAdapter2;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.PriceUtils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AddressDto;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.FreightDto;
import com.symerio.platform.entity.GroupCarItem;
import com.symerio.platform.entity.InvoiceDto;
import com.symerio.platform.entity.LeftRmark;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.SerAdderssDto;
import com.symerio.platform.entity.ShopCart;
import com.symerio.platform.entity.ShopCartItem;
import com.symerio.platform.entity.SubmitOrderDto;
import com.symerio.platform.entity.UserShopCarListDto;
import com.symerio.platform.module.mine.ui.activity.InvoiceSelectActivity;
import com.symerio.platform.ui.base.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提交订单
 */
public class SubmitOrderActivity extends BaseActivity {

    /**
     * Supplies the layout whose ids initView looks up with findView.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.activity_submit_order;
    }

    /**
     * Made visible with the server message or a network message when loadOrder fails.
     */
    private RelativeLayout errorLayout;
    //提示错误
    private TextView errorText;

    /**
     * Holds one LeftRmark per shop. It is filled with shop ids on the first successful load only
     * and handed to every new ShopCartAdapter2, so reloads reuse the same remark objects.
     */
    private List<LeftRmark> remarkList=new ArrayList<>();

    //提交订单
    private Button submitButton;
    //总优惠
    private TextView savedAmountText;
    //收货地址
    private TextView addressLabelText;
    //使用优惠券
    private LinearLayout couponLayout;
    //优惠券实际优惠金额
    private TextView couponOffText;
    //收件人
    private TextView receiverNameText;
    /**
     * Receiver phone. loadOrder writes it with a mobile or landline prefix, and showUserAddress
     * may then overwrite it with the bare number.
     */
    private TextView receiverPhoneText;
    //收件人地址
    private TextView userAddrText;
    //收货地址布局
    private RelativeLayout userAddressLayout;
    //商品列表
    private ListView shopListView;
    //商品合计
    private TextView totalCashText;
    //运费
    private TextView invoiceAmountText;
    //实付款
    private TextView paymentAmountText;
    //发票布局
    private LinearLayout invoiceLayout;

    /**
     * Row for the salesperson number input. It is visible only for a service order with exactly
     * one shop, and submitOrder sends salerNo under the same condition.
     */
    private LinearLayout salerNoLayout;
    //发票抬头
    private TextView invoiceTitleText;
    //上门安装地址
    private LinearLayout serviceAddressBlock;
    //上门安装地址联系人
    private TextView serviceNameText;
    //安装地址
    private TextView serviceAddrText;
    //联系电话
    private TextView servicePhoneText;
    //选择上门地址布局
    private RelativeLayout serviceAddressLayout;
    //填写销售员工号
    private EditText salerNoInput;
    //收货地址ID
    String addressId;

    /**
     * Last successful loadOrderInfo result. It is null until the first load succeeds, which is why
     * the submit click checks it before reading getSwitchInvoice.
     */
    private UserShopCarListDto orderInfo;
    /**
     * Replaced by a new adapter on every successful load; the address-cleared branches of
     * onActivityResult push updated carts into it.
     */
    private ShopCartAdapter2 shopListAdapter;
    /**
     * Shop list from the last load. submitOrder, refreshPrice and the address-cleared branches of
     * onActivityResult walk it down to the ShopCartItem level.
     */
    private List<ShopCart> shopCarts;
    /**
     * Cart item ids from the "ids" extra, sent as shopCartItems when the order is not a buy-now
     * order.
     */
    private String cartIds="";
    /**
     * Taken from the "has" extra. It decides which address branch loadOrder fills and which
     * address ids submitOrder requires.
     */
    private boolean fromCart;
    /**
     * 是否出现零售服务混单(服务或零售)
     */
    private boolean isMix;
    /**
     * Guards the one-time creation of remarkList, so a reload does not add a second LeftRmark for
     * each shop.
     */
    private boolean firstLoad=true;
    //商品ID
    private String prodId;
    //商品SKU
    private String skuId;
    //商品总数
    private String count;
    //商品种类
    private String kind;
    //安装方式
    private String serveType;
    //所选安装点的ID
    private String siteId;
    /**
     * True when the "kind" extra is non-empty. It switches loadOrder from cart parameters to
     * single-product parameters.
     */
    private boolean buyNow;

    //总优惠金额
    private double totalDiscount = 0;

    /**
     * Freight choices as "shopId:freightMode" joined by ";". For example, shop 7 with mode 2 and
     * shop 9 with mode 3 give "7:2;9:3". Rebuilt by loadOrder and refreshPrice and sent as
     * delivery.
     */
    private String deliveryParam = "";

    //是否使用完优惠券回跳
    private String couponBack="";

    /**
     * Two-decimal money format used by every price label. For example, 3.5 shows as "3.50" and 12
     * as "12.00".
     */
    DecimalFormat moneyFormat = new DecimalFormat("0.00");

    /**
     * Passed to InvoiceSelectActivity as the "invoiceId" extra. After a load it is never null,
     * because loadOrder replaces a missing default with an empty InvoiceDto.
     */
    private InvoiceDto selectedInvoice;
    /**
     * Shared by loadOrder and submitOrder. Each clears it first, so keys from one request do not
     * leak into the other.
     */
    Map<String,String> requestParams = new HashMap<>();
    //上门安装地址id
    String serviceAddressId="";
    /**
     * Invoice id with the trailing ".0" removed. submitOrder sends it only when it is non-empty
     * and the order's invoice switch is 1.
     */
    private String invoiceId="";
    /**
     * Sum of the selected FreightDto amounts, recomputed from zero on each refreshPrice call.
     */
    double freightTotal;


    /**
     * Binds all views and registers with EventBus so that resetData receives events; onDestroy
     * unregisters.
     */
    @Override
    public void initView() {
        errorLayout=findView(R.id.rl_error);
        errorText=findView(R.id.tv_error);
        submitButton = findView(R.id.submit);
        savedAmountText = findView(R.id.tvCoupon);
        addressLabelText = findView(R.id.tvAddressInfo);
        couponLayout = findView(R.id.ll_coupon);
        couponOffText = findView(R.id.tv_offprice);
        receiverNameText = findView(R.id.tvAddressName);
        receiverPhoneText = findView(R.id.tvAddressPhone);
        userAddrText = findView(R.id.tvAddressSubAdds);
        userAddressLayout = findView(R.id.rlUserAddress);
        shopListView = findView(R.id.llOrderShopList);
        totalCashText = findView(R.id.tvProdCashValue);
        invoiceAmountText = findView(R.id.tvInvoiceContentValue);
        paymentAmountText = findView(R.id.tvPaymentAmountValue);
        invoiceLayout = findView(R.id.rlInvoice);
        salerNoLayout=findView(R.id.ll_ProdArtificialNum);
        invoiceTitleText = findView(R.id.tvInvoiceValue);
        serviceAddressBlock = findView(R.id.ll_serAddr);
        serviceNameText = findView(R.id.tvSerName);
        serviceAddrText = findView(R.id.tvSerSubAdds);
        servicePhoneText = findView(R.id.tvSerPhone);
        serviceAddressLayout = (RelativeLayout) findView(R.id.rlSerAddress);
        salerNoInput = (EditText) findView(R.id.etProdArtificialNum);
        EventBus.getDefault().register(this);

    }

    /**
     * Only the coupon and invoice rows get this activity as click listener here; both clicks land
     * in onClick.
     */
    @Override
    public void initListener() {
        couponLayout.setOnClickListener(this);
        invoiceLayout.setOnClickListener(this);
    }

    /**
     * Reads the launch extras; a non-empty "kind" marks a buy-now order. loadOrder then runs while
     * addressId and serviceAddressId are still empty, so neither id is sent on the first request.
     */
    @Override
    public void initData() {
        setTitleText("提交订单");

        cartIds = getIntent().getStringExtra("ids");
        fromCart = getIntent().getBooleanExtra("has", false);
        isMix=getIntent().getBooleanExtra("isMix",false);
        prodId=getIntent().getStringExtra("prodId");
        skuId=getIntent().getStringExtra("skuId");
        count=getIntent().getStringExtra("count");
        kind=getIntent().getStringExtra("kind");
        serveType=getIntent().getStringExtra("serveType");
        siteId=getIntent().getStringExtra("siteId");

        if(ValidateUtils.isNotEmpty(kind)){
            buyNow=true;
        }
        loadOrder();
    }

    @Override
    protected void onDestroy() {
        // Drops the EventBus registration made in initView, so events no longer reach this
        // activity after it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the order-preview request from the current fields and renders the reply. Address ids
     * are sent only once they are known, so after an address pick in onActivityResult the reload
     * asks for the order with that address.
     */
    private void loadOrder() {
        requestParams.clear();
        if (ValidateUtils.isNotEmpty(addressId)) {
            requestParams.put("adderessId", addressId);
        }
        if(ValidateUtils.isNotEmpty(serviceAddressId)){
            requestParams.put("serviceAdderessId",serviceAddressId);
        }
        // A cart order is identified by cartIds; a buy-now order sends product, SKU, count and
        // kind instead.
        if (!buyNow) {
            requestParams.put("shopCartItems", cartIds);
            requestParams.put("type", "NORMAL");
        } else {
            requestParams.put("prodId", prodId);
            requestParams.put("skuId", skuId);
            requestParams.put("count", count);
            requestParams.put("kind", kind);
            requestParams.put("buyNow", buyNow+"");
            // kind is non-empty here because buyNow was derived from it. Any kind other than "0"
            // also sends serveType and siteId; for example, kind "1" sends both.
            if(!kind.equals("0")){
                requestParams.put("serveType", serveType);
                requestParams.put("siteId", siteId);
            }
            requestParams.put("type", "NORMAL");
        }
        // couponBack becomes "yes" after returning from the coupon list and is never reset, so
        // every later load in this screen sends it.
        if(ValidateUtils.isNotEmpty(couponBack)){
            requestParams.put("couponBack",couponBack);
        }

        RetrofitManager.getInstance(this).getAuthApi().loadOrderInfo(requestParams)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    // Status 1 is success. Any other status shows the message in the error row and
                    // in a toast, and leaves the rest of the screen untouched.
                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            orderInfo = dto.getResult(UserShopCarListDto.class);
                            // Invoice switch 0 hides the invoice row. Submit then skips the
                            // confirm dialog and does not send invoiceId.
                            invoiceLayout.setVisibility(orderInfo.getSwitchInvoice()==0?View.GONE:View.VISIBLE);
                            // A service order relabels the address row as a service address.
                            boolean need_service = orderInfo.getIsService();
                            if (need_service) {
                                addressLabelText.setText("服务地址：");
                            } else {
                                addressLabelText.setText("收货地址：");
                            }

                            //根据是否为服务决定是否展示工号框，且必须为服务单
                            salerNoLayout.setVisibility(need_service && orderInfo.getShopCarts().size()==1?View.VISIBLE:View.GONE);

                            // Mixed retail and service order. serveType must have been passed for
                            // this branch, because it is read without a null check.
                            if (isMix) {// 零售服务混合单
                                //送货地址
                                AddressDto deliverAddr = orderInfo.getUserAddress();
                                // serveType "0" needs both a delivery address and a service
                                // address; any other serve type needs only the delivery address.
                                if (serveType.equals("0")) {//当安装方式为送货安装时，既需要显示服务地址，也需要显示配送地址
                                    //显示配送地址
                                    if (ValidateUtils.isNotEmptyObject(deliverAddr) && ValidateUtils.isNotEmpty(deliverAddr.getUserName())) {
                                        addressId = deliverAddr.getAddrId();
                                        // Ids may arrive as a number's text, such as "12.0".
                                        // Removing ".0" gives "12" before the id is stored and
                                        // sent back on later requests.
                                        addressId=addressId.replace(".0", "");
                                        receiverNameText.setText(deliverAddr.getReceiver());
                                        receiverPhoneText.setText(ValidateUtils.isNotEmpty(deliverAddr.getMobile()) ?
                                                "联系电话："+deliverAddr.getMobile() : "固定电话："+deliverAddr.getTelphone());
                                        userAddrText.setText(AppUtils.getFullAddress(deliverAddr));
                                    }
                                    //显示服务地址
                                    SerAdderssDto userServiceAddr=orderInfo.getUserServiceAddr();
                                    // A service address counts only when it has a receiver.
                                    // Otherwise the layout is hidden and serviceAddressId keeps
                                    // its earlier value.
                                    if (ValidateUtils.isNotEmptyObject(userServiceAddr) && ValidateUtils.isNotEmpty(userServiceAddr.getReceiver())) {
                                        serviceAddressId=userServiceAddr.getId();
                                        serviceAddressId=serviceAddressId.replace(".0", "");
                                        serviceAddressLayout.setVisibility(View.VISIBLE);
                                        serviceNameText.setText(userServiceAddr.getReceiver());
                                        servicePhoneText.setText(ValidateUtils.isNotEmpty(userServiceAddr.getMobile()) ?
                                                "联系电话："+userServiceAddr.getMobile() : "固定电话："+userServiceAddr.getTelphone());
                                        serviceAddrText.setText(userServiceAddr.getProvince()+"省"+userServiceAddr.getCity()+userServiceAddr.getArea()+userServiceAddr.getSpecificAddr());
                                    }else{//不显示服务地址
                                        serviceAddressLayout.setVisibility(View.GONE);
                                    }
                                }else{//其他安装方式，仅需要显示配送地址，无需显示服务地址
                                    if (ValidateUtils.isNotEmptyObject(deliverAddr) && ValidateUtils.isNotEmpty(deliverAddr.getUserName())) {
                                        addressId = deliverAddr.getAddrId();
                                        addressId=addressId.replace(".0", "");
                                        receiverNameText.setText(deliverAddr.getReceiver());
                                        receiverPhoneText.setText(ValidateUtils.isNotEmpty(deliverAddr.getMobile()) ?
                                                "联系电话："+deliverAddr.getMobile() : "固定电话："+deliverAddr.getTelphone());
                                        userAddrText.setText(AppUtils.getFullAddress(deliverAddr));
                                    }
                                }
                            } else {
                                // Non-mixed order. Outside the cart flow only the delivery address
                                // is filled; in the cart flow only the service address is filled,
                                // and only for serveType "0".
                                if (!fromCart) {// 不是从购物车而来
                                    //送货地址
                                    AddressDto deliverAddr = orderInfo.getUserAddress();
                                    if (ValidateUtils.isNotEmptyObject(deliverAddr) && ValidateUtils.isNotEmpty(deliverAddr.getUserName())) {
                                        addressId = deliverAddr.getAddrId();
                                        addressId=addressId.replace(".0", "");
                                        receiverNameText.setText(deliverAddr.getReceiver());
                                        receiverPhoneText.setText(ValidateUtils.isNotEmpty(deliverAddr.getMobile()) ?
                                                "联系电话："+deliverAddr.getMobile() : "固定电话："+deliverAddr.getTelphone());
                                        userAddrText.setText(AppUtils.getFullAddress(deliverAddr));
                                    }
                                } else {
                                    if ("0".equals(serveType)) {//当安装方式为送货安装时
                                        SerAdderssDto userServiceAddr=orderInfo.getUserServiceAddr();
                                        if (ValidateUtils.isNotEmptyObject(userServiceAddr) && ValidateUtils.isNotEmpty(userServiceAddr.getReceiver())) {
                                            serviceAddressId=userServiceAddr.getId();
                                            serviceAddressId=serviceAddressId.replace(".0", "");
                                            serviceAddressLayout.setVisibility(View.VISIBLE);
                                            serviceNameText.setText(userServiceAddr.getReceiver());
                                            servicePhoneText.setText(ValidateUtils.isNotEmpty(userServiceAddr.getMobile()) ?
                                                    "联系电话："+userServiceAddr.getMobile() : "固定电话："+userServiceAddr.getTelphone());
                                            serviceAddrText.setText(userServiceAddr.getProvince()+"省"+userServiceAddr.getCity()+userServiceAddr.getArea()+userServiceAddr.getSpecificAddr());
                                        }else{
                                            serviceAddressLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                            // A new adapter is built on every load. fitListViewHeight must run
                            // after setAdapter, because it measures the rows through the adapter.
                            shopCarts = orderInfo.getShopCarts();

                            //首次加载时为每个店铺创建留言
                            if(firstLoad){
                                firstLoad=false;
                                for (ShopCart shopCart : shopCarts) {
                                    LeftRmark leftRmark = new LeftRmark();
                                    leftRmark.setShopId(shopCart.getShopId());
                                    remarkList.add(leftRmark);
                                }
                            }
                            shopListAdapter = new ShopCartAdapter2(SubmitOrderActivity.this, shopCarts, remarkList);

                            shopListView.setAdapter(shopListAdapter);
                            fitListViewHeight(shopListView);

                            // Only shops with freight above 0 add an entry, using each shop's
                            // current transfee selection. A shop with free freight is left out of
                            // deliveryParam.
                            double discount = 0;
                            Double deliveryAmount=0.0;
                            deliveryParam = "";
                            for (ShopCart shopCat : orderInfo.getShopCarts()) {
                                if(shopCat.getFreightAmount()>0){//运费大于0时，才需要上传运费模板编号
                                    if (deliveryParam.equals("")) {
                                        deliveryParam = deliveryParam + shopCat.getShopId()+":"+shopCat.getCurrentSelectTransfee().getFreightMode();
                                    }else{
                                        deliveryParam = deliveryParam + ";" + shopCat.getShopId()+":"+shopCat.getCurrentSelectTransfee().getFreightMode();
                                    }
                                }
                            }

                            //初始化发票数据
                            selectedInvoice = orderInfo.getDefaultInvoice();
                            //可能没有默认发票或者用户无发票信息，字段会为null
                            //判断发票的合法性
                            if(ValidateUtils.isNotEmptyObject(selectedInvoice)){//此发票不为null时，处理发票信息
                                // An invoice with no content id sets neither the label nor
                                // invoiceId, so the label keeps whatever text it already had.
                                if(ValidateUtils.isNotEmptyObject(selectedInvoice.getContentId())) {//发票内容有不为空时，发票信息有效
                                    invoiceId = (selectedInvoice.getId() + "").replace(".0", "");
                                    // contentId -1 means no invoice. With the switch off, the
                                    // label also reads 不开发票, but invoiceId is still set here and
                                    // is filtered later by submitOrder's switch check.
                                    if(selectedInvoice.getContentId()!= -1 && orderInfo.getSwitchInvoice()==1) {//用户不开发票时   当商家不提供发票功能时，发票不用上传
                                        String invoiceName = selectedInvoice.getCompany();
                                        // Title id 1 shows a personal title. Title id 2 shows a
                                        // company title, followed by the taxpayer number when one
                                        // is present.
                                        if (selectedInvoice.getTitleId() == 1) {//发票抬头id 1：个人; 2：单位
                                            invoiceTitleText.setText("个人: " + invoiceName);
                                        }
                                        if (selectedInvoice.getTitleId() == 2) {
                                            if (!TextUtils.isEmpty(selectedInvoice.getInvoiceHumNumber())) {
                                                String InvoiceHumNumbertext="(纳税人识别号:"+selectedInvoice.getInvoiceHumNumber().replace(".0", "")+")";
                                                invoiceTitleText.setText("单位: " + invoiceName+InvoiceHumNumbertext);
                                            } else {
                                                invoiceTitleText.setText("单位: " + invoiceName);
                                            }
                                        }
                                    }else{//不开发票
                                        invoiceTitleText.setText("不开发票");
                                    }
                                }
                            }else{
                                // With no default invoice, an empty InvoiceDto keeps
                                // selectedInvoice non-null for the invoice picker extra.
                                invoiceTitleText.setText("不开发票");
                                invoiceId="";
                                selectedInvoice=new InvoiceDto();
                            }

                            // The coupon amount counts only when it is positive; otherwise the
                            // coupon label is cleared and 0 is used in the totals below.
                            double couponOffPrice = 0;
                            if (ValidateUtils.isNotEmptyObject(orderInfo.getCouponOffPrice()) && orderInfo.getCouponOffPrice() > 0) {
                                couponOffPrice = orderInfo.getCouponOffPrice();
                                couponOffText.setText("-" + couponOffPrice+"元");
                            } else {
                                couponOffText.setText("");
                            }
                            deliveryAmount=orderInfo.getOrderFreightAmount();
                            // Payable is the order's actual total minus the coupon, floored at 0.
                            // For example, 120 − 20 shows "¥100.00" and 10 − 15 shows "¥0.00". The
                            // freight label shows the order freight amount from the reply.
                            double actualTotal = PriceUtils.subtract(orderInfo.getOrderActualTotal(), couponOffPrice);
                            actualTotal=actualTotal<0?0:actualTotal;
                            paymentAmountText.setText("¥" + moneyFormat.format(actualTotal));
                            invoiceAmountText.setText("¥" + moneyFormat.format(deliveryAmount));
                            //已优惠 = 商品优惠价 + 优惠券优惠
                            discount = orderInfo.getAllDiscount();
                            // totalDiscount is kept for refreshPrice. For example, a discount of 5
                            // plus a coupon of 10 shows "(已节省15.00元)".
                            totalDiscount = PriceUtils.add(discount, couponOffPrice);
                            savedAmountText.setText("(已节省" + moneyFormat.format(PriceUtils.add(discount, couponOffPrice)) + "元)");
                            totalCashText.setText("¥" + moneyFormat.format(orderInfo.getOrderTotalCash()));

                            //有现货商品无库存时，不允许提交订单
                            submitButton.setText("提交订单");
                            // The button is re-enabled first, so a reload clears an earlier block.
                            // Then any item of kind 0 with stocks at or below 0 disables it with
                            // "该地区限售".
                            submitButton.setClickable(true);
                            if(ValidateUtils.isNotEmptyCollection(shopCarts)){
                                for (ShopCart shopCart:shopCarts){
                                    for (GroupCarItem groupCarItem:shopCart.getGroupCartItems()){
                                        if (ValidateUtils.isNotEmptyCollection(groupCarItem.getCartItems())){
                                            for (ShopCartItem cartItem:groupCarItem.getCartItems()){
                                                if(cartItem.getKind()==0 && cartItem.getStocks()<=0){
                                                    submitButton.setText("该地区限售");
                                                    submitButton.setClickable(false);
                                                    // This return ends the handler, so
                                                    // updateAddressVisibility does not run for this
                                                    // load.
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs last, so its visibility choices and its unprefixed phone text
                            // override what the branches above set.
                            updateAddressVisibility(orderInfo);
                        } else {
                            //异常提示
                            errorLayout.setVisibility(View.VISIBLE);
                            errorText.setText(dto.getMsg());
                            showToast(dto.getMsg());
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emission is cast to ResultDto and handled by handleResult.
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any stream error shows a fixed retry message; orderInfo keeps its
                        // previous value.
                        errorLayout.setVisibility(View.VISIBLE);
                        errorText.setText("网络异常，请稍后重试");
                        showToast("网络异常，请稍后重试");
                    }
                });
    }

    /**
     * 收货地址和安装地址展示逻辑
     */
    private void updateAddressVisibility(UserShopCarListDto orderInfo) {
        // The delivery row needs isNormal and a non-null address. The service block needs
        // isService, isNotArrive and a non-null service address, and is hidden in every other
        // case.
        boolean nomal = orderInfo.isNormal();//判断普通订单准则
        boolean stockYes = orderInfo.isNotArrive();//库存准则
        boolean delay = orderInfo.isService();//服务订单准则
        AddressDto userAddress =orderInfo.getUserAddress();// 配送地址
        SerAdderssDto serviceAddress = orderInfo.getUserServiceAddr(); // 安装地址

        boolean userAddressIsNotNull = userAddress!=null;
        boolean serviceAddriessIsNotNull = serviceAddress!=null;

        // 出现普通订单类型
        if (nomal) {
            // 有地址可以展示
            if(userAddressIsNotNull){
                userAddressLayout.setVisibility(View.VISIBLE);
                showUserAddress(orderInfo.getUserAddress());
            }else{
                userAddressLayout.setVisibility(View.GONE);
            }

        }else{
            userAddressLayout.setVisibility(View.GONE);
        }

        // 出现服务订单类型
        if (delay) {
            // 有货显示安装地址
            if (!stockYes) {
                serviceAddressBlock.setVisibility(View.GONE);
            } else {
                // 有安装地址信息，则展示
                if(serviceAddriessIsNotNull){
                    serviceAddressBlock.setVisibility(View.VISIBLE);
                    showServiceAddress(orderInfo.getUserServiceAddr());

                }else{
                    serviceAddressBlock.setVisibility(View.GONE);
                }
            }
        }else{
            serviceAddressBlock.setVisibility(View.GONE);
        }
    }

    /**
     * 展示安装地址
     */
    private void showServiceAddress(SerAdderssDto data) {
        // Writes the service address with a prefixed phone: the mobile number when present,
        // otherwise the landline.
        serviceNameText.setText(data.getReceiver());
        servicePhoneText.setText(ValidateUtils.isNotEmpty(data.getMobile()) ?
                "联系电话："+data.getMobile() : "固定电话："+data.getTelphone());
        serviceAddrText.setText(AppUtils.getFullAddress(data));
    }

    /**
     * 展示收货地址
     */
    private void showUserAddress(AddressDto data) {
        // Unlike loadOrder, the phone here has no prefix: the mobile number when it is non-empty,
        // otherwise the landline.
        String addressName = data.getReceiver();
        receiverNameText.setText(addressName);
        receiverPhoneText.setText(ValidateUtils.isNotEmpty(data.getMobile()) ? data.getMobile() : data.getTelphone());
        userAddrText.setText(AppUtils.getFullAddress(data));
    }

    /**
     * 解决ListView的嵌套问题
     */
    private void fitListViewHeight(ListView listView) {

        // Sets the ListView's height to the sum of its rows, so a list nested in a scrolling
        // parent shows every row. Each row is built by the adapter and measured with unspecified
        // specs (0, 0). For example, 3 rows of 200px with 2px dividers give 600 + 2 × 2 = 604px.
        // The adapter must be a ShopCartAdapter2 for the cast.
        ShopCartAdapter2 listAdapter = (ShopCartAdapter2) listView.getAdapter();
        int totalHeight = 0;
        if (listAdapter == null) {
            return;
        } else {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight()
                * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onClick(View view, int requestCode) {
        // Coupon and invoice picks start for result with request codes 4 and 3, which
        // onActivityResult handles.
        switch (view.getId()) {
            case R.id.ll_coupon:// 优惠券
                Intent couponIntent = new Intent(getApplicationContext(),
                        CouponListActivity.class);
                startActivityForResultWithAnim(couponIntent, 4);
                break;
            case R.id.rlInvoice:// 选择发票
                Intent invoiceIntent = new Intent(getApplicationContext(),
                        InvoiceSelectActivity.class);
                // The current invoice is sent under "invoiceId" so the picker receives the present
                // choice.
                invoiceIntent.putExtra("invoiceId",selectedInvoice);
                startActivityForResultWithAnim(invoiceIntent, 3);
                break;
            case R.id.submit:// 点击提交订单
                //选择既不开发票，发票标题也为不开发票，直接提交，其余情况，提醒是否选择正确
                if (orderInfo != null && orderInfo.getSwitchInvoice() != 0 && !invoiceTitleText.getText().toString().equals("不开发票")) {
                    confirmInvoice();
                }else{
                    // Taken when order info has not loaded, the invoice switch is 0, or the label
                    // already reads 不开发票.
                    submitWithoutInvoice();
                }
                break;

        }
    }

    private void submitWithoutInvoice() {
        // payManner is fixed to "2" for every submit. Disabling the button first blocks repeated
        // taps until a failure path re-enables it.
        payManner="2";
        submitButton.setClickable(false);
        submitOrder();
    }

    /**
     * Created lazily and set to null after any click inside it, so the next confirm builds a fresh
     * dialog.
     */
    private TipDialog invoiceConfirmDialog;
    /**
     * 选择发票内容准确性提醒框
     */
    private void confirmInvoice() {
        if (invoiceConfirmDialog == null) {
            invoiceConfirmDialog = new TipDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the sure button submits and dismisses; any other button just drops the
                    // reference.
                    switch (v.getId()){
                        case R.id.dialog_btn_sure:
                            submitWithoutInvoice();
                            invoiceConfirmDialog.dismiss();
                            break;
                    }
                    invoiceConfirmDialog=null;
                }
            });

        }
        invoiceConfirmDialog.showMessage();
        invoiceConfirmDialog.setMessage("请确定发票是否正确？");
        invoiceConfirmDialog.show();

    }

    private void submitOrder() {
        // Required ids depend on the flow. Non-cart orders need addressId. Cart orders need
        // addressId when mixed, and serviceAddressId when serveType is "0".
        if(!fromCart){//非购物车订单
            if(ValidateUtils.isEmpty(addressId)){
                showToast("请选择收货地址");
                return;
            }
        }else{//购物车订单
            //安装和零售混合订单
            if(isMix){
                if(ValidateUtils.isEmpty(addressId)){
                    showToast("请选择收货地址");
                    return;
                }
            }
            //当 有安装方式，并且当安装方式为送货安装时，需要判断安装地址
            if(ValidateUtils.isNotEmpty(serveType) && serveType.equals("0")){
                if(ValidateUtils.isEmpty(serviceAddressId)){
                    showToast("请选择服务地址");
                    return;
                }
            }
        }

        requestParams.clear();
        // Basket ids are joined as "id," and the last comma is cut. For example, 11 and 12 give
        // "11,12". With no cart item (order info not loaded) the submit stops with a message.
        String orderIds="";//购物车Ids
        if(ValidateUtils.isNotEmptyCollection(shopCarts)){
            for (ShopCart shopCart:shopCarts){
                List<GroupCarItem> groupCarItems=shopCart.getGroupCartItems();
                for (GroupCarItem groupCarItem:groupCarItems){
                    if(ValidateUtils.isNotEmptyCollection(groupCarItem.getCartItems())){
                        for (ShopCartItem cartItem:groupCarItem.getCartItems()){
                                orderIds+=cartItem.getBasketId()+",";
                        }
                    }
                }
            }
        }
        if (ValidateUtils.isEmpty(orderIds)) {
            showToast("订单信息加载失败");
            submitButton.setClickable(true);
            return;
        }
        // The invoice is sent only with a non-empty id and an invoice switch of 1.
        if (ValidateUtils.isNotEmpty(invoiceId) && orderInfo.getSwitchInvoice()==1) {
            requestParams.put("invoiceId", invoiceId);
        }
        String basketStr=orderIds.substring(0,orderIds.length()-1);
        requestParams.put("basketStr", basketStr);

        requestParams.put("payManner",payManner);

        // Same condition that showed the salesperson row; the trimmed input may be empty and is
        // sent as it is.
        if(orderInfo.getIsService() && orderInfo.getShopCarts().size()==1){
            requestParams.put("salerNo", salerNoInput.getText().toString().trim());
        }

        // Remarks are read from the row EditTexts, pairing child i with shop cart i, as
        // "shopId:text" joined by ",". For example, shops 7 and 9 with remarks "a" and "b" give
        // "7:a,9:b", and rows with blank text are skipped. The pairing relies on the rows starting
        // at position 0; fitListViewHeight sizes the list to hold every row.
        StringBuffer shopMark=new StringBuffer();
        for (int i=0;i<shopListView.getChildCount();i++){
            LinearLayout linearLayout= (LinearLayout) shopListView.getChildAt(i);
            EditText editText= (EditText) linearLayout.findViewById(R.id.et_left);
            String text=editText.getText().toString().trim();
            if(ValidateUtils.isNotEmpty(text)){
                shopMark.append(orderInfo.getShopCarts().get(i).getShopId()+":"+text+",");
            }
        }
        if(ValidateUtils.isNotEmpty(shopMark.toString())){
            String shopMarkStr=shopMark.substring(0,shopMark.length()-1).toString();
            requestParams.put("remarkText", shopMarkStr);

        }

        // Sends the freight choices from the latest load or refreshPrice call.
        if(ValidateUtils.isNotEmpty(deliveryParam)){
            deliveryParam = deliveryParam.substring(0, deliveryParam.length()).trim();
            requestParams.put("delivery", deliveryParam);
        }

        RetrofitManager.getInstance(this).getAuthApi().submitOrder(requestParams)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

            public void handleResult(ResultDto dto){
                // Success opens ChoosePayModeActivity with the SubmitOrderDto and the flag
                // "submitOrder", then closes this screen. Failure shows the message and re-enables
                // submit.
                if (dto.getStatus() == 1) {
                    // 提交成功，进入选择支付方式
                    SubmitOrderDto result = dto.getResult(SubmitOrderDto.class);
                    Intent intent = new Intent(SubmitOrderActivity.this,
                            ChoosePayModeActivity.class);
                    intent.putExtra("result", result);
                    intent.putExtra("flag", "submitOrder");
                    startActivityWithLogin(intent,true);
                    finishWithAnim();
                } else {
                    showToast(dto.getMsg());
                    submitButton.setClickable(true);
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors only re-enable the button; no message is shown on this path.
                submitButton.setClickable(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled: 3 invoice, 9 delivery address, 10 service address, 4
        // coupon.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                selectedInvoice = (InvoiceDto) data.getSerializableExtra("invoice");
                // contentId -1 clears invoiceId and shows 不开发票. Any other value stores the id
                // without ".0" and rebuilds the title text by title id.
                if(selectedInvoice.getContentId() != -1) {//发票内容有不为空时，开发票
                    invoiceId = (selectedInvoice.getId() + "").replace(".0", "");
                    String invoiceName = selectedInvoice.getCompany();
                    if (selectedInvoice.getTitleId() == 1) { //1：个人
                        invoiceTitleText.setText("个人: " + invoiceName);
                    }
                    if (selectedInvoice.getTitleId() == 2) { //2：单位
                        invoiceTitleText.setText("单位: " + invoiceName + "(纳税人识别号：" + selectedInvoice.getInvoiceHumNumber() + ")");
                    }
                }else{
                    invoiceTitleText.setText("不开发票");
                    invoiceId="";
                }
            }

            if (requestCode == 9) {
                String addrnull = data.getStringExtra("id");
                // The returned "id" becomes the new addressId (for example, "15.0" becomes "15"),
                // and a non-empty id reloads the order with it.
                addressId=addrnull.replace(".0", "");
                if (ValidateUtils.isNotEmpty(addressId)) {//改完地址后，仍有地址
                    loadOrder();
                }else{//改完地址后，地址为空
                    // An empty id hides the delivery row, disables submit, and sets every item's
                    // actual stock to -1 before pushing the list back to the adapter.
                    userAddressLayout.setVisibility(View.GONE);
                    submitButton.setText("订单部分商品无货");
                    submitButton.setClickable(false);
                    //停留在订单
                    if(ValidateUtils.isNotEmptyCollection(shopCarts)){
                        for (ShopCart shopCart:shopCarts){
                            List<GroupCarItem> groupCarItems=shopCart.getGroupCartItems();
                            for (GroupCarItem groupCarItem:groupCarItems){
                                if(ValidateUtils.isNotEmptyCollection(groupCarItem.getCartItems())){
                                    for (ShopCartItem cartItem:groupCarItem.getCartItems()){
                                        cartItem.setActualStocks(-1);
                                    }
                                }
                            }
                        }
                    }
                    shopListAdapter.setShopCarts(shopCarts);
                }
            }

            if (requestCode == 10) {
                String addrnull2 = data.getStringExtra("id");
                // Same handling as code 9, but for the service address. On an empty id the chooser
                // block is shown and the filled layout is hidden.
                serviceAddressId=addrnull2.replace(".0", "");
                if (ValidateUtils.isNotEmpty(serviceAddressId)) {//改完地址后，仍有地址
                    loadOrder();
                } else {
                    serviceAddressLayout.setVisibility(View.GONE);
                    serviceAddressBlock.setVisibility(View.VISIBLE);
                    submitButton.setText("订单部分商品无货");
                    submitButton.setClickable(false);
                    //停留在订单
                    if (ValidateUtils.isNotEmptyCollection(shopCarts)) {
                        for (ShopCart shopCart : shopCarts) {
                            List<GroupCarItem> groupCarItems = shopCart.getGroupCartItems();
                            for (GroupCarItem groupCarItem : groupCarItems) {
                                if (ValidateUtils.isNotEmptyCollection(groupCarItem.getCartItems())) {
                                    for (ShopCartItem cartItem : groupCarItem.getCartItems()) {
                                        cartItem.setActualStocks(-1);
                                    }
                                }
                            }
                        }
                    }
                    shopListAdapter.setShopCarts(shopCarts);
                }
            }
            if (requestCode == 4) {
                //回到提交订单页面时，优惠券刚刚使用完,更新订单信息
                couponBack="yes";
                // Reloads the order so the coupon label and the totals come from a fresh reply.
                loadOrder();
            }
        }
    }

    //支付方式
    private String payManner;


    /**
     * 重新运费，付款金额的显示
     */
    private void refreshPrice() {
        // Rebuilds freight and deliveryParam from each shop's selected FreightDto entries; shops
        // with no transfee list add nothing. For example, selected amounts 5 and 3 show "¥8.00",
        // and shops 7 and 9 with modes 1 and 2 give "7:1;9:2". Needs shopCarts and orderInfo from
        // an earlier load.
        deliveryParam = "";
        freightTotal = 0.00;
        for (ShopCart shopCart:shopCarts) {
            if(ValidateUtils.isNotEmptyCollection(shopCart.getTransfeeDtos())){
                List<FreightDto> freightDtos=shopCart.getTransfeeDtos();
                for (FreightDto freightDto:freightDtos){
                    if (freightDto.isSelected()) {//如果此运费选中
                        freightTotal = PriceUtils.add(freightTotal,freightDto.getDeliveryAmount());
                        if (deliveryParam.equals("")) {
                            deliveryParam = deliveryParam + shopCart.getShopId() + ":" + freightDto.getFreightMode();
                        }else{
                            deliveryParam = deliveryParam + ";" +shopCart.getShopId() + ":" + freightDto.getFreightMode();
                        }
                    }
                }
            }
        }
        invoiceAmountText.setText("¥" + moneyFormat.format(freightTotal));
        savedAmountText.setText("(已节省" + moneyFormat.format(totalDiscount) + "元)");
        totalCashText.setText("¥" + moneyFormat.format(orderInfo.getOrderTotalCash()));
        // Payable is total cash plus the selected freight minus totalDiscount (the discount and the
        // coupon, as on the load path), floored at 0. For example, 100 + 8 − 15 shows "¥93.00".
        double payMoney = PriceUtils.subtract(PriceUtils.add(orderInfo.getOrderTotalCash(), freightTotal),totalDiscount);
        payMoney=payMoney<0?0:payMoney;
        paymentAmountText.setText("¥" + moneyFormat.format(payMoney));
    }

    /**
     * EventBus delivers on the main thread. Tag 1 recomputes prices. Tags 5 and 6 carry an address
     * id; when it matches the current service id or delivery id after dropping ".0" (so "12.0"
     * matches "12"), that id is cleared and its row hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventCommonBean bean) {
        if (bean.tag == 1) {
            refreshPrice();
        }else if(bean.tag==5){
            if(ValidateUtils.isNotEmpty(serviceAddressId) && serviceAddressId.equals(bean.id.replace(".0", ""))){
                // With the id cleared, a cart order with serveType "0" will again ask for a
                // service address on submit; the chooser block stays visible.
                serviceAddressId="";
                serviceAddressBlock.setVisibility(View.VISIBLE);
                serviceAddressLayout.setVisibility(View.GONE);
            }
        }else if(bean.tag==6){
            if(ValidateUtils.isNotEmpty(addressId) && addressId.equals(bean.id.replace(".0", ""))){
                // With the id cleared, a non-cart or mixed order will again ask for a delivery
                // address on submit.
                addressId="";
                userAddressLayout.setVisibility(View.GONE);
            }
        }
    }
}
