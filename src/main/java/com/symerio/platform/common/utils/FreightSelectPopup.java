/*
 * Shows the cart's freight options in a full-screen popup anchored to the bottom of the activity
 * window. The constructor records the row flagged selected as the baseline, then wires the list
 * and buttons to the same FreightDto objects, so taps change their selected flags directly.
 * Confirm detaches the dismiss listener first so those changes survive; the other ways of closing
 * run that listener and restore the baseline.
 */
package com.symerio.platform.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.entity.FreightDto;
import com.symerio.platform.entity.ShopCart;

import java.util.List;

/**
 * Bottom sheet listing the cart's freight options. On confirm, the listener gets the constructor's
 * type and the index of the last tapped row, or of the preselected row if none was tapped.
 */
public class FreightSelectPopup {

	private Context context;
	/**
	 * Stays 0 when no entry arrives flagged as selected, so confirming without a tap then reports
	 * row 0.
	 */
	private int selectedIndex;

	private View contentView;
	private FreightAdapter adapter;

	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	private OnConfirmListener listener;
	private List<FreightDto> freightList;
	/**
	 * Null when nothing was preselected; the dismiss listener then clears every flag.
	 */
	private FreightDto selectedFreight;

	public FreightSelectPopup(Context context, final int type, ShopCart shopCart) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		freightList = shopCart.getTransfeeDtos();
		// If several entries are flagged, the last one becomes the baseline.
		for (int i = 0; i < freightList.size(); i++) {
			if (freightList.get(i).isSelected()) {
				selectedFreight = freightList.get(i);
				selectedIndex = i;
			}
		}
		contentView = inflater.inflate(R.layout.pop_window_view, null);
		// -1 for width and height is MATCH_PARENT; true makes the window focusable so it receives
		// the back key.
		popupWindow = new PopupWindow(contentView, -1, -1, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// An empty BitmapDrawable as background, since PopupWindow on older platform versions only
		// closes on outside touches or back when a background is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Back, cancel and an outside touch undo taps made in the list. Entries are
				// matched to the baseline by desc, so entries sharing that desc all come back
				// selected.
				for (FreightDto dto : freightList) {
					dto.setSelected(false);
					if (selectedFreight != null && dto.getDesc().equals(selectedFreight.getDesc())) {
						dto.setSelected(true);
					}
				}
			}
		});
		contentView.findViewById(R.id.flBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		contentView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
		contentView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Removed before dismiss so the restore step does not undo the taps being
				// confirmed.
				popupWindow.setOnDismissListener(null);
				popupWindow.dismiss();
				// selectedIndex keeps the preselected row if no row was tapped. The listener must be set
				// before confirm is pressed.
				listener.onConfirm(type, selectedIndex);
				popupWindow = null;
			}
		});

		listView = (ListView) contentView.findViewById(R.id.lv_methods);
		listView.setDividerHeight(0);
		adapter = new FreightAdapter(context, freightList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Clearing every flag first keeps at most one row selected; the tapped row is then
				// flagged and its index saved.
				for (FreightDto dto : freightList) {
					dto.setSelected(false);
				}
				if (!freightList.get(i).isSelected()) {
					freightList.get(i).setSelected(true);
					selectedIndex = i;
				} else {
					freightList.get(i).setSelected(false);
				}
				// Redraws the rows so each selection indicator matches the new flags.
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void setListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	/**
	 * Anchors at the bottom of the activity's decor view; context must be an Activity or the cast
	 * throws ClassCastException.
	 */
	public void show() {
		View v = ((Activity) context).getWindow().getDecorView();
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}
	
	public interface OnConfirmListener {
		void onConfirm(int type,int position);
	}

	private ListView listView;

	/**
	 * Reads the same list the popup edits, so notifyDataSetChanged is enough to show new
	 * selections.
	 */
	public class FreightAdapter extends BaseAdapter {
		Context context;
		List<FreightDto> items;
		
		public FreightAdapter(Context context, List<FreightDto> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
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
			MethodViewHolder holder = null;
			// Reuses recycled row views and their tagged holder, so findViewById runs once per
			// inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pop_item, null);
				holder = new MethodViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (MethodViewHolder) convertView.getTag();
			}
			FreightDto freight = items.get(position);
			holder.methodText.setText(freight.getDesc());
			// The indicator's selected state mirrors the entry's flag; both branches are needed
			// because recycled rows keep their previous state.
			if (items.get(position).isSelected()) {
				holder.selectButton.setSelected(true);
			} else {
				holder.selectButton.setSelected(false);
			}

			return convertView;
		}
		
	}

	public class MethodViewHolder {
		TextView methodText, selectButton;

		public MethodViewHolder(View convertView) {
			methodText = (TextView) convertView.findViewById(R.id.tv_method);
			selectButton = (TextView) convertView.findViewById(R.id.tv_btn);
		}
	}

	
}
