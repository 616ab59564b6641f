/*
 * Shows a full-screen, bottom-anchored popup that lists a cart's freight options, lets the user
 * pick one, and reports the pick through ConfirmClickListener. The FreightDto list from the
 * ShopCart is shared, not copied: row taps write selected flags into it, the adapter reads them to
 * draw rows, and the dismiss listener rewrites them. Callers construct it, set a listener, then
 * call showPopupWindow. After back, cancel or confirm, the window reference is cleared, so each
 * instance is shown once.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.entity.FreightDto;
import com.symerio.platform.entity.ShopCart;

import java.util.List;

public class DeliveryPopupWindow {
    private Context context;//上下文
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private ConfirmClickListener listener;
    private View popupWindowView;
    private LinearLayout llProdSpec;
    private TextView tvProdName;
    private TextView tvProdPrice;
    /**
     * Index of the chosen row. It starts as the last selected entry found in the constructor, or 0
     * when no entry is selected.
     */
    private int position;
    private ListView lv_methods;
    private MyAdapter mAdapter;
    private List<FreightDto> list;
    /**
     * Entry selected when the popup was built, kept so that a dismiss without confirm can restore
     * it. It is null if no entry was selected.
     */
    private FreightDto original;

    public DeliveryPopupWindow(Context context, final int index, ShopCart shopCart) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        list = shopCart.getTransfeeDtos();
        // There is no break, so if several entries are flagged, the last one wins: with flags at
        // rows 0 and 2, original is entry 2 and position is 2.
        for (int i = 0; i < list.size(); i++) {
            FreightDto dto = list.get(i);
            if (dto.isSelected()) {
                original = dto;
                position = i;
            }
        }
        popupWindowView = inflater.inflate(R.layout.pop_window_view, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //允许弹框响应触摸
        popupWindow.setTouchable(true);
        //允许点击点击外面
        popupWindow.setOutsideTouchable(true);
        // An empty bitmap drawable gives the window a non-null background, which PopupWindow
        // relies on so that outside touches and back can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Back, cancel and an outside touch put the opening choice back by matching desc,
                // not identity. Every entry with that desc ends up selected.
                for (FreightDto dto : list) {
                    dto.setSelected(false);
                    if (original != null && dto.getDesc().equals(original.getDesc())){
                        dto.setSelected(true);
                    }
                }
            }
        });
        popupWindowView.findViewById(R.id.flBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Once the reference is cleared, calling showPopupWindow on this instance would
                // throw, so build a new instance to show the popup again.
                popupWindow=null;
            }
        });
        popupWindowView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow=null;
            }
        });
        popupWindowView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss listener is dropped first so that its restore step does not undo the
                // tapped choice.
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();
                // A listener must be set before confirm is tapped. position is the last tapped
                // row, or the row selected on opening if no row was tapped. The new selection is
                // left on the list.
                listener.OnConfirmClick(index, position);
                popupWindow=null;
            }
        });
        lv_methods = ((ListView) popupWindowView.findViewById(R.id.lv_methods));
        lv_methods.setDividerHeight(0);
        mAdapter = new MyAdapter(context, list);
        lv_methods.setAdapter(mAdapter);

        lv_methods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first makes the tapped row the only selected one: flags
                // false, true, false and a tap on row 2 give false, false, true and set position
                // to 2.
                for (FreightDto dto : list) {
                    dto.setSelected(false);
                }
                if (!list.get(position).isSelected()) {
                    list.get(position).setSelected(true);
                    // Qualified with the outer class because the parameter shadows the field.
                    DeliveryPopupWindow.this.position = position;
                } else {
                    list.get(position).setSelected(false);
                }
                // Redraws the rows so that each row's button follows the new flags.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Receives the index given to the constructor, passed back unchanged, and the chosen row.
     */
    public interface ConfirmClickListener {
        public void OnConfirmClick(int index, int position);
    }

    /**
     * 设置监听
     */
    public void setConfirmClickListener(ConfirmClickListener listener) {
        this.listener = listener;
    }

    public void showPopupWindow() {
        // The context must be an Activity, or this cast throws ClassCastException. The popup is
        // anchored to the Activity's decor view.
        View rootView = ((Activity) context).getWindow().getDecorView();
        // 设置layout在PopupWindow中显示的位置
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reads the same list object as the popup, so flag changes appear after notifyDataSetChanged
     * without copying. It inflates rows with the outer class's inflater.
     */
    public class MyAdapter extends BaseAdapter {
        Context mCntext;
        List<FreightDto> mlist;

        public MyAdapter(Context mCntext, List<FreightDto> mlist) {
            this.mCntext = mCntext;
            this.mlist = mlist;

        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's id is its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById is not
            // called on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pop_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_method.setText(mlist.get(position).getDesc());
            // Both branches set the state because a recycled view may still carry the previous
            // row's selected state.
            if (mlist.get(position).isSelected()){
                holder.tv_btn.setSelected(true);
            }else{
                holder.tv_btn.setSelected(false);
            }
            return convertView;
        }
    }

    public class ViewHolder {
        TextView tv_method;
        TextView tv_btn;

        public ViewHolder(View convertView) {
            tv_method = (TextView) convertView.findViewById(R.id.tv_method);
            tv_btn = (TextView) convertView.findViewById(R.id.tv_btn);
        }
    }


}
