/*
 * Shows one service order and routes the user to refund, return, booking, product and shop screens
 * from it. initData reads the "kind" and "orderNum" extras, and loadOrderDetail fetches the order
 * from the authenticated API on an IO thread and renders it on the main thread through
 * showOrderDetail, which fills prices, status, time labels, item rows, invoice, address, site and
 * discount rows. The fetch runs again in onResume, and each successful result is stored in order,
 * which the shop-name and whole-order refund clicks read. Item row buttons go to onRefundAction or
 * onReturnAction, which either open a refund or return detail screen or call applyRefund to fetch
 * the refundable amount and open ReturnActivity; requestFullRefund does the same for the whole
 * order.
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
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.DeliveryDto;
import com.symerio.platform.entity.InvoiceDto;
import com.symerio.platform.entity.OderItemDto;
import com.symerio.platform.entity.OrderDto;
import com.symerio.platform.entity.RefundAmountDetail;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.ServicesInfo;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.widgets.LabelTextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SerOrderDetailActivity extends BaseActivity {

    /**
     * Views bound once in initView and filled on each render. The coupon, red packet and integral
     * rows are only ever made visible here, never hidden, so when an amount is not positive they
     * keep the visibility given by the layout.
     */
    private TextView addressNameText, addressPhoneText, addressText, paymentText, realPaymentText, prodTotalText, shopNameText,
            dvyNameText, remarkText, couponText, rpText, integralText, typeText, contentText,
            couponOffText,rpOffText, integralOffText, singleTimeText, deliveryTimeText, orderNumberText,
            thriftText, thriftValueText, statusText, applyRefundText, siteText, siteAddressText,addressSubAddsText,
            kindText, invoiceTypeText, invoiceTitleText;
    private LinearLayout prodListLayout, refundLayout, siteLayout, addressLayout,timeLayout;
    private RelativeLayout transportLayout, paymentLayout, invoiceLayout;
    private LabelTextView commitTimeLabel, payTimeLabel, finishTimeLabel, orderSourceLabel, commendNumLabel;

    /**
     * Order number from the launching intent, reused by every reload in onResume.
     */
    String orderNum;
    /**
     * Latest order parsed from a response with status 1; onClick reads its shop id and sub id.
     */
    OrderDto order;
    /**
     * Always two decimals, e.g. 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    Map<String, String> paramsMap = new HashMap<>();
    /**
     * Sent with every detail request; stays "" unless the intent carries a non-empty "kind" extra.
     */
    private String kind = "";

    @Override
    public void initView() {
        remarkText = findView(R.id.tvRemark);
        thriftValueText = findView(R.id.tvThriftValue);
        thriftText = findView(R.id.tvThrift);
        addressLayout = findView(R.id.rl_addr);
        siteLayout = findView(R.id.ll_site);
        siteAddressText = findView(R.id.tv_siteAdd);
        siteText = findView(R.id.tv_site);
        statusText = findView(R.id.tv_status);
        applyRefundText = findView(R.id.tv_applyRefund);
        orderNumberText = findView(R.id.tvOrderNumberValue);
        shopNameText = findView(R.id.tvShopName);
        prodListLayout = findView(R.id.llOrderDetailProdList);
        realPaymentText = findView(R.id.tvRealPaymentValue);
        singleTimeText = findView(R.id.tvSingleTimeValue);
        prodTotalText = findView(R.id.tvProdTotalCashValue);
        invoiceTypeText = findView(R.id.tvInvoiceType);
        deliveryTimeText = findView(R.id.tvDeliveryTimeValue);
        dvyNameText = findView(R.id.tvDvyName);
        paymentText = findView(R.id.tv_payment);
        typeText = findView(R.id.type);
        contentText = findView(R.id.tv_content);
        addressNameText = findView(R.id.tvAddressName);
        addressPhoneText = findView(R.id.tvAddressPhone);
        addressText = findView(R.id.tvAddress);
        addressSubAddsText = findView(R.id.tvAddressSubAdds);
        rpText = findView(R.id.tvRp);
        couponText = findView(R.id.tvCoupon);
        rpOffText = findView(R.id.tvRpOff);
        couponOffText = findView(R.id.tvCouponOff);
        integralText = findView(R.id.tvIntegral);
        integralOffText = findView(R.id.tvIntegralOff);
        refundLayout = findView(R.id.ll_reFund);
        kindText = findView(R.id.tv_type);
        invoiceTitleText = findView(R.id.tv_invoicetitle);
        invoiceLayout = findView(R.id.rlInvoice);
        transportLayout = findView(R.id.rl_transport);
        paymentLayout = findView(R.id.rl_payment);

        timeLayout = findView(R.id.ll_time);
        commitTimeLabel = findView(R.id.tv_commit_time);
        payTimeLabel = findView(R.id.tv_pay_time);
        finishTimeLabel = findView(R.id.tv_finish_time);
        orderSourceLabel = findView(R.id.tv_order_source);
        commendNumLabel = findView(R.id.tv_commend_num);

    }

    @Override
    public void initListener() {
        // Both clicks are handled by the switch in onClick below.
        shopNameText.setOnClickListener(this);
        applyRefundText.setOnClickListener(this);

    }

    @Override
    public void initData() {
        setTitleText("订单详情");
        // TextUtils.isEmpty treats a missing (null) extra like "", so kind keeps its default in
        // both cases.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("kind"))){
            kind = getIntent().getStringExtra("kind");
        }
        // Passed straight to the request even if the extra is missing.
        orderNum = getIntent().getStringExtra("orderNum");
        loadOrderDetail(orderNum);
    }

    @Override
    public void onResume() {
        // Fetches the order again each time the screen comes to the front, so refund states and
        // buttons match the server after returning from the refund, return or booking screens.
        super.onResume();
        loadOrderDetail(orderNum);
    }

    /**
     * Renders the whole order; nothing happens when ValidateUtils reports dto as empty. Some views
     * are only ever set to one state in this method, so on a reload they keep whatever an earlier
     * render or the layout gave them.
     */
    private void showOrderDetail(final OrderDto dto) {
        if (ValidateUtils.isNotEmpty(dto)) {
            // Formats epoch milliseconds in the device's default time zone and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            orderNumberText.setText(dto.getSubNum());
            shopNameText.setText(dto.getShopName());
            // For example an actual total of 25 shows as "￥25.00".
            realPaymentText.setText("￥" + priceFormat.format(dto.getActualTotal()));

            double discountPrice = dto.getDiscountPrice();
            // A discount of 5.5 shows "-￥5.50" with its label; zero or a negative value hides both
            // views.
            if (discountPrice > 0) {
                //节省的钱
                thriftValueText.setText("-￥" + priceFormat.format(discountPrice));
                thriftText.setVisibility(View.VISIBLE);
                thriftValueText.setVisibility(View.VISIBLE);
            } else {
                thriftText.setVisibility(View.GONE);
                thriftValueText.setVisibility(View.GONE);
            }


            // Time labels are set before the status branch and do not depend on kind.
            showOrderTimes(dto);
            // The status text and the transport and payment rows are only set for kind 0; other
            // kinds leave them as they were. Status 4 uses INVISIBLE, so the status text keeps its
            // space but shows nothing.
            if (dto.getKind() == 0) {
                switch (dto.getStatus()) {
                    case 1://待付款
                        statusText.setText("待付款");
                        transportLayout.setVisibility(View.GONE);
                        paymentLayout.setVisibility(View.GONE);
                        break;
                    case 2://待发货
                        statusText.setText("待发货");
                        // The whole-order refund block is offered while awaiting shipment only
                        // when no refund exists and the order was not paid with INTEGRAL.
                        if (dto.getRefundState() == 0&&!dto.getPayTypeId().equals("INTEGRAL")) {
                            refundLayout.setVisibility(View.VISIBLE);
                        }
                        transportLayout.setVisibility(View.GONE);
                        paymentLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3: //配送中
                        statusText.setText("待收货");
                        transportLayout.setVisibility(View.VISIBLE);
                        paymentLayout.setVisibility(View.VISIBLE);
                        break;
                    case 4: //完成
                        statusText.setVisibility(View.INVISIBLE);
                        transportLayout.setVisibility(View.VISIBLE);
                        paymentLayout.setVisibility(View.VISIBLE);
                        break;
                    case 5: //关闭
                        statusText.setText("交易关闭");
                        transportLayout.setVisibility(View.GONE);
                        paymentLayout.setVisibility(View.GONE);
                        break;
                }
            }

            // Each of these texts is set only when the value is present; otherwise the previous or
            // layout text remains.
            if (ValidateUtils.isNotEmpty(dto.getSubDate())) singleTimeText.setText(sdf.format(dto.getSubDate()));
            if (ValidateUtils.isNotEmpty(dto.getPayTypeName())) paymentText.setText(dto.getPayTypeName());
            if (ValidateUtils.isNotEmpty(dto.getDvyDate())) {
                deliveryTimeText.setText(sdf.format(dto.getDvyDate()));
            }

            // Delivery name is shown only when the order carries delivery data.
            if (ValidateUtils.isNotEmpty(dto.getDeliveryDto())) {
                DeliveryDto dvyDto = dto.getDeliveryDto();
                dvyNameText.setText(dvyDto.getDelName());
            }
            // Becomes true when any item has serve type 0, and later decides whether the door
            // address line is shown.
            boolean isOnDoorSer = false;
            if (ValidateUtils.isNotEmpty(dto.getServiceSubOrderItemDtos())) {
                // Rows are rebuilt from scratch so reloads from onResume do not append duplicates;
                // the old rows are only cleared when the new list is not empty.
                prodListLayout.removeAllViews();
                for (final OderItemDto sub : dto.getServiceSubOrderItemDtos()) {
                    if (sub.getServeType() == 0) {
                        isOnDoorSer = true;
                    }

                    // Inflated with a null parent, so the row root's layout_ attributes are
                    // dropped and addView gives it default layout params.
                    final View view = getLayoutInflater().inflate(R.layout.submit_order_prod, null);
                    // With an attribute the name reads as name, a space, then the attribute;
                    // without one it is the name alone.
                    if (ValidateUtils.isNotEmpty(sub.getAttribute())) {
                        ((TextView) view.findViewById(R.id.tvProdName)).setText(sub.getProdName() + " " + sub.getAttribute());
                    } else {
                        ((TextView) view.findViewById(R.id.tvProdName)).setText(sub.getProdName());
                    }
                    ((TextView) view.findViewById(R.id.tvProdCount)).setText("X" + sub.getBasketCount());
                    ((TextView) view.findViewById(R.id.tvProdcash)).setText("¥" + priceFormat.format(sub.getCash()));
                    // Each row loads its own picture from the item's pic URL.
                    ImageView image = view.findViewById(R.id.ivProdPic);
                    ImageLoader2.getInstance().loadUrl(this, sub.getPic(), image);
                    TextView returnBtn = view.findViewById(R.id.tvReturn);
                    TextView refundBtn = view.findViewById(R.id.tvRefund);

                    // This local kindText hides the field of the same name; it is the row's
                    // tv_kind view, which is hidden here.
                    TextView kindText = view.findViewById(R.id.tv_kind);
                    TextView serText = view.findViewById(R.id.tv_serType);
                    TextView skuText = view.findViewById(R.id.tv_sku);

                    serText.setVisibility(View.VISIBLE);
                    kindText.setVisibility(View.GONE);

                    // Tapping the product part of a row opens its product page.
                    view.findViewById(R.id.ll_prod).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String prodId = sub.getProdId();
                            Intent i = new Intent(SerOrderDetailActivity.this, ProductActivity.class);
                            // The id is cleaned before it is passed on, for example "12345.0"
                            // becomes "12345".
                            i.putExtra("id", prodId.replace(".0", ""));
                            startActivityWithLogin(i, false);
                        }
                    });

                    // Serve type 0 is labelled as door service, any other value as station
                    // service.
                    boolean isOn = sub.getServeType() == 0;
                    serText.setText(isOn ? "上门服务" : "到站服务");
                    // A non-empty other value hides the address block for every item. Otherwise
                    // the block becomes visible on the first door-service item and then stays
                    // visible, because the check skips once it is VISIBLE: serve types [1, 0] go
                    // GONE then VISIBLE, and [0, 1] go VISIBLE and stay so.
                    if (!TextUtils.isEmpty(dto.getOther())) {
                        addressLayout.setVisibility(View.GONE);
                    } else {
                        if (addressLayout.getVisibility() != View.VISIBLE) {
                            addressLayout.setVisibility(isOn ? View.VISIBLE : View.GONE);
                        }
                    }


                    // Kind 2 hides the service-type label but keeps its space, overriding the
                    // VISIBLE set above.
                    if (dto.getKind() == 2) {
                        serText.setVisibility(View.INVISIBLE);
                    } else {
                        serText.setVisibility(View.VISIBLE);
                    }


                    // The validity line is shown only for kind 2 with status 1, 2 or 4. A positive
                    // dead date is shown as a date. The order counts as expired only when the
                    // first service item is invalid, and a null or empty item list counts as valid.
                    // Without a dead date, the line reads "permanent".
                    if (dto.getKind() == 2 && (dto.getStatus() == 4 || dto.getStatus() == 2  || dto.getStatus() == 1)) {
                        if (!ValidateUtils.isEmpty(sub.getDeadDate()) && sub.getDeadDate() > 0) {
                            if (sub.getServiceItems() == null || sub.getServiceItems().isEmpty() || sub.getServiceItems().get(0).isValid()) {
                                skuText.setText("有效期至：" + DateUtils.formatDate(sub.getDeadDate()));
                            } else {
                                skuText.setText("有效期至：" + DateUtils.formatDate(sub.getDeadDate()) + "(已失效)");
                            }
                        } else {
                            skuText.setText("有效期：永久");
                        }
                    } else {
                        // Outside kind 2 with status 1, 2 or 4 the validity line keeps its space
                        // but shows nothing.
                        skuText.setVisibility(View.INVISIBLE);
                    }


                    // The listeners capture the final dto and this row's item, so each row acts on
                    // its own item.
                    refundBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefundAction(dto, sub);
                        }
                    });

                    returnBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onReturnAction(dto, sub);

                        }
                    });

                    // Button states for kind 0. Status 1 and 5 hide both buttons; status 2 shows
                    // only a refund view button, and only if the item already has a refund. Status
                    // 3 and 4 show the return button for an item with no refund, or a view button
                    // for an open refund.
                    if (dto.getKind() == 0) {
                        switch (dto.getStatus()) {
                            case 1://待付款
                                returnBtn.setVisibility(View.GONE);
                                refundBtn.setVisibility(View.GONE);
                                break;
                            case 2://待发货
                                if (sub.getRefundState() == 0) {
                                    returnBtn.setVisibility(View.GONE);
                                    refundBtn.setVisibility(View.GONE);
                                } else {
                                    refundBtn.setText("查看退款");
                                    returnBtn.setVisibility(View.GONE);
                                    refundBtn.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 3: //配送中
                            case 4: //完成
                                // For an item with no refund not paid by INTEGRAL, only the
                                // return-and-refund button shows; the refund-only text is set on a
                                // button left invisible, which keeps its space.
                                if (sub.getRefundState() == 0&&!dto.getPayTypeId().equals("INTEGRAL")) {
                                    returnBtn.setVisibility(View.VISIBLE);
                                    refundBtn.setVisibility(View.INVISIBLE);
                                    refundBtn.setText("仅退款");
                                    returnBtn.setText("退货退款");
                                }
                                // Refund states 1 and 2 count as an open request; refund type 1
                                // shows the refund detail button, any other type the return detail
                                // button. States of 3 or more change nothing here.
                                if (sub.getRefundState() > 0 && sub.getRefundState() < 3) {
                                    if (sub.getRefundType() == 1) {
                                        refundBtn.setText("查看退款");
                                        returnBtn.setVisibility(View.GONE);
                                        refundBtn.setVisibility(View.VISIBLE);
                                    } else {
                                        returnBtn.setText("查看退货");
                                        returnBtn.setVisibility(View.VISIBLE);
                                        refundBtn.setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            case 5: //关闭
                                returnBtn.setVisibility(View.GONE);
                                refundBtn.setVisibility(View.GONE);
                                break;
                        }
                    }
                    // For kind 2 the return button always shows and its label depends on remaining
                    // uses: the surplus counts of valid service items are summed, so valid items
                    // with 2 and 0 left plus an invalid one with 5 left give 2, showing "去预约"; a
                    // sum of 0 or no item list shows "查看服务".
                    if (dto.getKind() == 2) {
                        returnBtn.setVisibility(View.VISIBLE);
                        if (sub.getServiceItems() != null) {
                            int count = 0;
                            for (ServicesInfo info : sub.getServiceItems()) {
                                if (info.isValid()) {
                                    count += info.getSurplusCount();
                                }
                            }
                            if (count > 0) {
                                returnBtn.setText("去预约");
                            } else {
                                returnBtn.setText("查看服务");
                            }
                        } else {
                            returnBtn.setText("查看服务");
                        }
                    }

                    // Any kind above 0 hides the whole-order refund block; this runs inside the
                    // loop, so only when the order has items.
                    if (dto.getKind() > 0) {
                        refundLayout.setVisibility(View.GONE);
                    }


                    prodListLayout.addView(view);
                }
            }

            // No invoice shows "不开发票". Title id 1 shows a personal title, 2 a company title with
            // its taxpayer number; any other id leaves the text unchanged.
            InvoiceDto invoiceDto = dto.getInvoiceSub();
            if (ValidateUtils.isEmpty(invoiceDto)) {
                invoiceTypeText.setText("不开发票");
            } else {
                String invoiceTitle = invoiceDto.getCompany();
                if (invoiceDto.getTitleId() == 1) {
                    invoiceTypeText.setText("个人: " + invoiceTitle);
                }
                if (invoiceDto.getTitleId() == 2) {

                    invoiceTypeText.setText("单位: " + invoiceTitle + "(纳税人识别号:" + invoiceDto.getInvoiceHumNumber() + ")");
                }
            }
            addressNameText.setText("服务人:" + dto.getReceiver());
            // Prefers the mobile number and falls back to the landline, labelled by which one is
            // used.
            addressPhoneText.setText(ValidateUtils.isNotEmpty(dto.getMobile()) ? "手机号：" + dto.getMobile() : "固定电话：" + dto.getTelphone());
            // Uses the specific address and falls back to the sub address when it is empty.
            addressText.setText("地址：" + (TextUtils.isEmpty(dto.getSpecificAddr()) ? dto.getSubAddr() : dto.getSpecificAddr()));
            // The door address line appears only when at least one item is door service, and it
            // shows the specific address with no fallback.
            if (isOnDoorSer)
                addressSubAddsText.setText("上门地址:" + dto.getSpecificAddr());
            else
                addressSubAddsText.setVisibility(View.GONE);



            //显示站点信息
            siteLayout.setVisibility(View.VISIBLE);
            // Missing site name or address is replaced with a fixed message rather than left
            // blank.
            siteText.setText("服务站点："+(ValidateUtils.isNotEmpty(dto.getSiteName())?dto.getSiteName():"该站点已被删除"));
            siteAddressText.setText("站点地址："+(ValidateUtils.isNotEmpty(dto.getSiteSpecificAddr())?dto.getSiteSpecificAddr():"暂无站点信息"));
            // For example a total of 88 shows as "¥88.00".
            prodTotalText.setText("¥" + priceFormat.format(dto.getTotal()));
            if (ValidateUtils.isNotEmpty(dto.getOrderRemark())) {
                remarkText.setText("留言：" + dto.getOrderRemark());
            } else {
                remarkText.setText("留言：暂无");
            }

            // Each discount row is shown and filled only when its amount is above zero.
            if (dto.getCouponOffPrice() > 0.00) {
                couponText.setVisibility(View.VISIBLE);
                couponOffText.setVisibility(View.VISIBLE);
                couponOffText.setText("¥" + priceFormat.format(dto.getCouponOffPrice()));
            }

            if (dto.getRedpackOffPrice() > 0.00) {
                rpText.setVisibility(View.VISIBLE);
                rpOffText.setVisibility(View.VISIBLE);
                rpOffText.setText("¥" + priceFormat.format(dto.getRedpackOffPrice()));
            }
            if (dto.getIntegralOffPrice() > 0.00) {
                integralText.setVisibility(View.VISIBLE);
                integralOffText.setVisibility(View.VISIBLE);
                integralOffText.setText("¥" + priceFormat.format(dto.getIntegralOffPrice()));
            }
        }
    }

    /**
     * Shows or hides the timestamp and source labels. A timestamp of 0 means no time, and source
     * -1 means no source.
     */
    private void showOrderTimes(OrderDto dto) {
        if(dto==null) return;

        // The whole time block is hidden when the submit, pay and finish times are all 0, and
        // shown otherwise.
        if(dto.getSubDate()==0&&dto.getPayDate()==0&&dto.getPayDate()==0&&dto.getFinallyDate()==0){
            timeLayout.setVisibility(View.GONE);
        }else{
            timeLayout.setVisibility(View.VISIBLE);
        }

        // Each label is hidden on its own condition, so the block can show with only some labels
        // in it.
        commitTimeLabel.setVisibility(dto.getSubDate()==0?View.GONE:View.VISIBLE);
        payTimeLabel.setVisibility(dto.getPayDate()==0?View.GONE:View.VISIBLE);
        finishTimeLabel.setVisibility(dto.getFinallyDate()==0?View.GONE:View.VISIBLE);
        orderSourceLabel.setVisibility(dto.getSource()==-1?View.GONE:View.VISIBLE);
        commendNumLabel.setVisibility(TextUtils.isEmpty(dto.getSalerNo())?View.GONE:View.VISIBLE);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Texts are set even on hidden labels; a 0 time formats as the epoch, but that label is
        // not visible.
        commitTimeLabel.setContentText(sdf.format(dto.getSubDate()));
        payTimeLabel.setContentText(sdf.format(dto.getPayDate()));
        finishTimeLabel.setContentText(sdf.format(dto.getFinallyDate()));
        orderSourceLabel.setContentText(getOrderSourceName(dto.getSource()));
        // Sub type "ADD" overrides the source name set just above.
        if(dto.getSubType().equals("ADD")){
            orderSourceLabel.setContentText("补单");
        }
        commendNumLabel.setContentText(dto.getSalerNo());
    }

    /**
     * 0正常购买 1服务人员代下单 2线下导入 3线上推荐，-1返回空串
     */
    private String getOrderSourceName(int sourceCode){
        // Looks the name up by array position, so 2 gives the third entry; any code other than -1
        // must be 0 to 3, or the lookup throws ArrayIndexOutOfBoundsException.
        if (sourceCode != -1) {
            return new String[]{"正常购买", "服务人员代下单", "线下导入", "线上推荐"}[sourceCode];
        }
        return "";
    }

    /**
     * Handles the refund button of one item row. While awaiting shipment it only opens an existing
     * refund's detail. In status 3 or 4 an item with no refund starts a refund-only request (flag
     * 0), and an open refund of type 1 opens its detail. Other statuses do nothing.
     */
    private void onRefundAction(OrderDto dto, OderItemDto item) {
        Intent intent = new Intent();
        switch (dto.getStatus()) {
            case 2://待发货

                if (item.getRefundState() > 0 && dto.getStatus() < 3) {
                    intent.setClass(SerOrderDetailActivity.this, RefundDetailActivity.class);
                    // The refund id is turned into a string because the detail screen reads the
                    // "id" extra as text.
                    intent.putExtra("id", item.getRefundId() + "");
                    startActivityWithLogin(intent, true);
                }
                break;
            case 3: //配送中
            case 4: //完成
                if (item.getRefundState() == 0) {
                    // replace drops every ".0" in the id string, e.g. "12345.0" becomes "12345".
                    applyRefund(dto.getSubId().replace(".0", ""), item.getSubItemId().replace(".0", ""), 0);
                }
                if (item.getRefundState() > 0 && item.getRefundState() < 3 && item.getRefundType() == 1) {
                    intent.setClass(SerOrderDetailActivity.this, RefundDetailActivity.class);
                    intent.putExtra("id", item.getRefundId() + "");
                    startActivityWithLogin(intent, true);
                }
                break;
        }
    }

    /**
     * Handles the return button of one item row. Kind 2 always opens the service item list for
     * booking or viewing. Kind 0 in status 3 or 4 starts a return-and-refund request (flag 1) for
     * an item with no refund, or opens the return detail for an open refund of type 2 and the
     * refund detail for any other type.
     */
    private void onReturnAction(OrderDto dto, OderItemDto item) {
        Intent intent = new Intent();
        if (dto.getKind() == 2) {
            intent.setClass(SerOrderDetailActivity.this, SerItemListActivity.class);
            intent.putExtra("subNumber", dto.getSubNum());
            // The item's sub item id is sent under the "subId" key.
            intent.putExtra("subId", item.getSubItemId().replace(".0", ""));
            startActivityWithLogin(intent, true);
        } else if (dto.getKind() == 0) {
            switch (dto.getStatus()) {
                case 3: //配送中
                case 4: //完成
                    if (item.getRefundState() == 0) {
                        applyRefund(dto.getSubId().replace(".0", ""), item.getSubItemId().replace(".0", ""), 1);
                    }
                    if (item.getRefundState() > 0 && item.getRefundState() < 3) {
                        if (item.getRefundType() == 2) {
                            intent.setClass(SerOrderDetailActivity.this, ReturnDetailActivity.class);
                            intent.putExtra("id", item.getRefundId() + "");
                            startActivityWithLogin(intent, true);
                        } else {
                            intent.setClass(SerOrderDetailActivity.this, RefundDetailActivity.class);
                            intent.putExtra("id", item.getRefundId() + "");
                            startActivityWithLogin(intent, true);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The request runs on an IO thread and its result is handled on the main thread, where the
     * views may be touched. Errors are ignored, so the screen keeps its previous content.
     */
    private void loadOrderDetail(String orderNum) {
        RetrofitManager.getInstance(this).getAuthApi().getMyServiceOrderDetailAsync(orderNum, kind)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        // Logs the full response as JSON before checking its status.
                        Logger.d("服务订单详情数据：" + JsonUtils.toJson(resultDto));
                        // Only status 1 replaces order and re-renders; any other status leaves the
                        // screen unchanged.
                        if (resultDto.getStatus() == 1) {
                            order = resultDto.getResult(OrderDto.class);
                            showOrderDetail(order);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view, int position) {
        switch (view.getId()) {
            case R.id.btn_back:
                finishWithAnim();
                break;
            case R.id.tvShopName:
                Intent intent = new Intent(this, ShopIndexActivity.class);
                intent.putExtra("shopId", order.getShopId().replace(".0", ""));
                startActivity(intent);
                break;
            case R.id.tv_applyRefund:
                requestFullRefund(order.getSubId().replace(".0", ""));
                break;
        }
    }

    /**
     * Asks the server how much can be refunded for one item, then opens ReturnActivity with the
     * goods count, item id, flag, order id and amount. Flag 0 comes from the refund button and 1
     * from the return button. A failed status shows the server's message and a network error shows
     * a retry toast.
     */
    private void applyRefund(final String subId, final String subItemId, final int flag) {
        // The order id and item id are each passed twice to fill the call's four arguments.
        RetrofitManager.getInstance(this).getAuthApi().getItemRefundAmount(subId, subItemId, subId, subItemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            RefundAmountDetail detail = resultDto.getResult(RefundAmountDetail.class);
                            int count = detail.getGoodsCount();
                            // The amount is turned into text by plain concatenation, not by
                            // priceFormat, so it is passed on unrounded.
                            String total = detail.getRefundAmount() + "";
                            Intent intent = new Intent(SerOrderDetailActivity.this, ReturnActivity.class);
                            intent.putExtra("count", count);
                            intent.putExtra("subItemId", subItemId);
                            intent.putExtra("flag", flag);
                            intent.putExtra("subId", subId);
                            intent.putExtra("total", total);
                            startActivityWithLogin(intent, true);
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }

    /**
     * Same flow as applyRefund for the whole order: it sends no item id and always uses flag 0. A
     * network error shows nothing here.
     */
    private void requestFullRefund(final String subId) {
        RetrofitManager.getInstance(this).getAuthApi().getOrderRefundAmount(subId, subId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object value) {
                        handleResult((ResultDto) value);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            RefundAmountDetail detail = resultDto.getResult(RefundAmountDetail.class);
                            int count = detail.getGoodsCount();
                            String total = detail.getRefundAmount() + "";
                            Intent intent = new Intent(SerOrderDetailActivity.this, ReturnActivity.class);
                            intent.putExtra("count", count);
                            intent.putExtra("flag", 0);
                            intent.putExtra("subId", subId);
                            intent.putExtra("total", total);
                            startActivityWithLogin(intent, true);
                        } else {
                            showToast(resultDto.getMsg());
                        }
                    }
                });
    }

    @Override
    public int getLayoutRes() {
        // Layout inflated for this screen; initView looks up its views by id.
        return R.layout.serv_oder_details_view;
    }
}
