/*
 * Shows an array of strings as simple dropdown-style rows, reusing each row view through a holder
 * stored in its tag. setItems replaces the array and clamps a starting index into range.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symerio.platform.R;

public abstract class StringArrayAdapter extends BaseAdapter{
	String [] items;
	private Context context;
	private LayoutInflater inflater;
	private int selected=0;
	public interface OnPositionSelectedListener{
		void onSelected(int position);
	}
	public StringArrayAdapter(Context ctx){
		initContext(ctx);
	}
	public void setItems(String[] items, int idx) {
		this.items = items;
		if (idx < 0) {
			idx = 0;
		}
		// Example: with 4 items, -1 becomes 0 and 9 becomes 3, and an empty array gives -1. The
		// view is not notified of the change.
		this.selected = (idx >= items.length) ? (items.length - 1) : idx;
	}
	private void initContext(Context ctx){
		context=ctx;
		inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
		if(items!=null){
			return items.length;
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// The array already holds strings, so toString returns each item unchanged.
		return items[position].toString();
	}
	public static class SpinnerItemHolder{
		public TextView nameView;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		String txt=items[position];
		SpinnerItemHolder drawHolder = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.spiner_item_layout, null);
			drawHolder = new SpinnerItemHolder();
			drawHolder.nameView = (TextView) view.findViewById(R.id.textView);
			view.setTag(drawHolder);
		} else {
			view = convertView;
			drawHolder = (SpinnerItemHolder) view.getTag();
		}
		// Text is set on every call because a recycled row still shows its previous string.
		drawHolder.nameView.setText(txt);
		return view;
		
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
