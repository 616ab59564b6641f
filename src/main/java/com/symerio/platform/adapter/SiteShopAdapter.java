/*
 * Binds a list of shop products to RecyclerView cards showing name, price, a kind badge and a
 * picture. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder, and
 * bindHolder also attaches the click listener. The adapter works on the list passed to its
 * constructor. addBeans and replaceBeans change that same list in place before redrawing.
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
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.entity.SiteShopDto;

import java.util.List;

public class SiteShopAdapter extends RecyclerView.Adapter {
    /**
     * A null list makes getItemCount return 0, but addBeans and replaceBeans need a list that is
     * not null.
     */
    private List<SiteShopDto.ResultListBean> beans;
    private Context context;
    private SiteShopItemClickListener itemClickListener;

    public SiteShopAdapter(Context context, List<SiteShopDto.ResultListBean> beans) {
        this.context = context;
        this.beans = beans;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        //item布局view
        public View rootView;
        //名称
        public TextView nameView;
        //价格
        public TextView priceView;
        //类型
        public TextView typeView;
        //图片
        public ImageView picView;
        public MyViewHolder(View view) {
            super(view);
            rootView=view;
            nameView = (TextView) view.findViewById(R.id.tv_name);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            typeView = (TextView) view.findViewById(R.id.tv_type);
            picView = (ImageView) view.findViewById(R.id.img_pic);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder= (MyViewHolder) holder;
        bindHolder(viewHolder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public MyViewHolder createHolder(ViewGroup parent, int viewType){
        // Inflated against the parent without attaching, so the card's layout params come from the
        // RecyclerView.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_site_shop, parent, false);
        MyViewHolder holder = new MyViewHolder(itemview);
        return holder;
    }

    public void bindHolder(MyViewHolder holder, final int position) {
        final SiteShopDto.ResultListBean bean = beans.get(position);
        holder.nameView.setText(bean.getProdName());
        // The price is appended as it is after the currency sign, with no fixed decimal format.
        holder.priceView.setText("￥ " + bean.getPrice());
        // Visibility is reset first because a recycled card may have had its badge hidden. Kinds
        // 1, 2 and 8 keep the badge visible, and any other kind hides it.
        holder.typeView.setVisibility(View.VISIBLE);
        if (bean.getKind() == 1) {
            holder.typeView.setText("服");
        } else if (bean.getKind() == 2) {
            holder.typeView.setText("套");
        } else if (bean.getKind() == 8) {
            holder.typeView.setText("储");
        } else {
            holder.typeView.setVisibility(View.GONE);
        }
        ImageLoader2.getInstance().loadUrl(context,bean.getPic(),holder.picView);
        // Attached only if a listener was set before binding. It reports the position captured at
        // bind time, which stays in step as long as the list changes only through addBeans and
        // replaceBeans, since both redraw the whole list.
        if (itemClickListener!=null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return beans == null ? 0 : beans.size();
    }

    public void addBeans(List<SiteShopDto.ResultListBean> beans) {
        this.beans.addAll(beans);
        notifyDataSetChanged();
    }

    public void replaceBeans(List<SiteShopDto.ResultListBean> newBeans) {
        this.beans.clear();
        this.beans.addAll(newBeans);
        notifyDataSetChanged();
    }
    public interface SiteShopItemClickListener{
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(SiteShopItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }
}
