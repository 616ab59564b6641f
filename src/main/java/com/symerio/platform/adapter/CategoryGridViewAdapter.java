/*
 * Flattens a two-level category tree into one list for a sticky-header grid. setData copies each
 * parent's children into newList, tagged with the parent's id and name; getHeaderId groups
 * consecutive items by that id, and getHeaderView titles each group with the parent's name. Blank
 * padding entries keep each group's size a multiple of three. setData appends without clearing or
 * notifying, so cleanData is the way to empty the list before reloading.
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
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.ImageUtils;
import com.symerio.platform.entity.CategoryDto;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridViewAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private Context mContext;

    private List<CategoryDto> newList = new ArrayList<>();

    public CategoryGridViewAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void cleanData() {
        newList.clear();
        notifyDataSetChanged();
    }

    public void setData(List<CategoryDto> list) {
        for (CategoryDto entity : list) {
            long identfy = entity.getId();//区分组
            String parent = entity.getName();
            if (AppUtils.isNotBlank(entity.getChildrenList())) {//获取categoryDto二级
                for (CategoryDto newEn : entity.getChildrenList()) {
                    newEn.setIdentfy(identfy);
                    newEn.setParent(parent);
                    newList.add(newEn);//获取categoryDto二级添加到新集合
                }
            } else {
                // A parent without children still gets one entry so its header appears. This entry
                // is not marked blank, so getView shows its name and image fields.
                CategoryDto newEn = new CategoryDto();
                newEn.setIdentfy(identfy);
                newEn.setParent(parent);
                newList.add(newEn);//添加一个空的进去
            }

            // newList.size() counts every group so far, which works because earlier groups were
            // already padded to multiples of three. For example, a group of four children after
            // six earlier items gives size 10, temp 1 and two blanks, reaching 12.
            int temp = newList.size() % 3;
            int fillNum = temp == 0 ? 0 : 3 - temp;
            for (int i = 0; i < fillNum; i++) {
                CategoryDto blank = new CategoryDto();
                blank.setBlank(true);
                blank.setIdentfy(identfy);
                blank.setParent(parent);
                newList.add(blank);
            }
        }
    }

    @Override
    public int getCount() {
        if (newList == null)
            return 0;
        return newList.size();
    }

    @Override
    public Object getItem(int position) {
        if (newList == null)
            return null;
        return newList.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (newList == null)
            return -1;
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no recycled row
        // carries stale text or images.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_level1, null);
        ViewHolder holder = new ViewHolder(view);
        if (newList.get(position).isBlank()) {//是空的
            holder.tv_name.setText("");
        } else {
            holder.tv_name.setText(newList.get(position).getName());
            ImageUtils.getInstance().disPlayUrl(mContext, newList.get(position).getPic(), holder.iv_goods);
        }
        return view;
    }

    /**
     * Items that share a parent's id return the same header id, which the sticky grid uses to
     * decide where one group ends.
     */
    @Override
    public long getHeaderId(int position) {
        return newList.get(position).getIdentfy();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_level3, null);
            holder = new HeaderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderHolder) convertView.getTag();
        }
        StringBuilder sb = new StringBuilder();
        // Builds a title such as "——  Fruit  ——" from the parent name stored on the item at this
        // position.
        sb.append("——").append("  ").append(newList.get(position).getParent()).append("  ").append("——");
        holder.tv_band.setText(sb.toString());

        return convertView;
    }


    public class ViewHolder {
        private ImageView iv_goods;
        private TextView tv_name;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
        }
    }

    public class HeaderHolder {
        private TextView tv_band;

        public HeaderHolder(View view) {
            tv_band = (TextView) view.findViewById(R.id.tv_band);
        }
    }

}
