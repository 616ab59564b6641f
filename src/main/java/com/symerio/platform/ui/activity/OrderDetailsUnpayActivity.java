/*
 * Shows the details of one unpaid order, whose number arrives in the "orderNum" intent extra, and
 * lets the user cancel it or go on to pay. loadOrderDetail fetches the order off the main thread,
 * stores it in orderDto and refills subOrderDtos, one entry per sub-order, which backs a
 * RecyclerView. Each row's binding reads the shared orderDto: the first row also shows the
 * addresses, every row shows the summed discounts, and the last row shows the order-wide footer.
 * The cancel and pay buttons do nothing until a load has set orderDto; each sends the order's
 * operate number through the shared params map.
 */
package com.symerio.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.TipDialog;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.MySubDtosDto;
import com.symerio.platform.entity.OrderDetailGoodTemp;
import com.symerio.platform.entity.OrderDtoUnpay;
import com.symerio.platform.entity.PayInfo;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.entity.ServiceSubOrderItemDto;
import com.symerio.platform.entity.SubOrderItemDto;
import com.symerio.platform.entity.SubmitOrderDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*订单详情-待付款*/
public class OrderDetailsUnpayActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    LinearLayoutManager layoutManager;
    private CommonAdapter<MySubDtosDto> adapter;
    private EmptyWrapper emptyWrapper;
    /**
     * Backing list handed to the adapter by reference, so it is only ever changed in place
     * (clear/addAll) and never reassigned.
     */
    private List<MySubDtosDto> subOrderDtos = new ArrayList<>();
    /**
     * Two fixed decimals, e.g. 3 formats as "3.00" and 12.5 as "12.50".
     */
    DecimalFormat priceFormat = new DecimalFormat("0.00");
    private String orderNum;
    /**
     * Last successfully loaded order; null until the first load with status 1, and read by the row
     * binding and the button handlers.
     */
    private OrderDtoUnpay orderDto;
    private TipDialog confirmDialog;
    /**
     * Request body shared by cancelOrder and payOrder; each clears it first so keys from the other
     * request are not sent along.
     */
    Map<String, String> params = new HashMap<>();


    /**
     * Sets up pull-to-refresh (load-more off), a vertical list with dividers, and an adapter
     * wrapped in EmptyWrapper; the data itself comes later from loadOrderDetail.
     */
    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // A pull reloads the same order number that initData read from the intent.
                loadOrderDetail(orderNum);
            }
        });
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);


        adapter = new CommonAdapter<MySubDtosDto>(this, R.layout.item_order_details_view_unpay, subOrderDtos) {
            @Override
            protected void convert(ViewHolder holder, MySubDtosDto orderDto, int position) {

                //绑定收货地址、收货人相关、店铺、订单留言
                bindAddress(holder, position);
                holder.setText(R.id.tvOrderNumber, "订单号：" + orderDto.getSubNum());
                holder.setText(R.id.tvShopName, orderDto.getShopName());
                TextView tvRemark = holder.getView(R.id.tvRemark);
                tvRemark.setText(TextUtils.isEmpty(orderDto.getOrderRemark()) ? "暂无留言" : orderDto.getOrderRemark());
                // More than 28 characters is left-aligned so long text wraps from the start; e.g.
                // a 10-character remark, or the placeholder "暂无留言", stays right-aligned.
                if (tvRemark.getText().toString().length() > 28) {//自适应留言内容的长短，设置的gravity
                    tvRemark.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    tvRemark.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }
                LinearLayout productLinearLayout = holder.getView(R.id.llOrderDetailProdList);
                //商品
                addProductViews(productLinearLayout, orderDto);
                // Reads the whole order, not this row, so every row shows the same discount
                // totals.
                setDiscountViews(holder);
                //设置底部视图
                if (position == subOrderDtos.size() - 1) {
                    // Only the row at index size() - 1 shows the footer; the footer is set visible
                    // or gone on every bind because row views are reused.
                    holder.getView(R.id.foot_order_detail_unpay).setVisibility(View.VISIBLE);
                    bindFooter(holder);
                } else {
                    holder.getView(R.id.foot_order_detail_unpay).setVisibility(View.GONE);
                }
            }


        };

        // The wrapper shows empty_view while subOrderDtos is empty, so change notices go to the
        // wrapper rather than the inner adapter.
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }


    //优惠条目处理
    private void setDiscountViews(ViewHolder holder) {
        // Adds up the promotion, coupon and red-packet amounts over every sub-order of orderDto,
        // then shows each line only when its sum is positive.
        float promotionSavePrice = 0;//促销优惠
        float vouchersPrice = 0;//优惠券
        float walletPacketPrice = 0;//红包
        for (MySubDtosDto orderDto : orderDto.getMySubDtos()) {
            promotionSavePrice += orderDto.getDiscountPrice();
            vouchersPrice += orderDto.getCouponOffPrice();
            walletPacketPrice += orderDto.getRedpackOffPrice();
        }
        // Each line is hidden when its sum is zero or less and shown otherwise; both branches are
        // needed because a reused row may have had the line in either state.
        if (promotionSavePrice <= 0) {
            holder.getView(R.id.ll_cuxiaoyouhui).setVisibility(View.GONE);
        }
        if (vouchersPrice <= 0) {
            holder.getView(R.id.ll_youhuijuan).setVisibility(View.GONE);
        }
        if (walletPacketPrice <= 0) {
            holder.getView(R.id.ll_hongbao).setVisibility(View.GONE);
        }

        if (promotionSavePrice > 0) {
            holder.getView(R.id.ll_cuxiaoyouhui).setVisibility(View.VISIBLE);
            TextView tv_cuxiaoyouhui = holder.getView(R.id.tv_cuxiaoyouhui);
            // The raw float is concatenated without priceFormat, e.g. 5.5 shows as "   -¥5.5".
            tv_cuxiaoyouhui.setText("   -¥" + promotionSavePrice);
        }
        if (vouchersPrice > 0) {
            holder.getView(R.id.ll_youhuijuan).setVisibility(View.VISIBLE);
            TextView tv_youhuijuan = holder.getView(R.id.tv_youhuijuan);
            tv_youhuijuan.setText("   -¥" + vouchersPrice);
        }
        if (walletPacketPrice > 0) {
            holder.getView(R.id.ll_hongbao).setVisibility(View.VISIBLE);
            TextView tv_hongbao = holder.getView(R.id.tv_hongbao);
            tv_hongbao.setText("   -¥" + walletPacketPrice);
        }
    }

    //底部的订单汇总等信息处理
    private void bindFooter(ViewHolder holder) {
        // Returns early until an order has been loaded.
        if (orderDto == null) return;
        holder.setText(R.id.tvAllOrderNumber, orderDto.getOpreateNumber());//总订单号
        holder.setText(R.id.tvSingleTimeValue, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(orderDto.getCreateTime()));
        //发票信息
        OrderDtoUnpay.InvoiceSub invoiceSub = orderDto.getInvoiceSub();
        if (ValidateUtils.isNull(invoiceSub)) {
            holder.setText(R.id.tvInvoice, "不需要发票");
        } else {
            String company = invoiceSub.getCompany();
            // Only title ids 1 (personal) and 2 (company, with tax id) set the text; any other
            // value leaves whatever text the reused view held.
            if (invoiceSub.getTitleId() == 1) {
                holder.setText(R.id.tvInvoice, "个人: " + company);
            }
            if (invoiceSub.getTitleId() == 2) {
                holder.setText(R.id.tvInvoice, "单位: " + company + "(纳税人识别号:" + invoiceSub.getInvoiceHumNumber() + ")");
            }
        }


        //订单汇总信息
        float total = 0, freight = 0, reduce = 0;
        // Sums goods total and freight over all rows; reduce adds distribution commission,
        // promotion discount and coupon per sub-order. E.g. totals 50 and 30.5 give "   ¥80.50".
        for (MySubDtosDto orderDto : subOrderDtos) {
            total += orderDto.getTotal();//商品总价
            freight += orderDto.getFreightAmount();//运费总价
            //折扣总和，包括：分销佣金、促销优惠、优惠券
            reduce += (orderDto.getDistCommisAmount() + orderDto.getDiscountPrice() + orderDto.getCouponOffPrice());
        }
        holder.setText(R.id.tvTotalCashValue, "   ¥" + priceFormat.format(total));
        // A freight sum of exactly 0 shows "免运费" instead of a price.
        if (freight != 0) {
            holder.setText(R.id.tvFreightValue, "¥" + priceFormat.format(freight));
        } else {
            holder.setText(R.id.tvFreightValue, "免运费");
        }
        //已经结省的金额
        if (reduce != 0) {
            holder.setText(R.id.tvFreightReduValue, "(已结省-￥" + priceFormat.format(reduce) + ")");
            holder.getView(R.id.tvFreightReduValue).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tvFreightReduValue).setVisibility(View.GONE);
        }
        // The amount to pay is the order's own count amount, not the total summed above.
        holder.setText(R.id.tvRealPaymentValue, "¥" + priceFormat.format(orderDto.getCountAmount()));
    }

    /**
     * 收货地址相关绑定
     *
     * @param holder
     * @param position
     */
    private void bindAddress(ViewHolder holder, int position) {
        //收货人、收货地址相关设置
        holder.getView(R.id.mllSerAddr).setVisibility(View.GONE);
        // Both address blocks are hidden first so reused rows beyond the first don't keep an
        // earlier row's address.
        holder.getView(R.id.mllGetGAddr).setVisibility(View.GONE);
        // Addresses belong to the whole order, so only the first row shows them; each block
        // appears only when its address object is non-null, with mobile preferred over landline.
        if (position == 0) {
            //服务地址设置
            if (orderDto.getUserServiceAddrSub() != null) {
                holder.getView(R.id.mllSerAddr).setVisibility(View.VISIBLE);
                holder.setText(R.id.mTvSerAddrName, orderDto.getUserServiceAddrSub().getReceiver());
                holder.setText(R.id.mTvSerAddrPhone, ValidateUtils.isNotEmpty(orderDto.getUserServiceAddrSub().getMobile()) ? orderDto.getUserServiceAddrSub().getMobile() : orderDto.getUserServiceAddrSub().getTelphone());
                holder.setText(R.id.mTvSerAddr, orderDto.getUserServiceAddrSub().getSubAddr());
                holder.getView(R.id.mTvSerAddr).setVisibility(TextUtils.isEmpty(orderDto.getUserServiceAddrSub().getSubAddr()) ? View.GONE : View.VISIBLE);
            }

            //取货地址设置
            if (orderDto.getUserAddressSub() != null) {
                holder.getView(R.id.mllGetGAddr).setVisibility(View.VISIBLE);
                holder.setText(R.id.mTvGetGAddrName, orderDto.getUserAddressSub().getReceiver());
                holder.setText(R.id.mTvGetGAddrPhone, ValidateUtils.isNotEmpty(orderDto.getUserAddressSub().getMobile()) ? orderDto.getUserAddressSub().getMobile() : orderDto.getUserAddressSub().getTelphone());
                holder.setText(R.id.mTvGetGAddr, orderDto.getUserAddressSub().getDetailAddress());
                holder.getView(R.id.mTvGetGAddr).setVisibility(TextUtils.isEmpty(orderDto.getUserAddressSub().getDetailAddress()) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 商品相关绑定
     *
     * @param linearLayout
     * @param orderDto
     */
    private void addProductViews(LinearLayout linearLayout, final MySubDtosDto orderDto) {
        // Clears the product views added by an earlier bind of this reused row before adding the
        // current ones.
        linearLayout.removeAllViews();
        ArrayList<OrderDetailGoodTemp> orderDetailGoodTemps = new ArrayList<>();
        // Kind 0 reads the goods item list and any other kind reads the service item list; both
        // are copied into OrderDetailGoodTemp so a single loop builds the views.
        if (orderDto.getKind() == 0) {//商品
            for (SubOrderItemDto subOrderItemDto : orderDto.getSubOrderItemDtos()) {
                orderDetailGoodTemps.add(new OrderDetailGoodTemp(subOrderItemDto.getProdId(),
                        subOrderItemDto.getPic(), subOrderItemDto.getProdName(),
                        subOrderItemDto.getCash(), subOrderItemDto.getBasketCount(),
                        subOrderItemDto.getAttribute()));
            }
        } else {//服务
            for (ServiceSubOrderItemDto item : orderDto.getServiceSubOrderItemDtos()) {
                orderDetailGoodTemps.add(new OrderDetailGoodTemp(item.getProdId(),
                        item.getPic(), item.getProdName(),
                        item.getCash(), item.getBasketCount(),
                        item.getAttribute()));
            }
        }

        // Inflates one product row per item; tapping a row opens ProductActivity with that item's
        // id.
        for (final OrderDetailGoodTemp good : orderDetailGoodTemps) {
            View view = View.inflate(this, R.layout.submit_order_prod_unpay, null);
            ImageLoader2.getInstance().loadUrl(this, good.getPic(), (ImageView) view.findViewById(R.id.ivProdPic));//图片
            ((TextView) view.findViewById(R.id.tvProdName)).setText(good.getProdName());
            ((TextView) view.findViewById(R.id.tvProdcash)).setText("¥ " + priceFormat.format(good.getCash()));
            ((TextView) view.findViewById(R.id.tvProdCount)).setText("x " + good.getBasketCount());
            ((TextView) view.findViewById(R.id.tvProdAttr)).setText(good.getAttribute());
            //商品跳转
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String prodId = good.getProdId();
                    Intent intent=new Intent(OrderDetailsUnpayActivity.this,ProductActivity.class);
                    // Every ".0" is removed from the id, e.g. "12345.0" becomes "12345".
                    intent.putExtra("id",prodId.replace(".0",""));
                    startActivityWithLogin(intent,false);
                }
            });
            if (view == null) continue;
            linearLayout.addView(view);
        }
    };

    /**
     * Sets the title, takes the order number from the intent and starts the first load.
     */
    @Override
    public void initData() {
        setTitleText("待付款详情");
        orderNum = getIntent().getStringExtra("orderNum");
        loadOrderDetail(orderNum);
    }

    @Override
    public void onClick(View v, int position) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                finishWithAnim();
                break;
            case R.id.tv_cancel_order://取消订单
                // The cancel and pay buttons are ignored until a load has set orderDto.
                if (orderDto != null) {
                    showCancelDialog(orderDto.getOpreateNumber());
                }
                break;
            case R.id.tv_pay://继续支付
                if (orderDto != null) {
                    payOrder(orderDto);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_details_unpay;
    }

    @Override
    public void initListener() {

    }

    /*发起查询订单详情请求*/
    private void loadOrderDetail(final String orderNumber) {
        // Runs the request on the io scheduler and delivers results on the main thread, where the
        // refresh indicator is stopped on error or when the request finishes.
        RetrofitManager.getInstance(this).getAuthApi().getUnpayOrderDetail(orderNumber).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object resultDto) {
                        handleResult((ResultDto) resultDto);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.d("待付款详情错误信息：" + throwable.getMessage());
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onFinished() {
                        refreshLayout.finishRefresh();
                    }

                    public void handleResult(ResultDto result) {
                        Logger.d("待付款详情：" + JsonUtils.toJson(result));
                        if (result.getStatus() == 1) {
                            // orderDto is assigned before notifying, because the row binding reads
                            // it; a status other than 1 keeps the previous list and order.
                            orderDto = result.getResult(OrderDtoUnpay.class);
                            if (orderDto != null) {
                                subOrderDtos.clear();
                                if (ValidateUtils.isNotEmptyCollection(orderDto.getMySubDtos())) {
                                    subOrderDtos.addAll(orderDto.getMySubDtos());
                                }
                                emptyWrapper.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * 显示取消订单对话框
     */
    private void showCancelDialog(final String orderNumber) {
        // The dialog is built once and keeps the order number from that first call; after any
        // click it is dismissed if confirmed and the field is nulled, so the next call builds a
        // fresh one.
        if (confirmDialog == null) {
            confirmDialog = new TipDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.dialog_btn_sure) {
                        cancelOrder(orderNumber);
                        confirmDialog.dismiss();
                    }
                    confirmDialog = null;
                }
            });
        }
        confirmDialog.showMessage();
        confirmDialog.setMessage("是否取消该订单？");
        confirmDialog.show();
    }

    //取消订单
    private void cancelOrder(String operatenum) {
        // The ".0" pieces are stripped from the operate number before sending, as with product
        // ids.
        params.clear();
        params.put("operatenum", operatenum.replace(".0", ""));
        RetrofitManager.getInstance(this).getAuthApi().cancelOrder(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onFinished() {
            }

            public void handleResult(ResultDto resultDto) {
                // On success the caller gets RESULT_OK and this screen closes; otherwise the
                // server message is shown as a toast.
                if (resultDto.getStatus() == 1) {
                    showToast("取消成功");
                    setResult(Activity.RESULT_OK);
                    finishWithAnim();
                } else {
                    showToast(resultDto.getMsg());
                }
            }
        });
    }

    //支付订单
    private void payOrder(OrderDtoUnpay orderDto) {
        // Requests payment info for this order's operate number, with ".0" removed as elsewhere.
        params.clear();
        params.put("operateNums", orderDto.getOpreateNumber().replace(".0", ""));
        RetrofitManager.getInstance(this).getAuthApi().getPayInfo(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onFinished() {
            }

            public void handleResult(ResultDto resultDto) {
                if (resultDto.getStatus() == 1) {
                    // Packs the returned total (as a string) and sub-number into a SubmitOrderDto,
                    // opens ChoosePayModeActivity with it and an empty "flag" extra, then closes
                    // this screen.
                    PayInfo payInfo = resultDto.getResult(PayInfo.class);
                    SubmitOrderDto orderBack = new SubmitOrderDto();
                    orderBack.setTotalAmount(payInfo.getTotalAmount() + "");
                    orderBack.setSubNumber(payInfo.getSubNumber());
                    Intent intent = new Intent(OrderDetailsUnpayActivity.this, ChoosePayModeActivity.class);
                    intent.putExtra("result", orderBack);
                    intent.putExtra("flag", "");
                    startActivityWithLogin(intent, true);
                    finishWithAnim();
                } else {
                    showToast(resultDto.getMsg());
                }
            }


        });
    }

}
