/*
 * Shows the details of one order and routes the user to refund, return, product and shop screens
 * from it. initData reads the order number and a type flag from the launching intent. Each
 * onResume fetches the order from one of two endpoints, stores it in the order field, and passes
 * it to showOrder, which fills the views bound in initView. The per-item buttons go through
 * openRefund and openReturn, which either open a detail screen for an existing refund or fetch
 * refund amounts in openReturnPage before opening a refund or return form. The shop name and
 * apply-refund views reach the stored order through onClick, and initView must have run before any
 * load result arrives, because showOrder writes into the fields it binds.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.ApiService;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AddressDto;
import com.symerio.platform.entity.DeliveryDto;
import com.symerio.platform.entity.InvoiceDto;
import com.symerio.platform.entity.OderItemDto;
import com.symerio.platform.entity.OrderDto;
import com.symerio.platform.entity.RefundAmountDetail;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.widgets.LabelTextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {

    /**
     * Binds every view field once by id from oder_details_view. All later rendering writes into
     * these fields, so an id missing from the layout would leave a field null and throw the first
     * time showOrder touches it.
     */
    @Override
    public void initView() {
        addressLayout = (LinearLayout) findView(R.id.rl_addr);
        remarkView = (TextView) findView(R.id.tvRemark);
        siteLayout = (LinearLayout) findView(R.id.ll_site);
        siteAddressView = (TextView) findView(R.id.tv_siteAdd);
        siteView = (TextView) findView(R.id.tv_site);
        statusView = (TextView) findView(R.id.tv_status);
        applyRefundView = (TextView) findView(R.id.tv_applyRefund);
        //订单编号
        orderNumberView = (TextView) findView(R.id.tvOrderNumberValue);
        shopNameView = (TextView) findView(R.id.tvShopName);
        prodListLayout = (LinearLayout) findView(R.id.llOrderDetailProdList);
        realPaymentView = (TextView) findView(R.id.tvRealPaymentValue);
        subTimeView = (TextView) findView(R.id.tvSingleTimeValue);
        prodTotalView = (TextView) findView(R.id.tvProdTotalCashValue);
        freightView = (TextView) findView(R.id.tvFreightValue);
        invoiceTypeView = (TextView) findView(R.id.tvInvoiceType);
        deliveryTimeView = (TextView) findView(R.id.tvDeliveryTimeValue);
        deliveryNameView = (TextView) findView(R.id.tvDvyName);
        paymentTypeView = (TextView) findView(R.id.tv_payment);

        typeView = (TextView) findView(R.id.type);
        contentView = (TextView) findView(R.id.tv_content);

        //地址信息
        addressNameView = (TextView) findView(R.id.tvAddressName);
        addressPhoneView = (TextView) findView(R.id.tvAddressPhone);
        addressDetailView = (TextView) findView(R.id.tvAddressSubAdds);
        // The detail line is made visible here, and nothing later in this class hides it again;
        // only its parent addressLayout can be hidden.
        addressDetailView.setVisibility(View.VISIBLE);
        rpView = (TextView) findView(R.id.tvRp);
        couponView = (TextView) findView(R.id.tvCoupon);
        rpOffView = (TextView) findView(R.id.tvRpOff);
        couponOffView = (TextView) findView(R.id.tvCouponOff);
        integralView = (TextView) findView(R.id.tvIntegral);
        integralOffView = (TextView) findView(R.id.tvIntegralOff);

        // Holds the whole-order refund entry. showOrder shows it only for kind 0 in status 2 with
        // no refund on the order yet, and hides it for any kind above 0.
        refundLayout = (LinearLayout) findView(R.id.ll_reFund);
        refundTypeView = (TextView) findView(R.id.tv_type);
        invoiceTitleView = (TextView) findView(R.id.tv_invoicetitle);

        invoiceLayout = (RelativeLayout) findView(R.id.rlInvoice);
        transportLayout = (RelativeLayout) findView(R.id.rl_transport);
        paymentLayout = (RelativeLayout) findView(R.id.rl_payment);

        timeLayout = (LinearLayout) findView(R.id.ll_time);
        // These timeline rows are LabelTextViews, whose visibility and content text showTimeline
        // sets from the order's four timestamps.
        commitTimeView = (LabelTextView) findView(R.id.tv_commit_time);
        payTimeView = (LabelTextView) findView(R.id.tv_pay_time);
        sendTimeView = (LabelTextView) findView(R.id.tv_send_time);
        finishTimeView = (LabelTextView) findView(R.id.tv_finish_time);
    }

    /**
     * 控制点击事件
     */
    @Override
    public void initListener() {
        // Both clicks go to this activity's onClick(View, int), which switches on the view id.
        shopNameView.setOnClickListener(this);
        applyRefundView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setTitleText("订单详情");
        // The extra defaults to 0 when absent, so only an explicit 1 selects the service-order
        // endpoint in onResume. orderNum is passed on unchanged, even when it is null.
        orderType = getIntent().getIntExtra("type", 0);
        orderNum = getIntent().getStringExtra("orderNum");
    }

    @Override
    public void onResume() {
        // The order is reloaded on every resume, not once, so returning from a refund or return
        // screen redraws the rows with the updated refund states.
        super.onResume();

        if (orderType == 1) {
            loadOrderBySubNo(orderNum);
        } else {
            loadOrderByNum(orderNum);
        }
    }

    /**
     * Renders one loaded order on the main thread and does nothing when the order is empty. It
     * fills the header, status, timeline, address or service site, item rows, invoice, totals,
     * discounts and remark in that order. Example: kind 0 with status 3 shows awaiting receipt
     * with the transport and payment rows visible, and each item with refund state 0 gets refund
     * and return buttons.
     */
    private void showOrder(final OrderDto order) {
        if (ValidateUtils.isNotEmpty(order)) {
            //加载时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            orderNumberView.setText(order.getSubNum());
            shopNameView.setText(order.getShopName());
            // priceFormat always prints two decimals, so an actual total of 12.5 becomes "¥12.50".
            realPaymentView.setText("¥" + priceFormat.format(order.getActualTotal()));
            //时间轴
            showTimeline(order);
            // The status switch runs only for kind 0. For other kinds, the status label and the
            // transport and payment rows keep whatever state they already had. Status values
            // outside 1 to 5 change nothing. Status 4 hides the label with INVISIBLE, which keeps
            // its space in the layout.
            if (order.getKind() == 0) {
                switch (order.getStatus()) {
                    case 1:
                        statusView.setText("待付款");
                        transportLayout.setVisibility(View.GONE);
                        paymentLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        statusView.setText("待发货");
                        // Refund state 0 means no refund has been started on the order, so the
                        // whole-order refund row is offered. Any other state hides it.
                        if (order.getRefundState() == 0) {
                            refundLayout.setVisibility(View.VISIBLE);
                        } else {
                            refundLayout.setVisibility(View.GONE);
                        }
                        transportLayout.setVisibility(View.GONE);
                        paymentLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        statusView.setText("待收货");
                        transportLayout.setVisibility(View.VISIBLE);
                        paymentLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        statusView.setVisibility(View.INVISIBLE);
                        transportLayout.setVisibility(View.VISIBLE);
                        paymentLayout.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        statusView.setText("交易关闭");
                        transportLayout.setVisibility(View.GONE);
                        paymentLayout.setVisibility(View.GONE);
                        break;

                }
            }


            if (ValidateUtils.isNotEmpty(order.getSubDate())) {
                subTimeView.setText(format.format(order.getSubDate()));
            }
            if (ValidateUtils.isNotEmpty(order.getPayTypeName())) {
                paymentTypeView.setText(order.getPayTypeName());
            }
            if (ValidateUtils.isNotEmpty(order.getDvyDate())) {
                deliveryTimeView.setText(format.format(order.getDvyDate()));
            }
            if (ValidateUtils.isNotEmpty(order.getDeliveryDto())) {
                DeliveryDto delivery = order.getDeliveryDto();
                deliveryNameView.setText(delivery.getDelName());
            }
            // The whole address block depends on userAddressSub being present, even for service
            // kinds that show the service address. Kind 0 shows receiver, phone and address from
            // userAddressSub. The phone line prefers the mobile number and falls back to the
            // landline.
            if (ValidateUtils.isNotEmpty(order.getUserAddressSub())) {
                AddressDto address = order.getUserAddressSub();
                if (order.getKind() == 0) {
                    addressNameView.setText("收货人:" + address.getReceiver());
                    addressPhoneView.setText(ValidateUtils.isNotEmpty(address.getMobile()) ? "手机号：" + address.getMobile() : "固定电话：" + address.getTelphone());
                    addressDetailView.setText("收货地址:" + address.getDetailAddress());
                } else {
                    // For non-zero kinds, the contact and visit address come from
                    // userServiceAddrSub, while the phone line is still taken from userAddressSub.
                    // Without a service address, the whole address layout is hidden.
                    if (ValidateUtils.isNotEmpty(order.getUserServiceAddrSub())) {

                        if (TextUtils.isEmpty(order.getUserServiceAddrSub().getReceiver()) || TextUtils.isEmpty(order.getUserServiceAddrSub().getReceiver())) {
                            addressLayout.setVisibility(View.GONE);
                        }

                        addressNameView.setText("预约人:" + order.getUserServiceAddrSub().getReceiver());//服务地址联系人
                        addressPhoneView.setText(ValidateUtils.isNotEmpty(address.getMobile()) ? "手机号：" + address.getMobile() : "固定电话：" + address.getTelphone());
                        // The specific address is preferred, and the broader subAddr is the
                        // fallback when it is empty.
                        if (ValidateUtils.isNotEmpty(order.getUserServiceAddrSub().getSpecificAddr())) {
                            addressDetailView.setText("上门地址:" + order.getUserServiceAddrSub().getSpecificAddr());
                        } else {
                            addressDetailView.setText("上门地址:" + order.getUserServiceAddrSub().getSubAddr());
                        }
                    } else {
                        addressLayout.setVisibility(View.GONE);
                    }
                    // For non-zero kinds with an address, the service site row is shown. getSite()
                    // is dereferenced directly here, so these orders must carry a site. The site's
                    // specific address is preferred over its detail address.
                    siteLayout.setVisibility(View.VISIBLE);
                    siteView.setText("服务站点：" + order.getSite().getName());//服务站点名称
                    if (ValidateUtils.isNotEmpty(order.getSite().getSpecificAddr())) {
                        siteAddressView.setText("地址：" + order.getSite().getSpecificAddr());
                    }else {
                        siteAddressView.setText("地址：" + order.getSite().getDetailAddr());
                    }
                }
            }
            if (ValidateUtils.isNotEmpty(order.getSubOrderItemDtos())) {

                // Existing rows are cleared first because showOrder runs again on every resume.
                // Without this, each return to the screen would append a duplicate set of item
                // rows.
                prodListLayout.removeAllViews();
                for (int i = 0; i < order.getSubOrderItemDtos().size(); i++) {
                    final View prodView = getLayoutInflater().inflate(R.layout.submit_order_prod, null);

                    final OderItemDto item = order.getSubOrderItemDtos().get(i);

                    // The attribute is appended after a single space when present. For example,
                    // name "Shirt" with attribute "Red" shows "Shirt Red".
                    if (ValidateUtils.isNotEmpty(item.getAttribute())) {
                        ((TextView) prodView.findViewById(R.id.tvProdName)).setText(item.getProdName() + " " + item.getAttribute());
                    } else {
                        ((TextView) prodView.findViewById(R.id.tvProdName)).setText(item.getProdName());
                    }

                    ((TextView) prodView.findViewById(R.id.tvProdCount)).setText("X" + item.getBasketCount());//商品数量
                    ((TextView) prodView.findViewById(R.id.tvProdcash)).setText("¥" + priceFormat.format(item.getCash()));//商品价格

                    ImageView prodPic = (ImageView) prodView.findViewById(R.id.ivProdPic);
                    ImageLoader2.getInstance().loadUrl(this, item.getPic(), prodPic);

                    // Three per-row buttons. refundView leads to openRefund with type 0,
                    // returnView to openReturn with type 0, and returnGoodsView to openReturn with
                    // type 1. Each listener captures the order and item of this render.
                    TextView returnView = (TextView) prodView.findViewById(R.id.tvReturn);
                    TextView returnGoodsView = (TextView) prodView.findViewById(R.id.tvReturnGoods);
                    TextView refundView = (TextView) prodView.findViewById(R.id.tvRefund);

                    ((TextView) prodView.findViewById(R.id.tv_kind)).setVisibility(View.GONE);

                    // Tapping the product area opens the product page for this item's id.
                    prodView.findViewById(R.id.ll_prod).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String prodId = item.getProdId();
                            Intent intent = new Intent(OrderDetailsActivity.this, ProductActivity.class);
                            // Removes every ".0" in the id before opening the product page, e.g.
                            // "12345.0" becomes "12345".
                            intent.putExtra("id", prodId.replace(".0", ""));
                            startActivityWithLogin(intent, false);
                        }
                    });

                    refundView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderDetailsActivity.this.openRefund(order, item, 0);
                        }
                    });

                    returnView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderDetailsActivity.this.openReturn(order, item, 0);
                        }
                    });
                    returnGoodsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OrderDetailsActivity.this.openReturn(order, item, 1);
                        }
                    });

                    // Button visibility for kind 0 depends on order status and item refund state.
                    // Statuses 1 and 5 hide all three buttons. Status 2 shows only the view-refund
                    // button, and only when the item already has a refund. Statuses 3 and 4 are
                    // handled below.
                    if (order.getKind() == 0) {
                        switch (order.getStatus()) {
                            case 1:
                                returnView.setVisibility(View.GONE);
                                returnGoodsView.setVisibility(View.GONE);
                                refundView.setVisibility(View.GONE);
                                break;
                            case 2:
                                if (item.getRefundState() == 0) {
                                    returnView.setVisibility(View.GONE);
                                    returnGoodsView.setVisibility(View.GONE);
                                    refundView.setVisibility(View.GONE);
                                } else {
                                    refundView.setText("查看退款");
                                    returnView.setVisibility(View.GONE);
                                    returnGoodsView.setVisibility(View.GONE);
                                    refundView.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 3:
                            case 4:
                                // With no refund yet on the item, the refund and return-goods
                                // buttons are offered. The refund-only button is made INVISIBLE,
                                // keeping its space while still getting its text.
                                if (item.getRefundState() == 0) {
                                    returnView.setVisibility(View.VISIBLE);
                                    returnGoodsView.setVisibility(View.VISIBLE);
                                    refundView.setVisibility(View.INVISIBLE);
                                    refundView.setText("仅退款");
                                    returnView.setText("退款");
                                    returnGoodsView.setText("退货");
                                }

                                // Refund states 1 and 2 switch the row to a view-only button.
                                // Refund type 1 shows the view-refund button, and any other type
                                // turns returnView into a view-return button. States of 3 or more
                                // leave the buttons as the layout or earlier lines set them.
                                if (item.getRefundState() > 0 && item.getRefundState() < 3) {
                                    if (item.getRefundType() == 1) {//仅退款
                                        refundView.setText("查看退款");
                                        returnView.setVisibility(View.GONE);
                                        returnGoodsView.setVisibility(View.GONE);
                                        refundView.setVisibility(View.VISIBLE);
                                    } else {//查看退货
                                        returnView.setText("查看退货");
                                        returnView.setVisibility(View.VISIBLE);
                                        returnGoodsView.setVisibility(View.GONE);
                                        refundView.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            case 5:
                                returnView.setVisibility(View.GONE);
                                returnGoodsView.setVisibility(View.GONE);
                                refundView.setVisibility(View.GONE);
                                break;
                        }

                    }

                    // For kind 2, returnView is reused as a package-details button. openReturn
                    // checks kind 2 first and opens the package item list instead of any return
                    // flow.
                    if (order.getKind() == 2) {//套餐商品按钮操作
                        returnView.setVisibility(View.VISIBLE);
                        returnView.setText("查看套餐详情");
                        returnGoodsView.setVisibility(View.GONE);
                    }


                    // This sits inside the item loop, so the whole-order refund row is hidden for
                    // non-zero kinds only when the order has at least one item.
                    if (order.getKind() > 0) {
                        refundLayout.setVisibility(View.GONE);
                    }


                    prodListLayout.addView(prodView);
                }
            }

            // An empty invoice shows the no-invoice label. titleId 1 shows the personal title, and
            // titleId 2 shows the company with its taxpayer number. Any other titleId leaves the
            // text as it was.
            InvoiceDto invoiceSub = order.getInvoiceSub();
            if (ValidateUtils.isEmptyObject(invoiceSub)) {
                invoiceTypeView.setText("不开发票");
            } else {
                String company = invoiceSub.getCompany();
                if (invoiceSub.getTitleId() == 1) {
                    invoiceTypeView.setText("个人: " + company);
                }
                if (invoiceSub.getTitleId() == 2) {
                    invoiceTypeView.setText("单位: " + company + "(纳税人识别号:" + invoiceSub.getInvoiceHumNumber() + ")");
                }
            }

            // Both amounts use priceFormat with leading spaces. For example, freight 8 is shown as
            // "  +¥8.00".
            prodTotalView.setText("  ¥" + priceFormat.format(order.getTotal()));
            freightView.setText("  +¥" + priceFormat.format(order.getFreightAmount()));

            //展示优惠数据
            showDiscounts(order);

            // The remark line always gets text, using a placeholder when the order has no remark.
            if (ValidateUtils.isNotEmpty(order.getOrderRemark())) {
                remarkView.setText("留言：" + order.getOrderRemark());
            } else {
                remarkView.setText("留言：暂无");
            }
        }
    }

    /**
     * Each of the three discount rows is hidden when its amount is zero or less, and shown with
     * the amount when it is positive. Setting both states explicitly keeps a redraw correct after
     * the data changes. The amounts are concatenated as they are rather than passed through
     * priceFormat, so they appear in the number's default string form.
     */
    private void showDiscounts(OrderDto order) {
        if (order.getDiscountPrice() <= 0) {
            LinearLayout ll_cuxiaoyouhui = (LinearLayout) findView(R.id.ll_cuxiaoyouhui);
            ll_cuxiaoyouhui.setVisibility(View.GONE);
        }

        if (order.getCouponOffPrice() <= 0) {
            LinearLayout ll_youhuijuan = (LinearLayout) findView(R.id.ll_youhuijuan);
            ll_youhuijuan.setVisibility(View.GONE);
        }
        if (order.getRedpackOffPrice() <= 0) {
            LinearLayout ll_hongbao = (LinearLayout) findView(R.id.ll_hongbao);
            ll_hongbao.setVisibility(View.GONE);
        }
        if (order.getDiscountPrice() > 0) {
            LinearLayout ll_cuxiaoyouhui = (LinearLayout) findView(R.id.ll_cuxiaoyouhui);
            ll_cuxiaoyouhui.setVisibility(View.VISIBLE);
            TextView tv_cuxiaoyouhui = (TextView) findView(R.id.tv_cuxiaoyouhui);
            tv_cuxiaoyouhui.setText("   -¥" + order.getDiscountPrice());
        }
        if (order.getCouponOffPrice() > 0) {
            LinearLayout ll_youhuijuan = (LinearLayout) findView(R.id.ll_youhuijuan);
            ll_youhuijuan.setVisibility(View.VISIBLE);
            TextView tv_youhuijuan = (TextView) findView(R.id.tv_youhuijuan);
            tv_youhuijuan.setText("   -¥" + order.getCouponOffPrice());
        }
        if (order.getRedpackOffPrice() > 0) {
            LinearLayout ll_hongbao = (LinearLayout) findView(R.id.ll_hongbao);
            ll_hongbao.setVisibility(View.VISIBLE);
            TextView tv_hongbao = (TextView) findView(R.id.tv_hongbao);
            tv_hongbao.setText("   -¥" + order.getRedpackOffPrice());
        }
    }

    //显示时间轴
    private void showTimeline(OrderDto order) {
        //时间轴
        if (order != null) {
            // A timestamp of 0 is treated as an event that has not happened yet. The container is
            // hidden only when all four are 0, and each row is hidden on its own when its
            // timestamp is 0.
            if (order.getSubDate() == 0 && order.getPayDate() == 0 && order.getDvyDate() == 0 && order.getFinallyDate() == 0) {
                timeLayout.setVisibility(View.GONE);
            } else {
                timeLayout.setVisibility(View.VISIBLE);
            }
            commitTimeView.setVisibility(order.getSubDate() == 0 ? View.GONE : View.VISIBLE);
            payTimeView.setVisibility(order.getPayDate() == 0 ? View.GONE : View.VISIBLE);
            sendTimeView.setVisibility(order.getDvyDate() == 0 ? View.GONE : View.VISIBLE);
            finishTimeView.setVisibility(order.getFinallyDate() == 0 ? View.GONE : View.VISIBLE);
            // DateFormat.format(Object) reads a Number as milliseconds since the epoch and renders
            // it in the device's default time zone. Rows with a 0 timestamp are formatted too but
            // stay GONE.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            commitTimeView.setContentText(format.format(order.getSubDate()));
            payTimeView.setContentText(format.format(order.getPayDate()));
            sendTimeView.setContentText(format.format(order.getDvyDate()));
            finishTimeView.setContentText(format.format(order.getFinallyDate()));


        }
    }


    /**
     * Handles the refund-only button for one item. In status 2, an item that already has a refund
     * opens its refund detail. In statuses 3 and 4, an item with no refund starts the refund form
     * through openReturnPage with flag 0, and an item with a refund-only refund in state 1 or 2
     * opens its refund detail. Other statuses do nothing.
     */
    private void openRefund(OrderDto order, OderItemDto item, int type)
    {
        Intent intent = new Intent();

        switch (order.getStatus()) {

            case 2:
                if (item.getRefundState() > 0 && order.getStatus() < 3) {
                    intent.setClass(this, RefundDetailActivity.class);
                    // The refund id is passed as a string extra, formed by concatenation with an
                    // empty string.
                    intent.putExtra("id", "" + item.getRefundId());
                    startActivityWithLogin(intent, true);
                }
                break;
            case 3:
            case 4:
                if (item.getRefundState() == 0) {
                    String subId = order.getSubId();
                    // The order and item ids get the same ".0" removal as the product id before
                    // being sent to the refund-amount request.
                    subId = subId.replace(".0", "");

                    String subItemId = item.getSubItemId();
                    subItemId = subItemId.replace(".0", "");
                    openReturnPage(subId, subItemId, 0, type);
                }

                if (item.getRefundState() > 0 && item.getRefundState() < 3 && item.getRefundType() == 1) {//仅退款
                    intent.setClass(this, RefundDetailActivity.class);
                    intent.putExtra("id", "" + item.getRefundId());
                    startActivityWithLogin(intent, true);
                }

                break;
            default:
                break;
        }


    }

    /**
     * Handles the two return buttons for one item. Kind 2 always opens the package item list by
     * order number, whatever the status. For kind 0 in statuses 3 and 4, an item with no refund
     * starts the form through openReturnPage with flag 1 and the caller's type. An item in refund
     * state 1 or 2 opens the return detail for refund type 2, or the refund detail otherwise.
     */
    private void openReturn(OrderDto order, OderItemDto item, int type) {
        Intent intent = new Intent();
        if (order.getKind() == 2) {
            intent.setClass(this, SerItemListActivity.class);
            intent.putExtra("subNumber", order.getSubNum());
            startActivityWithLogin(intent, true);
            return;
        }

        if (order.getKind() == 0) {
            switch (order.getStatus()) {

                case 3:
                case 4:
                    if (item.getRefundState() == 0) {
                        String subId = order.getSubId();
                        subId = subId.replace(".0", "");

                        String subItemId = item.getSubItemId();
                        subItemId = subItemId.replace(".0", "");
                        this.openReturnPage(subId, subItemId, 1, type);
                    }

                    if (item.getRefundState() > 0 && item.getRefundState() < 3) {
                        if (item.getRefundType() == 2) {//查看退货
                            intent.setClass(this, ReturnDetailActivity.class);
                            intent.putExtra("id", "" + item.getRefundId());
                            startActivityWithLogin(intent, true);
                        } else {//查看退款
                            intent.setClass(this, RefundDetailActivity.class);
                            intent.putExtra("id", "" + item.getRefundId());
                            startActivityWithLogin(intent, true);
                        }
                    }

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Fetches a regular order by number on the io scheduler and delivers the result on the main
     * thread, so showOrder can touch views. Only a response status of 1 updates the order field
     * and redraws. Other statuses and errors are ignored silently, leaving the previous order and
     * views in place.
     */
    private void loadOrderByNum(String subNum) {
        RetrofitManager
                .getInstance(this)
                .getAuthApi()
                .getOrderByNum(subNum)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultDto) response);
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    public void handleResult(ResultDto response) {

                        if (response.getStatus() == 1) {
                            order = response.getResult(OrderDto.class);
                            showOrder(order);
                        }
                    }
                });
    }

    /**
     * Same flow as loadOrderByNum, but uses the service-order endpoint with an empty second
     * argument. It is chosen when the intent type is 1.
     */
    private void loadOrderBySubNo(String subNo) {
        RetrofitManager
                .getInstance(this)
                .getAuthApi()
                .getMyServiceOrderDetailAsync(subNo, "")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultDto) response);
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    public void handleResult(ResultDto response) {
                        if (response.getStatus() == 1) {
                            order = response.getResult(OrderDto.class);
                            showOrder(order);
                        }
                    }
                });
    }

    /**
     * 控制点击事件
     */
    @Override
    public void onClick(View view, int position) {
        // The order-dependent cases return early while order is still null, since a tap can arrive
        // before the first load succeeds. The shop id gets the same ".0" removal as the other ids
        // before ShopIndexActivity is opened.
        switch (view.getId()) {
            case R.id.btn_back: {
                finishWithAnim();
                break;
            }
            case R.id.tvShopName: {
                if (order == null) break;
                Intent intent = new Intent(this, ShopIndexActivity.class);
                intent.putExtra("shopId", order.getShopId().replace(".0", ""));
                this.startActivity(intent);
                break;
            }
            case R.id.tv_applyRefund: {
                //这里的代码是申请退款的.
                if (order == null) break;
                applyRefund(order.getSubId().replace(".0", ""));
                break;
            }
        }
    }

    /**
     * Fetches the refundable amount and goods count for one item, then opens a form. Type 0 opens
     * ReturnActivity and type 1 opens ReturnGoodsActivity. Both types send the same request, with
     * the order id and item id each passed twice. Callers in this class pass only 0 or 1 as the
     * type. flag is 0 when reached from openRefund and 1 from openReturn.
     */
    private void openReturnPage(String subId, String subOrderItemId, final int flag, final int type) {
        ApiService api = RetrofitManager.getInstance(this).getAuthApi();

        // Copies of the ids are captured by the anonymous observer for the extras put after the
        // response arrives.
        final String orderId = subId;
        final String itemId = subOrderItemId;
        (type == 0
                ? api
                        .getItemRefundAmount(subId, subOrderItemId, subId, subOrderItemId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                : type == 1
                        ? api
                                .getItemRefundAmount(subId, subOrderItemId, subId, subOrderItemId)
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        : null)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onNext(Object t) {
                        handleResult((ResultDto) t);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    public void handleResult(ResultDto response) {

                        // Logs the whole response as JSON at debug level before it is checked.
                        Logger.d("订单详情数据：" + JsonUtils.toJson(response));

                        if (response.getStatus() == 1) {

                            RefundAmountDetail detail = response.getResult(RefundAmountDetail.class);

                            // Goods count and refund amount come from the server response. The
                            // amount is passed on as a string.
                            int count = detail.getGoodsCount();

                            String total = "" + detail.getRefundAmount();

                            Intent intent = null;
                            if (type == 0) {
                                intent = new Intent(OrderDetailsActivity.this, ReturnActivity.class);
                            } else if (type == 1) {
                                intent = new Intent(OrderDetailsActivity.this, ReturnGoodsActivity.class);
                            }

                            intent.putExtra("count", count);
                            intent.putExtra("subItemId", itemId);
                            intent.putExtra("flag", flag);
                            intent.putExtra("subId", orderId);
                            intent.putExtra("total", total);
                            // The currently stored order is attached whole. putExtra accepts it,
                            // so OrderDto is Serializable or Parcelable.
                            intent.putExtra("orderDto", order);

                            intent.putExtra("type", type);
                            startActivityWithLogin(intent, true);

                        } else {
                            // A non-success status shows the server message as a toast. Network
                            // errors reach the empty onError and show nothing.
                            showToast(response.getMsg());
                        }
                    }
                });
    }

    /**
     * Starts a refund for the whole order. It follows the same flow as openReturnPage, but it
     * always opens ReturnActivity with flag 0, passes no item id or type extra, and sends the
     * order id twice.
     */
    private void applyRefund(String subId) {
        RetrofitManager
                .getInstance(this)
                .getAuthApi()
                .getOrderRefundAmount(subId, subId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object response) {
                        handleResult((ResultDto) response);
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    public void handleResult(ResultDto response) {
                        if (response.getStatus() == 1) {
                            RefundAmountDetail detail = response.getResult(RefundAmountDetail.class);

                            int count = detail.getGoodsCount();

                            String total = "" + detail.getRefundAmount();
                            Intent intent = new Intent(OrderDetailsActivity.this, ReturnActivity.class);
                            intent.putExtra("count", count);
                            //flag:是退货还是仅退款. 0代表仅退款，1代表退货.
                            intent.putExtra("flag", 0);
                            intent.putExtra("subId", subId);
                            intent.putExtra("total", total);
                            intent.putExtra("orderDto", order);

                            startActivityWithLogin(intent, true);
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                });
    }

    private LinearLayout siteLayout;
    private TextView siteAddressView;
    private TextView siteView;
    private TextView applyRefundView;
    private TextView statusView;
    private TextView refundTypeView;
    /**
     * The pattern "0.00" always prints exactly two decimals and at least one integer digit. For
     * example, 3 becomes "3.00" and 0.5 becomes "0.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    private LinearLayout prodListLayout;
    private RelativeLayout invoiceLayout;
    private RelativeLayout transportLayout;
    private RelativeLayout paymentLayout;
    private TextView orderNumberView;
    private TextView shopNameView;
    private TextView invoiceTypeView;

    private TextView realPaymentView;
    private TextView subTimeView;
    private TextView prodTotalView;
    private TextView freightView;
    private TextView deliveryTimeView;
    private TextView deliveryNameView;
    private TextView paymentTypeView;
    private TextView addressNameView;
    private TextView addressPhoneView;
    private TextView addressDetailView;
    private TextView invoiceTitleView;
    private LinearLayout addressLayout;
    private LinearLayout refundLayout;
    private TextView rpView;
    private TextView couponView;
    private TextView integralView;
    private TextView rpOffView;
    private TextView couponOffView;
    private TextView integralOffView;
    private TextView typeView;
    private TextView contentView;
    private TextView remarkView;
    /**
     * 订单类型
     */
    private int orderType;

    /**
     * The order number from the intent, passed to whichever loader onResume picks.
     */
    private String orderNum;

    private LinearLayout timeLayout;
    private LabelTextView commitTimeView;
    private LabelTextView payTimeView;
    private LabelTextView sendTimeView;
    private LabelTextView finishTimeView;

    /**
     * The last successfully loaded order, or null until the first success. onClick, openReturnPage
     * and applyRefund read it after the screen has been drawn.
     */
    OrderDto order;

    Map<String, String> paramMap = new HashMap<String, String>();

    /**
     * Supplies the layout that initView's findView calls look up ids in.
     */
    @Override
    public int getLayoutRes() {
        return R.layout.oder_details_view;
    }
}
