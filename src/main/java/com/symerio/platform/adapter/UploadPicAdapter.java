/*
 * Shows the pictures picked for upload in a RecyclerView, followed by a plus tile for adding
 * another until a maximum count is reached. getItemCount decides whether the plus tile exists.
 * renderItem draws either a picture with a delete button or the plus tile. Each holder sends taps
 * on a tile to the item listener and taps on delete to the size-change listener, which decide what
 * happens next.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.symerio.platform.R;
import com.symerio.platform.callback.ItemPositionListener;
import com.symerio.platform.callback.SizeChangeListener;
import com.symerio.platform.common.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传商品图片
 */
public class UploadPicAdapter extends RecyclerView.Adapter {
    private List<String> picPaths=new ArrayList<>();
    private Context context;
    //最多上传图片的数量
    private int maxCount;

    private SizeChangeListener adapterListener = null;
    public void setAdapterListener(SizeChangeListener listener) {
        this.adapterListener = listener;
    }
    private ItemPositionListener itemClickListener=null;
    public UploadPicAdapter(Context context,List<String> picPaths,int maxCount){
        this.context=context;
        // Replaces the empty starting list with the caller's own list, so the caller's later
        // changes to it show once the view is notified.
        this.picPaths=picPaths;
        this.maxCount=maxCount;
    }
    public void setOnRecyclerViewItemClickListener(ItemPositionListener listener){
        this.itemClickListener=listener;
    }

    @Override
    public int getItemCount() {
        // Example with maxCount 9: three pictures give 4 items, the last being the plus tile; nine
        // pictures give 9 items and no plus tile.
        if (picPaths.size()==maxCount){
            return maxCount;
        }
        return picPaths.size()+1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView picView;
        private ImageView deleteView;
        private RelativeLayout itemLayout;
        public ViewHolder(View itemview) {
            super(itemview);
            itemLayout= (RelativeLayout) itemview.findViewById(R.id.rl_item);
            picView = (ImageView) itemview.findViewById(R.id.iv_prod);
            deleteView=(ImageView) itemview.findViewById(R.id.iv_delete);
            // Listeners are attached once per holder and read getAdapterPosition at tap time, so
            // they report the current position even after the holder is rebound; the plus tile
            // reports a position equal to the number of pictures.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener!=null){
                        itemClickListener.onItemClick(v,getAdapterPosition());
                    }

                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterListener != null) {
                        // Passes the tapped position together with the delete view's id.
                        adapterListener.onSizeChanged(getAdapterPosition(), v.getId());
                    }
                }
            });
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        renderItem((ViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent,viewType);
    }

    /**创建ViewHoder
     * @param parent 接收的Viewgroup对象
     * @param viewType  itemView类型
     * @return  ViewHolder对象
     */
    public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.prod_image_item, parent, false);
        ViewHolder myViewHoler = new ViewHolder(view);
        return myViewHoler;
    }

    /**渲染holder
     * 每次屏幕滑动都会执行这段方法
     * @param holder      holder里面封装了item中的view对象
     * @param position     position当前条目的位置
     */
    public void renderItem(final ViewHolder holder, final int position) {
        // The slot just past the last picture is the plus tile, and its delete button is hidden.
        if (picPaths.size() == position) {//如果是加号
            holder.picView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.add_photo));
            holder.deleteView.setVisibility(View.GONE);
            if (position == maxCount) { //如果达到规定的图片最多数量，就不显示加号图标
                holder.picView.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.GONE);
            }
        }else {
            ImageLoader2.getInstance().loadUrl(context,picPaths.get(position),holder.picView);
            // Both views are made visible again because a recycled holder may last have shown the
            // plus tile, which hides the delete button.
            holder.picView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.VISIBLE);
        }
    }
}
