/*
 * Drop-down popup that shows strings in a ListView and reports the tapped position. setItems hands
 * the strings and the highlighted position to the adapter. A tap dismisses the popup before
 * calling the item listener.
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

import com.symerio.platform.R;
import com.symerio.platform.adapter.ContextWidgetAdapter;
import com.symerio.platform.adapter.StringArrayAdapter;

public class SpinnerPopup extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context context;
    private ListView listView;
    private ContextWidgetAdapter adapter;
    private StringArrayAdapter.OnPositionSelectedListener itemListener;
    public SpinnerPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 设置条目点击监听
     */
    public void setItemListener(StringArrayAdapter.OnPositionSelectedListener itemListener) {
        this.itemListener = itemListener;
    }

    private void initView(){
        View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        // Fixed 150dp height with content width; focusable so the popup receives key input.
        int height = DisplayUtils.dp2px(150.0F);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(height);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // This BitmapDrawable replaces the transparent ColorDrawable set just before and is the
        // background in effect.
        setBackgroundDrawable(new BitmapDrawable());
        listView = (ListView)view.findViewById(R.id.listview);
        adapter = new ContextWidgetAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }


    public void setItems(String [] strings,int selectPosition){
        // A null array or position -1 leaves the current items untouched.
        if (strings!=null&&selectPosition!=-1){
            adapter.setItems(strings,selectPosition);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed first, so the listener runs with the popup already closed.
        dismiss();

        if (itemListener!=null){
            itemListener.onSelected(position);
        }
    }

}
