/*
 * Lists saved sites in a RecyclerView, each row showing a name, an address and a cancel button.
 * Taps on the row or on the cancel button are passed to an OnItemClickListener with the row's
 * position. addData, upData and removeData change the backing list and then redraw every row.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.entity.FavSiteDto;

import java.util.List;

public class FavSiteAdapter extends RecyclerView.Adapter<FavSiteAdapter.MyViewHolder> {
    private Context context;
    /**
     * The constructor keeps the caller's list, and the add, replace and remove methods change it
     * in place, so it must be non-null and mutable for them.
     */
    private List<FavSiteDto.ResultListBean> siteDatas;
    private OnItemClickListener listener;

    public FavSiteAdapter(Context context, List<FavSiteDto.ResultListBean> siteDatas) {
        this.context = context;
        this.siteDatas = siteDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fav_site_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        FavSiteDto.ResultListBean bean = siteDatas.get(position);
        holder.tvName.setText(bean.name);
        holder.tvAddress.setText("地址：" + bean.getSiteAddress());
        // Click handlers are attached only if a listener was set before this bind; rows bound
        // earlier get none until they are bound again.
        if (listener != null) {
            holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured here comes from this bind. Every data change calls
                    // notifyDataSetChanged, so rows are rebound and the captured value is
                    // refreshed.
                    listener.onItemCancel(position);
                }
            });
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
        return siteDatas == null ? 0 : siteDatas.size();
    }

    public void addData(List<FavSiteDto.ResultListBean> list) {
        siteDatas.addAll(list);
        notifyDataSetChanged();
    }

    public void upData(List<FavSiteDto.ResultListBean> list) {
        siteDatas.clear();
        siteDatas.addAll(list);
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view as the base class's itemView, assigned in the constructor.
         */
        public View itemView;
        public TextView tvName;
        public TextView tvCancel;
        public TextView tvAddress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.tv_site_name);
            tvCancel = (TextView) itemView.findViewById(R.id.tv_cancle);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_site_address);
        }
    }

    public interface OnItemClickListener {
        void onItemCancel(int pos);

        void onItemClick(View view, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void removeData(int position) {
        siteDatas.remove(position);
        notifyDataSetChanged();
    }
}
