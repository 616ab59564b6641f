/*
 * Shows the second-level categories as a list of names and highlights one row. setData replaces
 * the list and refreshes, while setSelectItem only records the position to highlight at the next
 * getView.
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

public class ChildAdapter extends BaseAdapter {
    /**
     * May be null until setData is called; the count and item methods then report an empty list.
     */
    private List<CategoryDto> mDataList;//二级数据
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * -1 matches no position, so no row is highlighted until setSelectItem is called.
     */
    private int mselectItem = -1;

    public ChildAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<CategoryDto> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the highlight moves only when rows are next redrawn.
     */
    public void setSelectItem(int selectItem) {
        mselectItem = selectItem;
    }

    @Override
    public int getCount() {
        if (mDataList == null)
            return 0;
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDataList == null)
            return null;
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (mDataList == null)
            return -1;
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_level2, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_band.setText(mDataList.get(position).getName());
        // Both branches set the background and text colour, so a recycled row that was highlighted
        // is reset to the plain grey and black style.
        if (position == mselectItem) {
            convertView.setBackgroundColor(Color.WHITE);
            // The selected colour comes from the app's color resources, while the other colours
            // are fixed values.
            holder.tv_band.setTextColor(mContext.getResources().getColor(R.color.colorSelect));
        } else {
            convertView.setBackgroundColor(Color.rgb(245, 245, 245));
            holder.tv_band.setTextColor(Color.BLACK);
        }
        return convertView;
    }


    public class ViewHolder {
        TextView tv_band;

        public ViewHolder(View view) {
            tv_band = (TextView) view.findViewById(R.id.tv_band);
        }
    }
}
