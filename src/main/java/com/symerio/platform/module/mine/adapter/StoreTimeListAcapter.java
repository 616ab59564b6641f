/*
 * Binds each OrderDto into a recycled list row. convert sets the status text and button visibility
 * from the order status, rebuilds the nested product rows from one of two item lists, and fills in
 * the paid total. It also attaches click handlers that forward to the registered
 * ViewClickListener. setServiceType chooses which item list is read, so it should be called before
 * rows are bound. The listener may be set at any time, because the handlers read it only when a
 * click happens.
 */
package com.symerio.platform.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.OderItemDto;
import com.symerio.platform.entity.OrderDto;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 储时中心订单
 */

public class StoreTimeListAcapter extends CommonAdapter<OrderDto> {
    /**
     * Receives row, button and delete clicks; while it is null, every click handler in convert
     * does nothing.
     */
    private ViewClickListener listener;

    public StoreTimeListAcapter(Context context,  List<OrderDto> list) {
        // The row layout is fixed here; the list goes to CommonAdapter, which calls convert for
        // each position.
        super(context, R.layout.store_time_order_list_item, list);
    }

    /**
     * Formats amounts with exactly two decimals: 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    public void setOnViewClickListener(ViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on every bind, including when a recycled holder is rebound for a different order, so
     * any view not set on a given path keeps what the previous order left there.
     */
    @Override
    protected void convert(ViewHolder holder, final OrderDto order, final int position) {
        //设置订单状态
        if (ValidateUtils.isNotEmptyObject(order.getStatus())) {
            // Hidden first so that only statuses 2 and 5 end up showing the delete button.
            holder.getView(R.id.btnDeleteByServered).setVisibility(View.GONE);
            // Status 1 shows only the status text. Status 2 shows the delete button, the status
            // text and the labelled red button. Status 5 shows delete and the status text but not
            // the red button. Any other value, for example 3, hides all three.
            if (order.getStatus() == 1) {
                holder.setText(R.id.tvOrderStatus, "待付款");
                holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
            } else if (order.getStatus() == 2) {
                holder.getView(R.id.btnDeleteByServered).setVisibility(View.VISIBLE);
                holder.setText(R.id.tvOrderStatus, "已完成");
                holder.setText(R.id.btnOrderRedButton, "去预约");
                holder.getView(R.id.btnOrderRedButton).setVisibility(View.VISIBLE);
                holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
            } else if (order.getStatus() == 5){
                holder.getView(R.id.btnDeleteByServered).setVisibility(View.VISIBLE);
                holder.setText(R.id.tvOrderStatus, "已取消");
                holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.btnDeleteByServered).setVisibility(View.GONE);
                holder.setText(R.id.tvOrderStatus, "");
                holder.getView(R.id.tvOrderStatus).setVisibility(View.GONE);
                holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
            }
            // The type label is set only when the order carries a status at all.
            holder.setText(R.id.tv_type, "储时商品");
        }
        holder.setText(R.id.tvShop, order.getShopName());
        holder.setText(R.id.tvOrderNumber, order.getSubNumber());
        List<OderItemDto> subItems ;
        // serviceType is 0 until setServiceType is called, so by default items come from
        // getSubItems; only the value 3 switches to the service sub-order items.
        if (serviceType == 3) {
            subItems = order.getServiceSubOrderItemDtos();
        } else {
            subItems = order.getSubItems();
        }
        //订单商品详情列表
        if (ValidateUtils.isNotEmptyCollection(subItems)) {
            LinearLayout llOrderProdList = holder.getView(R.id.llOrderProdList);
            // Clearing first matters because the row is recycled; without it, product rows from
            // earlier bound orders would stay above the new ones.
            llOrderProdList.removeAllViews();
            for (OderItemDto item : subItems) {
                // Each item gets a freshly inflated product row with no parent, which is filled
                // and then appended to the list.
                View view = LayoutInflater.from(mContext).inflate(R.layout.order_item_product, null);
                ImageView productPic = (ImageView) view.findViewById(R.id.ivProdPic);
                TextView tvProdName = (TextView) view.findViewById(R.id.tvProdName);
                TextView tvProdServer = (TextView) view.findViewById(R.id.tvProdServer);
                TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
                TextView tvProp = (TextView) view.findViewById(R.id.tvProp);
                //设置商品数据
                ImageLoader2.getInstance().loadUrl(mContext, item.getPic(), productPic);
                if (ValidateUtils.isNotEmpty(item.getProdName())) {
                    tvProdName.setText(item.getProdName());
                }
                // A serve type of 0 picks the first label and any other value the second; for kind
                // 2 the label is hidden but still takes up its space.
                tvProp.setText(item.getServeType() == 0 ? "上门服务" : "到站服务");
                tvProp.setVisibility(order.getKind() == 2 ? View.INVISIBLE : View.VISIBLE);
                tvProp.setTextColor(mContext.getResources().getColor(R.color.orange));
                //设置有效期
                if (order.getKind() == 2 && (order.getStatus() == 4 || order.getStatus() == 2 || order.getStatus() == 1)) {
                    if (!ValidateUtils.isEmptyObject(item.getDeadDate()) && item.getDeadDate() > 0) {
                        if (ValidateUtils.isNotEmptyCollection(item.getServiceItems()) && !item.getServiceItems().get(0).isValid()) {
                            tvProdServer.setText("有效期至：" + DateUtils.formatDate(item.getDeadDate()) + "(已失效)");
                        } else {
                             tvProdServer.setText("有效期至：" + DateUtils.formatDate(item.getDeadDate()));
                        }
                    } else {
                        tvProdServer.setText("有效期：永久");
                    }
                    tvProdServer.setVisibility(View.VISIBLE);
                } else {
                    tvProdServer.setVisibility(View.INVISIBLE);
                }
                // Price and count are left untouched when the item has no value, keeping the
                // inflated layout's defaults.
                if (ValidateUtils.isNotEmptyObject(item.getCash())) {
                    tvPrice.setText("¥ " + decimalFormat.format(item.getCash()));
                }
                if (ValidateUtils.isNotEmptyObject(item.getBasketCount())) {
                    tvNum.setText("x " + item.getBasketCount());
                }
                llOrderProdList.addView(view);
            }
        }
        //设置支付金额
        holder.setText(R.id.tvOrderCashValue, "¥ " + decimalFormat.format(order.getActualTotal()));
        //设置按钮的点击事件
        holder.getView(R.id.btnOrderRedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onButtonClick(order, position);
                }
            }
        });
        //删除订单
        holder.getView(R.id.btnDeleteByServered).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(order.getSubNumber(), position);
                }
            }
        });
        // A tap on the whole row reports the sub number, with the order kind turned into a string
        // as the type argument.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, order.getSubNumber(), String.valueOf(order.getKind()));
                }
            }
        });
    }

    /**
     * Callbacks for clicks inside a row; each one is invoked only when a listener has been set.
     */
    public interface ViewClickListener {
        void onItemClick(View view, String orderNo, String type);

        void onButtonClick(OrderDto order, int position);

        void onDeleteClick(String subNumber, int position);
    }

    /**
     * Selects which item list convert reads; only the value 3 changes behaviour.
     */
    private int serviceType;

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }
}
