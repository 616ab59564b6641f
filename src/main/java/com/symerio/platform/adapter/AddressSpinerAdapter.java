/*
 * Backs a drop-down list of Baidu map search results, showing each PoiInfo's name in a row whose
 * TextView is cached in a ViewHolder stored as the row's tag.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.symerio.platform.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AddressSpinerAdapter extends BaseAdapter {
    public static interface IOnItemSelectListener {
        public void onItemClicks(int pos);
    };

    private Context mContext;
    private int mSelectItem = 0;
    private LayoutInflater mInflater;
    /**
     * Starts empty so getCount returns 0 before any refreshData; refreshData then replaces the
     * reference with the caller's list.
     */
    private List<PoiInfo> mList = new ArrayList<>();

    public AddressSpinerAdapter(Context context) {
        init(context);
    }

    /**
     * Clamps selItem to the list's range: with three results, 5 becomes 2 and -1 becomes 0, while
     * an empty list leaves -1. The list must not be null.
     */
    public void refreshData(List<PoiInfo> list, int selItem) {
        mList = list;
        if (selItem < 0)
            selItem = 0;
        if (selItem >= list.size()) {
            selItem = list.size() - 1;
        }
        mSelectItem = selItem;
    }

    private void init(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        if (null != mList) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Returns the PoiInfo itself rather than its name, so callers can read its other fields.
     */
    public Object getItem(int pos) {
        return mList.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder;
        String value = mList.get(pos).name;
        if (view == null) {
            view = mInflater.inflate(R.layout.spiner_item_layout, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) view.findViewById(R.id.textView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mTextView.setText(value);
        return view;
    }

    public static class ViewHolder {
        public TextView mTextView;
    }
}
