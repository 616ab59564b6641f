/*
 * Drives an expandable drawer list in which each group is a string header and all of that group's
 * CoutsDto items appear together in one GridView child. Groups come from a list indexed by
 * position, and their items come from a map keyed by that same position, so the two must line up.
 * getChildView binds a nested ChildGridAdapter to the grid. Each grid cell shows either a loaded
 * image or a name, and a clicked cell is reported to the ItemSelectListener as a field:value
 * condition string.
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
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.entity.CoutsDto;

import java.util.HashMap;
import java.util.List;

public class DrawerCategoryAdapter extends BaseExpandableListAdapter {

    private List<String> groups;
    /**
     * Keyed by group position rather than by any id; a group whose key is absent gets no child row
     * at all.
     */
    private HashMap<Integer, List<CoutsDto>> childrenMap;
    private Context context;
    private ItemSelectListener listener;

    public DrawerCategoryAdapter(Context context, List<String> groups,
                                 HashMap<Integer, List<CoutsDto>> children, ItemSelectListener listener) {
        this.context = context;
        this.groups = groups;
        this.childrenMap = children;
        this.listener = listener;
    }

    /**
     * Swaps in both new references together and then refreshes, so group headers and their grids
     * are rebuilt from the same pair.
     */
    public void updateData(List<String> groups, HashMap<Integer, List<CoutsDto>> children) {
        this.groups = groups;
        this.childrenMap = children;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Returns 1 for a present list even when that list is empty, which gives an empty grid; only a
     * missing key yields 0.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group shows all its items in a single grid child
        return childrenMap.get(groupPosition) != null ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Indexes the group's item list by childPosition; with the single child reported per group,
     * position 0 maps to the first item of the list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenMap.get(groupPosition).get(childPosition);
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
        GroupTextHolder holder;
        // The header's TextView is looked up only on first inflation and cached in a tag holder;
        // recycled views reuse that holder.
        if (convertView == null) {
            holder = new GroupTextHolder();
            convertView = View.inflate(context, R.layout.item_group_drawer, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_g_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupTextHolder) convertView.getTag();
        }
        holder.nameText.setText(groups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildGridHolder holder;
        if (convertView == null) {
            holder = new ChildGridHolder();
            convertView = View.inflate(context, R.layout.item_child_drawer, null);
            holder.gridView = (GridView) convertView.findViewById(R.id.gv_child);
            convertView.setTag(holder);
        } else {
            holder = (ChildGridHolder) convertView.getTag();
        }
        // A new grid adapter on every bind means a recycled child row never keeps the items of the
        // group it showed before; updateItems then supplies this group's list and notifies the
        // grid.
        ChildGridAdapter gridAdapter = new ChildGridAdapter();
        holder.gridView.setAdapter(gridAdapter);
        gridAdapter.updateItems(childrenMap.get(groupPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ChildGridHolder {
        GridView gridView;
    }

    private class GroupTextHolder {
        TextView nameText;
    }

    /**
     * Shows one cell per CoutsDto; its list is set only through updateItems.
     */
    public class ChildGridAdapter extends BaseAdapter {

        private List<CoutsDto> items;

        public void updateItems(List<CoutsDto> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list, as for a group without items, shows zero cells instead of throwing.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are reused without a holder, so both views are looked up again on every bind.
            if (convertView == null) convertView = View.inflate(context, R.layout.item_child_gv, null);
            final CoutsDto item = items.get(position);
            TextView childText = (TextView) convertView.findViewById(R.id.tv_child);
            ImageView childIv = (ImageView) convertView.findViewById(R.id.iv_child);
            // Both views are hidden first because a recycled cell may have shown the other kind.
            // Exactly one then becomes visible: an image loaded from the brand picture URL when
            // the title equals the fixed literal, otherwise the item's name as text.
            boolean isBrand = item.getTitle().equals("品牌");
            childText.setVisibility(View.GONE);
            childIv.setVisibility(View.GONE);

            if (isBrand) {
                childIv.setVisibility(View.VISIBLE);
                ImageLoader2.getInstance().loadUrl(context, item.getBrandPic(), childIv);
            } else {
                childText.setVisibility(View.VISIBLE);
                childText.setText(item.getName());
            }

            // The item is captured anew on each bind, so a recycled cell reports its current item.
            // The condition joins field and value with a colon; for example, field price and value
            // 10 give price:10.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) listener.onItemSelected(item.getField() + ":" + item.getValue());
                }
            });

            return convertView;
        }
    }

    /**
     * Receives the field:value condition of the clicked grid cell.
     */
    public interface ItemSelectListener {
        void onItemSelected(String condition);
    }
}
