/*
 * Displays store products in RecyclerView rows inflated from shop_product_item, each showing the
 * name, a two-decimal price, a kind badge and an image. setProducts swaps in the caller's list by
 * reference and redraws everything. Clicks are forwarded only if a listener was set before the row
 * was bound, and they report the row's position at the moment of the click.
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
import com.symerio.platform.entity.AppStoreProductDto;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for store products. It starts empty until setProducts supplies a list.
 */
public class ShopProductAdapter extends RecyclerView.Adapter<ShopProductAdapter.MyViewHolder> {
    private List<AppStoreProductDto> mArrayList = new ArrayList<>();
    private Context mContext;
    /**
     * The pattern always prints two decimals and at least one integer digit. For example, 5
     * becomes "5.00" and 0.5 becomes "0.50".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    public ShopProductAdapter(Context context) {
        this.mContext = context;
    }

    public void setProducts(List<AppStoreProductDto> list) {
        // The caller's list is kept rather than copied, and a null list makes getItemCount throw.
        this.mArrayList = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.shop_product_item, parent, false));
        return holder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickLitener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_Pname.setText(mArrayList.get(position).getName());
        holder.tv_price.setText("" + df.format(mArrayList.get(position).getCash()));
        // Kinds 1, 2 and 8 get their own one-character label. Any other kind hides the badge.
        if (mArrayList.get(position).getKind() > 0) {
            holder.tv_kind.setVisibility(View.VISIBLE);
            if (mArrayList.get(position).getKind() == 1) {
                holder.tv_kind.setText("服");
            } else if (mArrayList.get(position).getKind() == 2) {
                holder.tv_kind.setText("套");
            } else if (mArrayList.get(position).getKind() == 8) {
                holder.tv_kind.setText("储");
            } else {
                holder.tv_kind.setVisibility(View.GONE);
            }

        } else {
            holder.tv_kind.setVisibility(View.GONE);
        }


        ImageUtils.getInstance().disPlayUrl(mContext, mArrayList.get(position).getPic(), holder
                .iv_product);
        // The listener is checked at bind time, so rows bound before setOnItemClickListener stay
        // unclickable until they are rebound.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read when the click happens, so the reported index
                    // matches the row's current place even if items moved after binding.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_product;
        TextView tv_Pname, tv_price, tv_kind;

        public MyViewHolder(View view) {
            super(view);
            iv_product = (ImageView) view.findViewById(R.id.iv_product);
            tv_Pname = (TextView) view.findViewById(R.id.tv_Pname);
            tv_price = (TextView) view.findViewById(R.id.tv_Price);
            tv_kind = (TextView) view.findViewById(R.id.tv_kind);
        }
    }
}
