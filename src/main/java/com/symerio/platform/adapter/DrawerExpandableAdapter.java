/*
 * Drives an expandable filter list in which each group name expands to a single child row holding
 * a grid of options. The childs map is keyed by group position, and getChildView hands that
 * group's CoutsDto list to a fresh ChildGVAdapter for the row's GridView. Each grid cell shows
 * either a brand image or a text name, and a tap reports the cell's field and value to the
 * ChildViewListener as one string. setData swaps both the names and the map, then refreshes the
 * views.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.ImageUtils;
import com.symerio.platform.entity.CoutsDto;

import java.util.HashMap;
import java.util.List;

public class DrawerExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groups;//组数据
    /**
     * Keys are group positions; a group with no entry shows no child row.
     */
    private HashMap<Integer, List<CoutsDto>> childs;//子数据
    private ChildViewListener listener;//子选中的接口

    public DrawerExpandableAdapter(Context context, List<String> groups, HashMap<Integer, List<CoutsDto>> childs, ChildViewListener listener) {
        this.context = context;
        this.groups = groups;
        this.childs = childs;
        this.listener = listener;
    }

    public void setData(List<String> group, HashMap<Integer, List<CoutsDto>> child) {
        this.groups = group;
        this.childs = child;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Returns 1 rather than the list size because the whole list is laid out in one grid row;
     * groups without a map entry get no child.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        //因组对应的数据有些有，有些没有，空会报空指针
        if (childs.get(groupPosition) != null)
            return 1;
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Since each group reports at most one child, childPosition is 0 for any valid child, so this
     * yields the group's first option.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = View.inflate(context, R.layout.item_group_drawer, null);
            holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_g_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.tv_group_name.setText(groups.get(groupPosition));//设置组名
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = View.inflate(context, R.layout.item_child_drawer, null);
            holder.gv_child = (GridView) convertView.findViewById(R.id.gv_child);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // A new grid adapter is built on each bind, so a recycled row shows the current group's
        // options rather than those of the group it last held.
        ChildGVAdapter adapter = new ChildGVAdapter();
        holder.gv_child.setAdapter(adapter);
        adapter.setData(childs.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * An inner class, so its cells can reach the outer context and listener.
     */
    public class ChildGVAdapter extends BaseAdapter {
        private List<CoutsDto> datas;

        public void setData(List<CoutsDto> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas != null ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_child_gv, null);
            }
            final CoutsDto coutsDto = datas.get(position);
            TextView tvChild = (TextView) convertView.findViewById(R.id.tv_child);
            ImageView ivChild = (ImageView) convertView.findViewById(R.id.iv_child);
            // Entries whose title is 品牌 are brand options and show their logo; all others show
            // their name as text.
            boolean isBrand = coutsDto.getTitle().equals("品牌");
            // Both views are hidden first so that a recycled cell that last showed the other kind
            // does not keep it visible.
            tvChild.setVisibility(View.GONE);
            ivChild.setVisibility(View.GONE);
            if (isBrand) {//品牌
                ivChild.setVisibility(View.VISIBLE);
                ImageUtils.getInstance().disPlayUrl(DrawerExpandableAdapter.this.context, coutsDto.getBrandPic(), ivChild);
            } else {
                tvChild.setVisibility(View.VISIBLE);
                tvChild.setText(coutsDto.getName());
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, a field "brand" with value "12" is sent as "brand:12"; with no
                    // listener set, taps do nothing.
                    if (listener != null) {
                        //field : value
                        listener.onChildViewListener(coutsDto.getField() + ":" + coutsDto.getValue());
                    }
                }
            });

            return convertView;
        }

    }

    private class GroupViewHolder {
        TextView tv_group_name;
    }

    private class ChildViewHolder {
        GridView gv_child;
    }


    public interface ChildViewListener {
        void onChildViewListener(String info);
    }
}
