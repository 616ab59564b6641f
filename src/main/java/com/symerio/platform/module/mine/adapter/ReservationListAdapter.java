/*
 * Binds reservation entries to item_reservation rows for a RecyclerView. Each row shows the shop
 * and sub-order number, then a container with one inflated child per sub-sub item in each of the
 * entry's sub-order items. Tapping a child's reservation button passes that sub-sub item's id, as
 * a string, to the listener set through setOnReservatClikcListener.
 */
package com.symerio.platform.module.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.entity.ReserVationBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ReservationListAdapter extends CommonAdapter<ReserVationBean.ResultListBean> {
    private final Context context;
    private final List<ReserVationBean.ResultListBean> list;
    /**
     * May stay null, and clicks then do nothing.
     */
    private OnReservationClickListener listener;

    public ReservationListAdapter(Context context, List<ReserVationBean.ResultListBean> list) {
        super(context, R.layout.item_reservation, list);
        this.context = context;
        this.list = list;
    }

    @Override
    protected void convert(ViewHolder holder, ReserVationBean.ResultListBean resultListBean, int position) {
        holder.setText(R.id.tvShop, resultListBean.shopName);
        holder.setText(R.id.tvOrderNumber, resultListBean.subNum);
        LinearLayout subListRootLay = (LinearLayout) holder.getView(R.id.subListRootLay);
        // Holders are recycled, so children from an earlier entry are removed before this entry's
        // are added.
        subListRootLay.removeAllViews();

        int kind = resultListBean.kind;

        // Two-level walk: an entry with two items holding 3 and 1 sub-sub items gets 4 children,
        // in list order.
        for (ReserVationBean.ResultListBean.ServiceSubOrderItemDtosBean item : resultListBean.serviceSubOrderItemDtos) {
            for (final ReserVationBean.ResultListBean.ServiceSubOrderItemDtosBean.ServiceSubSubItemDtoBean subItem : item.serviceSubSubItemDto) {
                // Inflating with a null parent skips the child root's layout parameters; addView
                // then gives it the container's defaults.
                View view2 = LayoutInflater.from(mContext).inflate(R.layout.item_reservation_item, null);

                ImageView ivProdPic = (ImageView) view2.findViewById(R.id.ivProdPic);
                TextView tvProdName = (TextView) view2.findViewById(R.id.tvProdName);
                TextView tvTime = (TextView) view2.findViewById(R.id.tvTime);
                TextView tvType = (TextView) view2.findViewById(R.id.tvType);
                TextView tvCount = (TextView) view2.findViewById(R.id.tvCount);
                TextView tvReservation = (TextView) view2.findViewById(R.id.tvReservation);

                /**
                 * 服务单item里面的信息
                 */
                tvProdName.setText(subItem.itemName);
                tvType.setText(subItem.serveType == 0 ? "" : "");
                tvCount.setText("" + subItem.totalCount + "" + subItem.surplusCount + "");

                // Loads the image from the sub-sub item's pic URL into the child.
                ImageLoader2.getInstance().loadUrl(mContext, subItem.pic, ivProdPic);

                // The time field is hidden for every child but keeps its space.
                tvTime.setVisibility(View.INVISIBLE);

                tvReservation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is read at click time, so one set after binding still
                        // receives clicks.
                        if (listener != null)
                            listener.onReservationClick(subItem.id + "");
                    }
                });
                subListRootLay.addView(view2);
            }

        }

    }


    /**
     * 暴露点击事件
     */
    public interface OnReservationClickListener {
        void onReservationClick(String id);
    }

    public void setOnReservatClikcListener(OnReservationClickListener listener) {
        this.listener = listener;
    }


}
