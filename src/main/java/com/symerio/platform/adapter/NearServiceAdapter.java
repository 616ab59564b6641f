/*
 * Binds a caller-supplied list of nearby-service entries to RecyclerView rows inflated from
 * item_near_service. Each row shows price, purchase count, distance, site name, title, an optional
 * kind badge and an image loaded through ImageUtils. The adapter keeps the caller's list by
 * reference: addData appends to it, upData replaces its contents, and both then redraw every row.
 * A click listener applies only to rows bound after setOnItemClickListener is called.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.ImageUtils;
import com.symerio.platform.common.utils.Utils;
import com.symerio.platform.entity.NearServiceDto;

import java.util.List;

public class NearServiceAdapter extends RecyclerView.Adapter<NearServiceAdapter.MyViewHolder> {
    private List<NearServiceDto.ResultListBean> shopDatas;
    private Context mContext;
    private OnItemClickListener listener;

    public NearServiceAdapter(Context context, List<NearServiceDto.ResultListBean> shopDatas) {
        this.mContext = context;
        this.shopDatas = shopDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_near_service,
                parent,
                false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        NearServiceDto.ResultListBean resultListBean = shopDatas.get(position);
        // The yuan sign is prepended to whatever Utils.getDoubleNum returns for sitePrice.
        holder.tvPrice.setText("￥" + Utils.getDoubleNum(resultListBean.sitePrice));
        holder.tvCount.setText(resultListBean.buys + "已购买");
        holder.tvDistance.setText(resultListBean.distance + "km");
        holder.tvLocation.setText(resultListBean.siteName);
        holder.tvTitle.setText(resultListBean.name);
        // Only kinds 1, 2 and 8 get a one-character badge. Every other branch must set GONE,
        // because a recycled holder keeps the visibility left by the row it showed before.
        if (resultListBean.kind == 1) {
            holder.tvKind.setText("服");
            holder.tvKind.setVisibility(View.VISIBLE);
        } else if (resultListBean.kind == 2) {
            holder.tvKind.setText("套");
            holder.tvKind.setVisibility(View.VISIBLE);
        } else if (resultListBean.kind == 8) {
            holder.tvKind.setText("储");
            holder.tvKind.setVisibility(View.VISIBLE);
        } else {
            holder.tvKind.setVisibility(View.GONE);
        }

        ImageUtils.getInstance().disPlayUrl(mContext, resultListBean.pic, holder.imgPic);
        //添加点击事件接口回调
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, but addData and upData call methods on the same list, so
        // they need it to be non-null.
        return shopDatas == null ? 0 : shopDatas.size();
    }

    public void addData(List<NearServiceDto.ResultListBean> data) {
        // This changes the caller's list in place, because the adapter holds that reference rather
        // than a copy.
        shopDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void upData(List<NearServiceDto.ResultListBean> data) {
        shopDatas.clear();
        shopDatas.addAll(data);
        notifyDataSetChanged();
    }

    //创建ViewHolder
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same row view that was passed to super.
         */
        public View itemView;
        public TextView tvPrice, tvCount, tvDistance, tvLocation, tvTitle, tvKind;
        public ImageView imgPic;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvKind = itemView.findViewById(R.id.tv_kind);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_distance);
            imgPic = (ImageView) itemView.findViewById(R.id.img_pic);
        }
    }

    //定义接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //提供set方法
    public void setOnItemClickListener(OnItemClickListener OnItemClickListener) {
        this.listener = OnItemClickListener;
    }
}
