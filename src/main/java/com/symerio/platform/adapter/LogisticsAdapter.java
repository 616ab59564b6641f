/*
 * Lists log entries, showing each LogsDto's content and date string in one row of logistics_item.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.entity.LogsDto;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
	/**
	 * Kept by reference from the constructor and must not be null, since getCount calls size on it
	 * directly.
	 */
	private List<LogsDto> logs;
	private Context context;

	public LogisticsAdapter(Context context, List<LogsDto> logs) {
		this.logs = logs;
		this.context = context;
	}
	@Override
	public int getCount() {
		return logs.size();
	}
	@Override
	public Object getItem(int pos) {
		return logs.get(pos);
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogisticsViewHolder holder;
		// Inflates the row and looks up its two TextViews only once, storing them in a holder on
		// the view's tag; recycled rows fetch the holder instead.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.logistics_item, null);
			holder = new LogisticsViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LogisticsViewHolder) convertView.getTag();
		}
		// Both texts are set on every bind, so a recycled row never shows an earlier entry.
		holder.contentText.setText(logs.get(position).getContent());
		holder.dateText.setText(logs.get(position).getDateString());
		return convertView;
	}
	
	public class LogisticsViewHolder {
		private TextView contentText, dateText;
		public LogisticsViewHolder(View v) {
			contentText = (TextView)v.findViewById(R.id.tv_content);
			dateText = (TextView)v.findViewById(R.id.tv_date);
		}
	}
}
