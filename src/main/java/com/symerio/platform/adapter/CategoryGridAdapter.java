/*
 * Flattens a two-level category tree into one list for a three-column grid with sticky headers.
 * Each parent's children become cells, and the parent's id and name are copied onto every cell.
 * addCategories builds the list and pads each group with blank cells to a full row. getHeaderId
 * groups the cells by the copied id, getHeaderView prints the copied parent name, and getView
 * draws each cell's name and picture. clear empties the list and redraws.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.CategoryDto;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private List<CategoryDto> categories =new ArrayList<>();
    private Context context;

    public CategoryGridAdapter(Context context) {
        this.context=context;
    }
    public void  clear(){
        categories.clear();
        notifyDataSetChanged();
    }
    /**
     * Unlike clear, this does not call notifyDataSetChanged.
     */
    public void addCategories(List<CategoryDto> categories){
        //给每个子分类添加分组标识和父分类名字
       for (CategoryDto category:categories){
           long identify=category.getId();
           String parentName=category.getName();
           if (ValidateUtils.isNotEmptyCollection(category.getChildrenList())){
               List<CategoryDto> childList=category.getChildrenList();
               for (CategoryDto child:childList){
                   child.setIdentfy(identify);
                   child.setParent(parentName);
                   this.categories.add(child);
               }
           }else{
               CategoryDto blank=new CategoryDto();
               blank.setIdentfy(identify);
               blank.setParent(parentName);
               this.categories.add(blank);//没有子分类时添加一个空项，使分组标题仍能显示
           }
           // Padding is computed from the length of the whole list, which works because every
           // earlier group already ends on a full row. Example: a parent with 4 children makes
           // size 4, res 1, count 2, so two blank cells bring the group to 6 cells; 3 children
           // give res 0 and no padding.
           int size=this.categories.size();
           int res=size%3;
           int count=(res==0)?0:(3-res);
           for (int i = 0; i < count; i++){//添加占位的空Item，补满每行三列
               CategoryDto blank=new CategoryDto();
               blank.setBlank(true);
               blank.setIdentfy(identify);
               blank.setParent(parentName);
               this.categories.add(blank);
            }
        }
    }

    @Override
    public int getCount() {
        if (categories ==null)
            return 0;
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        if (categories ==null)
            return null;
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (categories ==null)
            return -1;
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemview = LayoutInflater.from(context).inflate(R.layout.item_level1, null);
        GoodsViewHolder holder = new GoodsViewHolder(itemview);
        // Padding cells get an empty name and no image load, so they only hold their place in the
        // grid.
        if(categories.get(position).isBlank()){//如果是填充则不显示
            holder.nameView.setText("");
        }else{
            holder.nameView.setText(categories.get(position).getName());
            ImageLoader2.getInstance().loadUrl(context,categories.get(position).getPic(),holder.picView);
        }
        return itemview;
    }

    @Override
    public long getHeaderId(int i) {
        // Adjacent cells with equal ids form one section under a single header, which is why the
        // padding carries its group's id.
        return categories.get(i).getIdentfy();//返回id作为Indentify分组标准
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        BandViewHolder holder;
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_level3, null);
            holder=new BandViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (BandViewHolder) convertView.getTag();
        }
        // Any cell of a group, padding included, carries the same copied parent name, so the
        // header text is the same whichever cell it is read from.
        String band="——  "+categories.get(position).getParent()+"  ——";
        holder.bandView.setText(band);
        return convertView;
    }

    public class GoodsViewHolder {
        private TextView nameView;
        private ImageView picView;
        public GoodsViewHolder(View view) {
            nameView=(TextView) view.findViewById(R.id.tv_name);
            picView=(ImageView) view.findViewById(R.id.iv_goods);
        }
    }
    public class BandViewHolder{
        private TextView bandView;
        public BandViewHolder(View view){
            bandView=(TextView) view.findViewById(R.id.tv_band);
        }
    }
}
