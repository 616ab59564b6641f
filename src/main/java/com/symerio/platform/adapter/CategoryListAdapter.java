/*
 * Shows a list of category names in which one row can be highlighted as selected. setCategories
 * swaps the data and redraws, setSelectedPosition only stores an index, and getView colors each
 * row by comparing its position with that index.
 */
package com.symerio.platform.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.entity.CategoryDto;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    //选中的position
    private int selectedPosition=-1;
    private List<CategoryDto> categories;
    /**
     * Keeps the caller's list itself rather than a copy; a null list makes getCount return 0.
     */
    public void setCategories(List<CategoryDto> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }


    /**
     * Stores the index without notifying the list, so rows already on screen keep their colors
     * until they are bound again; the default -1 matches no row, so nothing is highlighted.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public CategoryListAdapter(Context context){
        this.context=context;
        this.inflater=LayoutInflater.from(context);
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
    public class CategoryViewHolder{
        TextView nameView;
        public CategoryViewHolder(View view){
            nameView=(TextView) view.findViewById(R.id.tv_band);
        }
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        if (convertView==null){
            convertView = inflater.inflate(R.layout.item_level2, null);
            holder =new CategoryViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CategoryViewHolder) convertView.getTag();
        }
        holder.nameView.setText(categories.get(position).getName());
        // Both branches set background and text color because a recycled row may still carry the
        // colors of the row it showed before.
        if (position == selectedPosition){
            convertView.setBackgroundColor(Color.WHITE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.colorSelect));
        }else{
            convertView.setBackgroundColor(Color.rgb(245, 245, 245));
            holder.nameView.setTextColor(Color.BLACK);
        }
        return convertView;
    }
}
