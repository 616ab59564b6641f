/*
 * Backs a drop-down list with an array of strings. refreshData stores the array and a clamped
 * selection index, and getView shows each string in a recycled row whose TextView is cached in a
 * ViewHolder tag.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symerio.platform.R;

public abstract class AbstractSpinerAdapter extends BaseAdapter {
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	};

	private Context mContext;
	private int mSelectItem = 0;
	private LayoutInflater mInflater;

	String[] cotents;

	public AbstractSpinerAdapter(Context context) {
		init(context);
	}

	/**
	 * Clamps selItem into the array's index range, so -2 becomes 0, and 7 on a five-entry array
	 * becomes 4. On an empty array the second check turns 0 into -1. The array must not be null,
	 * and no change notification is sent here.
	 */
	public void refreshData(String[] cotents, int selItem) {
		this.cotents = cotents;
		if (selItem < 0) {
			selItem = 0;
		}
		if (selItem >= cotents.length) {
			selItem = cotents.length - 1;
		}
		mSelectItem = selItem;
	}

	private void init(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		if (null != cotents) {
			return cotents.length;
		}
		return 0;
	}

	public Object getItem(int pos) {
		return cotents[pos].toString();
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		String value;
		value = cotents[pos];
		// A row is inflated only when no recycled view is offered; otherwise the cached holder
		// skips the findViewById lookup.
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
