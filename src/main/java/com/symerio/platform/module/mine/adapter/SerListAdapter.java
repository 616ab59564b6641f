/*
 * Binds order records to order_list_item rows. The order status picks the status label and which
 * of the red, gray, delete and delete-after-service buttons show. The order kind picks the type
 * label and whether each product shows its property tag and validity line. Products come from the
 * service sub-order list when listType is 3 and from the regular sub items otherwise, each in its
 * own inflated row. Every button and the row itself report to the OnOrderActionListener with the
 * order or its sub number and the bound position.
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
import com.symerio.platform.entity.ServicesInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class SerListAdapter extends CommonAdapter<OrderDto> {

    /**
     * Optional; every click handler checks it at click time.
     */
    private OnOrderActionListener listener;
    /**
     * Set once by the constructor; a value of -1 hides both action buttons for status-1 orders.
     */
    private int orderType;
    /**
     * Stays 0 until setListType is called; only the value 3 changes behaviour, by switching the
     * product source.
     */
    private int listType;//列表类型

    /**
     * Two fixed decimals: 12.5 becomes 12.50 and 3.456 becomes 3.46.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    public SerListAdapter(Context context, List<OrderDto> datas, int type) {
        super(context, R.layout.order_list_item, datas);
        orderType = type;
    }

    /**
     * All status and kind handling is skipped when the status is null, so those views keep
     * whatever the layout or a previous binding of this recycled holder left.
     */
    @Override
    protected void convert(ViewHolder holder, final OrderDto order, final int position) {
        // 全部订单的状态
        if (ValidateUtils.isNotNull(order.getStatus())) {
            // Hidden first so that only the status-4 branch shows it.
            holder.getView(R.id.btnDeleteByServered).setVisibility(View.GONE);
            if (order.getStatus() == 1) {
                holder.setText(R.id.tvOrderStatus, "");
                if (orderType == -1) {
                    holder.getView(R.id.btnOrderGrayButton).setVisibility(View.GONE);
                    holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                } else {
                    holder.setText(R.id.btnOrderGrayButton, "");
                    holder.setText(R.id.btnOrderRedButton, "");
                    holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);
                    holder.getView(R.id.btnOrderRedButton).setVisibility(View.VISIBLE);
                }
                holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnDelete).setVisibility(View.GONE);

            } else if (order.getStatus() == 2) {
                holder.setText(R.id.tvOrderStatus, "");
                holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnDelete).setVisibility(View.GONE);
                // Only refundState 0 gets the red button; any other refund state hides it.
                if (order.getRefundState() == 0) {
                    holder.getView(R.id.btnOrderRedButton).setVisibility(View.VISIBLE);
                    List<OderItemDto> subItems = order.getSubItems();
                    // Stays true only when every service item checked is valid and has
                    // surplusCount above zero. The break leaves only the inner loop, so later sub
                    // items are still scanned, but none can set the flag back to true.
                    boolean isAllServeTimeOut = true;
                    if (subItems != null && subItems.size() != 0) {
                        for (OderItemDto item : subItems) {
                            List<ServicesInfo> services = item.getServiceItems();
                            // Each sub item's service list must be non-null here.
                            for (ServicesInfo b : services) {

                                if (!b.isValid() || b.getSurplusCount() <= 0) {
                                    isAllServeTimeOut = false;
                                    break;
                                }
                            }
                        }
                    }

                    holder.setText(R.id.btnOrderRedButton, isAllServeTimeOut ? "" : "");
                } else {
                    holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                }
                holder.getView(R.id.btnOrderGrayButton).setVisibility(View.GONE);
            } else if (order.getStatus() == 4) {
                holder.getView(R.id.btnDeleteByServered).setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the delete button's space in the row.
                holder.getView(R.id.btnDelete).setVisibility(View.INVISIBLE);
                List<OderItemDto> subItems = order.getSubItems();
                // The red button ends visible only when every sub item has commSts 0, because the
                // first nonzero one hides it and stops the loop. For example, commSts values 0, 0,
                // 1 show it twice and then hide it.
                for (OderItemDto item : subItems) {
                    if (item.getCommSts() != 0) {
                        holder.setText(R.id.tvOrderStatus, "");
                        holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                        holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                        break;
                    } else {
                        holder.setText(R.id.tvOrderStatus, "");
                        holder.setText(R.id.btnOrderRedButton, "");
                        holder.getView(R.id.btnOrderRedButton).setVisibility(View.VISIBLE);
                        holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);

                    }
                }
                holder.setText(R.id.btnOrderGrayButton, "");
                holder.getView(R.id.btnOrderGrayButton).setVisibility(View.VISIBLE);
            } else {
                // Any other status, such as 3, gets the delete button and no action buttons.
                holder.getView(R.id.btnDelete).setVisibility(View.VISIBLE);
                holder.setText(R.id.tvOrderStatus, "");
                holder.getView(R.id.tvOrderStatus).setVisibility(View.VISIBLE);
                holder.getView(R.id.btnOrderRedButton).setVisibility(View.GONE);
                holder.getView(R.id.btnOrderGrayButton).setVisibility(View.GONE);
            }

            String orderTypeStr = "";

            // Only kinds 1 and 2 change the label; any other kind keeps the initial value.
            if (order.getKind() == 1) {
                orderTypeStr = "";
            } else if (order.getKind() == 2) {
                orderTypeStr = "";
            }
            holder.setText(R.id.tv_type, orderTypeStr);
        }


        // Shop and order number are bound even when the status is null.
        holder.setText(R.id.tvShop, order.getShopName());
        holder.setText(R.id.tvOrderNumber, order.getSubNumber());
        List<OderItemDto> subItems;
        // listType 3 reads the service sub-order item list, and every other value reads the
        // regular sub items.
        if (listType == 3)
            subItems = order.getServiceSubOrderItemDtos();
        else
            subItems = order.getSubItems();
        if (ValidateUtils.isNotEmptyCollection(subItems)) {
            TextView btnOrderRedButton = (TextView) holder.getView(R.id.btnOrderRedButton);
            // Runs after the status branch and overrides it, hiding a red button whose trimmed
            // text is blank. This happens only when there are products to show.
            if (btnOrderRedButton.getText().toString().trim().equals("")) {
                btnOrderRedButton.setVisibility(View.GONE);
            }
            LinearLayout layout = (LinearLayout) holder.getView(R.id.llOrderProdList);
            // Clears product rows left by a previous binding of this recycled holder.
            layout.removeAllViews();
            for (OderItemDto product : subItems) {

                View view2 = LayoutInflater.from(mContext).inflate(R.layout.order_item_product, null);
                ImageView ivProdPic = (ImageView) view2.findViewById(R.id.ivProdPic);
                TextView tvProdName = (TextView) view2.findViewById(R.id.tvProdName);
                TextView tvProdServer = (TextView) view2.findViewById(R.id.tvProdServer);
                TextView tvPrice = (TextView) view2.findViewById(R.id.tvPrice);
                TextView tvNum = (TextView) view2.findViewById(R.id.tvNum);
                TextView tvProp = (TextView) view2.findViewById(R.id.tvProp);

                ImageLoader2.getInstance().loadUrl(mContext, product.getPic(), ivProdPic);

                // Skipped for an empty name, which leaves the freshly inflated view's default
                // text.
                if (ValidateUtils.isNotEmpty(product.getProdName()))
                    tvProdName.setText(product.getProdName());

                tvProp.setText(product.getServeType() == 0 ? "" : "");
                // Kind-2 orders hide the property tag but keep its space.
                tvProp.setVisibility(order.getKind() == 2 ? View.INVISIBLE : View.VISIBLE);
                tvProp.setTextColor(mContext.getResources().getColor(R.color.orange));

                if (order.getKind() == 2) {
                    // Validity is shown only for kind-2 orders with status 1, 2 or 4; every other
                    // combination hides the line.
                    if (order.getStatus() == 4 || order.getStatus() == 2 || order.getStatus() == 1) {
                        // A missing or non-positive deadline shows the permanent-validity text.
                        if (ValidateUtils.isNull(product.getDeadDate())
                                || product.getDeadDate() <= 0) {
                            tvProdServer.setText("有效期：永久");
                        } else {
                            // Only the first service item's validity decides between the two date
                            // texts.
                            if (ValidateUtils.isNotEmptyCollection(product.getServiceItems()) && !product.getServiceItems().get(0).isValid())
                                tvProdServer.setText("" + DateUtils.formatDate(product.getDeadDate()) + "");
                            else
                                tvProdServer.setText("" + DateUtils.formatDate(product.getDeadDate()));
                        }
                        tvProdServer.setVisibility(View.VISIBLE);
                    } else {
                        tvProdServer.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tvProdServer.setVisibility(View.INVISIBLE);
                }

                // Price and quantity stay at the layout defaults when null.
                if (ValidateUtils.isNotNull(product.getCash()))
                    tvPrice.setText("" + priceFormat.format(product.getCash()));
                if (ValidateUtils.isNotNull(product.getBasketCount()))
                    tvNum.setText("" + product.getBasketCount());

                layout.addView(view2);
            }
        }

        // Uses the same two-decimal format as the product prices.
        holder.setText(R.id.tvOrderCashValue, "" + priceFormat.format(order.getActualTotal()));
        // Handlers are replaced on every bind and capture this binding's order and position.
        holder.getView(R.id.btnOrderRedButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRedButtonClick(order, position);
                }
            }
        });
        holder.getView(R.id.btnDeleteByServered).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes only the sub number, unlike onDelete, which passes the whole order.
                    listener.onDeleteByServed(order.getSubNumber(), position);
                }
            }
        });
        holder.getView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(order, position);
                }
            }
        });
        holder.getView(R.id.btnOrderGrayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGrayButtonClick(order, position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A tap elsewhere on the row reports the tapped view and the order's sub
                    // number.
                    listener.onItemClick(v, order.getSubNumber());
                }
            }
        });
    }

    public void setOnViewClickListener(OnOrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Rows already bound keep their product source until they are bound again.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }


    /**
     * Callbacks for the five row actions; each position is the one passed to the bind that set the
     * handler.
     */
    public interface OnOrderActionListener {
        void onDelete(OrderDto order, int postion);

        void onItemClick(View v, String subNumber);

        void onRedButtonClick(OrderDto order, int position);

        void onGrayButtonClick(OrderDto order, int position);

        void onDeleteByServed(String subNumber, int postion);
    }

}
