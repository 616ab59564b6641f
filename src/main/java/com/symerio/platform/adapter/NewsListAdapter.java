/*
 * Feeds an ExpandableListView whose groups are help-center categories and whose children are news
 * titles. The children come from a map keyed by each group's news category id. Every group's id
 * must be present in that map, otherwise getChild, getChildView and getChildrenCount throw when
 * they dereference the lookup result. Group and child rows are recycled through holders stored in
 * each view's tag.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.entity.HelpCenterDto;
import com.symerio.platform.entity.NewsDetailDto;

import java.util.List;
import java.util.Map;

public class NewsListAdapter extends BaseExpandableListAdapter {

    private List<HelpCenterDto> groupList;
    private Map<Integer, List<NewsDetailDto>> map;
    private Context context;
    private LayoutInflater inflater;

    public NewsListAdapter(Context context, List<HelpCenterDto> groupList, Map<Integer, List<NewsDetailDto>> map) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groupList = groupList;
        this.map = map;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the title string, not the NewsDetailDto, so a caller of getChild gets only text.
        return map.get(groupList.get(groupPosition).getNewsCategoryId()).get(childPosition)
                .getNewsTitle();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are plain positions within the group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (null == convertView) {
            // Inflating with a null parent means the layout root's own layout_ attributes are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, null);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        childHolder.childText.setText(map.get(groupList.get(groupPosition).getNewsCategoryId())
                .get(childPosition).getNewsTitle());
        return convertView;
    }

    public class ChildHolder {
        TextView childText;

        public ChildHolder(View view) {
            childText = (TextView) view.findViewById(R.id.tvNewsName);
        }

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child count is the size of the list mapped to its category id. A missing
        // key throws a NullPointerException here.
        return map.get(groupList.get(groupPosition).getNewsCategoryId()).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition).getNewsCategoryName();
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are list positions, so an id follows a position rather than a category when
        // groupList is reordered.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_group_item, null);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.groupText.setText(groupList.get(groupPosition).getNewsCategoryName());
        return convertView;
    }

    public class GroupHolder {
        TextView groupText;

        public GroupHolder(View view) {
            groupText = (TextView) view.findViewById(R.id.tv_title);
        }

    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
