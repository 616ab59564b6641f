/*
 * Shows help-center news as an expandable list. Each group is a HelpCenterDto category titled by
 * its name, and its children are the titles of the NewsDetailDto entries stored under that
 * category's news category id. Every child lookup goes from group position to category, from
 * category to its id, and from the id to a list in the map, so the map must hold a non-null list
 * for each category's id. Groups and children both bind through small holders kept on the view
 * tags.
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

public class NewsExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<HelpCenterDto> categories;
    /**
     * Keyed by news category id, not by group position; for example, a category at position 0 with
     * id 7 reads its children from key 7.
     */
    private Map<Integer, List<NewsDetailDto>> newsByCategory;

    public NewsExpandableAdapter(Context context, List<HelpCenterDto> categories, Map<Integer, List<NewsDetailDto>> newsByCategory) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
        this.newsByCategory = newsByCategory;
    }

    /**
     * Returns the news title string rather than the NewsDetailDto itself.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return newsByCategory.get(categories.get(groupPosition).getNewsCategoryId()).get(childPosition).getNewsTitle();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        NewsChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_list_item, null);
            holder = new NewsChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewsChildHolder) convertView.getTag();
        }
        // The title is read through the same lookup path that getChild uses.
        holder.newsNameText.setText(
                newsByCategory.get(categories.get(groupPosition).getNewsCategoryId()).
                get(childPosition).getNewsTitle());
        return convertView;
    }

    /**
     * A category id absent from the map makes get return null and this size call throw, so every
     * category needs an entry, even an empty one.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return newsByCategory.get(categories.get(groupPosition).getNewsCategoryId()).size();
    }

    /**
     * Like getChild, this returns only the category's display name.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition).getNewsCategoryName();
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NewsGroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.news_group_item, null);
            holder = new NewsGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewsGroupHolder) convertView.getTag();
        }
        holder.titleText.setText(categories.get(groupPosition).getNewsCategoryName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class NewsGroupHolder {
        TextView titleText;

        public NewsGroupHolder(View v) {
            titleText = (TextView) v.findViewById(R.id.tv_title);
        }
    }

    public class NewsChildHolder {
        TextView newsNameText;

        public NewsChildHolder(View v) {
            newsNameText = (TextView) v.findViewById(R.id.tvNewsName);
        }

    }

}
