/*
 * Feeds a RecyclerView with product cards followed by one footer row that shows loading progress
 * or an end-of-list hint. The footer takes an extra last position. getItemViewType returns layout
 * ids, and onCreateViewHolder inflates that id directly and keeps the newest footer holder.
 * Binding the footer asks the load-more listener for the next page. appendProducts adds a page and
 * redraws, and showLoadEnd switches the kept footer to its end hint.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.AppProdDto;
import com.symerio.platform.ui.base.BaseApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopProductListAdapter extends RecyclerView.Adapter {
    private List<AppProdDto> prodList=new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private ProdItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Null until a footer row has been created for the first time.
     */
    private LoadMoreViewHolder loadMoreHolder;

    public interface ProdItemClickListener{
        void onItemClick(View view, int position);
    }
    public void setOnItemClickListener(ProdItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }
    public ShopProductListAdapter(Context context, List<AppProdDto> products){
        this.context=context;
        inflater= LayoutInflater.from(this.context);
        // After this pair of lines the adapter works on the caller's list itself, so later
        // appendProducts calls add to that same list.
        appendProducts(products);
        this.prodList =products;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are layout resource ids, so the type itself names the layout to inflate.
        View view = inflater.inflate(viewType, parent,false);
        if (viewType==R.layout.load_more_layout) {
            loadMoreHolder = new LoadMoreViewHolder(view);
            return loadMoreHolder;
        } else {
            return new ProdViewHolder(view);
        }
    }
    @Override
    public int getItemCount() {
        // One extra slot for the footer, so even an empty product list shows it: 10 products give
        // 11 items, with the footer at position 10.
        return prodList.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position==prodList.size()){
            return R.layout.load_more_layout;//尾部正在加载布局
        }
        return R.layout.prod_item_view;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProdViewHolder){
            ((ProdViewHolder)holder).bind(this.prodList,position);
            // The click handler is attached only if a listener was set before this bind, and it
            // reads the holder's layout position at click time rather than the position it was
            // bound with.
            if (itemClickListener!=null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos=holder.getLayoutPosition();
                        itemClickListener.onItemClick(holder.itemView,pos);
                    }
                });
            }
        }else if (holder instanceof LoadMoreViewHolder){
            // Binding the footer is the signal to load the next page, so a load-more listener must
            // be set before the footer comes on screen.
            loadMoreListener.onLoadMore();
        }
    }


    static class ProdViewHolder extends RecyclerView.ViewHolder {
        private TextView priceView;
        private TextView nameView;
        private ImageView picView;
        private TextView kindView;
        public ProdViewHolder(View v) {
            super(v);
            picView=(ImageView) v.findViewById(R.id.ivProdPic);
            nameView =(TextView) v.findViewById(R.id.tvName);
            priceView=(TextView) v.findViewById(R.id.tvCash);
            kindView  =(TextView) v.findViewById(R.id.tv_kind);
        }
        public void bind(List<AppProdDto> appProds, int position) {
            AppProdDto prod = appProds.get(position);
            // Two fixed decimals: a cash value of 12.5 shows as ¥12.50, and a null cash value
            // leaves the price text empty.
            DecimalFormat decimalFormat=new DecimalFormat("0.00");
            String cash="";
            String price="";
            if (ValidateUtils.isNotNull(prod.getCash())) {
                cash="¥"+decimalFormat.format(prod.getCash());
            }
            if (ValidateUtils.isNotNull(prod.getPrice())) {
                price="¥"+decimalFormat.format(prod.getPrice());
            }
            priceView.setText(cash);
            nameView.setText(prod.getName());
            // Kinds 1, 2 and 8 show a one-character badge; any other kind hides it, which also
            // clears a badge left on a recycled card.
            if (prod.getKind()==1){
                kindView.setText("服");
                kindView.setVisibility(View.VISIBLE);
            }else if (prod.getKind()==2){
                kindView.setText("套");
                kindView.setVisibility(View.VISIBLE);
            }else if (prod.getKind()==8){
                kindView .setText("储");
                kindView.setVisibility(View.VISIBLE);
            }else{
                kindView.setVisibility(View.GONE);
            }
            ImageLoader2.getInstance().loadUrl(BaseApplication.getAppContext(),prod.getPic(),picView);
        }
    }
    static class LoadMoreViewHolder extends RecyclerView.ViewHolder{
        /**
         * Each footer holder keeps its own views. The adapter calls showEndHint on its most
         * recently created footer only.
         */
        private TextView hintView;
        private ProgressBar progressBar;
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            hintView= (TextView) itemView.findViewById(R.id.tv_load);
            progressBar= (ProgressBar) itemView.findViewById(R.id.pb_load);
        }
        public void showEndHint(){
            progressBar.setVisibility(View.GONE);
            hintView.setText("已经到底了。。。");
        }
    }
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
    public void appendProducts(List<AppProdDto> prodList){
        this.prodList.addAll(prodList);
        notifyDataSetChanged();
    }
    /**
     * Needs a footer holder to have been created first, because the adapter holds no footer until
     * then.
     */
    public void showLoadEnd(){
        loadMoreHolder.showEndHint();
    }
}
