/*
 * Drop-down popup that lists Baidu map POI results through ContextListAdapter and reports a tapped
 * row's position to an OnPoiSelectedListener. Data arrives through setPoiData; a tap closes the
 * popup before the listener runs.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.search.core.PoiInfo;
import com.symerio.platform.R;
import com.symerio.platform.adapter.ContextListAdapter;
import com.symerio.platform.adapter.PoiAdapter.OnPoiSelectedListener;

import java.util.List;

public class SpinnerPopup2 extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context context;
	private ListView listView;
	private ContextListAdapter adapter;
	private OnPoiSelectedListener itemSelectListener;

	public SpinnerPopup2(Context context) {
		super(context);
		this.context = context;

		initView();
	}

	public void setItemListener(OnPoiSelectedListener itemListener) {
		itemSelectListener = itemListener;
	}

	private void initView() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.spiner_layout, null);
		setContentView(contentView);
		// Full parent width, height fitted to the list; focusable so it takes key input and back
		// closes it.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0));
		// This second call replaces the transparent ColorDrawable set just above, so the empty
		// BitmapDrawable is the background in use.
		setBackgroundDrawable(new BitmapDrawable());

		listView = (ListView) contentView.findViewById(R.id.listview);
		adapter = new ContextListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void setPoiData(List<PoiInfo> poiList, int popIndex) {
		// A null list or index -1 leaves the adapter's current data unchanged.
		if (poiList == null || popIndex == -1) {
			return;
		}else{
			adapter.setPois(poiList,popIndex);
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		// The listener is optional; without one a tap only dismisses.
		if (itemSelectListener != null) {
			itemSelectListener.onSelected(position);
		}
	}

}
