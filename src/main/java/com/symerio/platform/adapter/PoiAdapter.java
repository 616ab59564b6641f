/*
 * Lists map search results by name in simple dropdown-style rows, reusing row views through a
 * holder kept in each view's tag. setPois replaces the results and clamps a starting index into
 * range.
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

public abstract class PoiAdapter extends BaseAdapter {
	private List<PoiInfo> pois = new ArrayList<PoiInfo>();
	private Context context;
	private LayoutInflater inflater;
	private int selected = 0;

	public interface OnPoiSelectedListener {
		void onSelected(int position);
	}

	public PoiAdapter(Context ctx) {
		initContext(ctx);
	}

	public void setPois(List<PoiInfo> items, int idx) {
		this.pois = items;
		if (idx < 0) {
			idx = 0;
		}
		// Clamps the index: with 3 items, -2 becomes 0 and 5 becomes 2, and an empty list gives
		// -1. The view is not notified of the new data.
		this.selected = (idx >= items.size()) ? (items.size() - 1) : idx;
	}

	private void initContext(Context ctx) {
		context = ctx;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		if (pois != null) {
			return pois.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return pois.get(position);
	}

	public static class PoiItemHolder {
		public TextView nameView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		String name = pois.get(position).name;
		PoiItemHolder holder = null;
		// A fresh row stores its holder as the tag, and a recycled row gets its holder back from
		// the tag, so findViewById runs only once per row view.
		if (convertView == null) {
			view = inflater.inflate(R.layout.spiner_item_layout, null);
			holder = new PoiItemHolder();
			holder.nameView = (TextView) view.findViewById(R.id.textView);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PoiItemHolder) view.getTag();
		}
		holder.nameView.setText(name);
		return view;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
