/*
 * A full-width popup that lists PoiInfo places through a NormalAdapter. The owner fills it with
 * refreshData and registers an IOnItemSelectListener. Tapping a row dismisses the popup and then
 * reports that row's position.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.search.core.PoiInfo;
import com.symerio.platform.R;
import com.symerio.platform.adapter.AddressSpinerAdapter;
import com.symerio.platform.adapter.NormalAdapter;

import java.util.List;

public class LocationPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ListView mListView;
    private NormalAdapter mAdapter;
    /**
     * Receives the tapped row's position; it may stay null.
     */
    private AddressSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public LocationPopWindow(Context context){
        super(context);
        this.mContext = context;
        init();
    }

    public void setItemListener(AddressSpinerAdapter.IOnItemSelectListener listener){
        this.mItemSelectListener = listener;
    }

    private void init(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.spiner_layout,null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input, such as back, while it is shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setBackgroundDrawable(new BitmapDrawable());
        mListView = (ListView)view.findViewById(R.id.listview);
        mAdapter = new NormalAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    public void refreshData(List<PoiInfo> list,int defItem){
        // A null list or a defItem of -1 is ignored, so the adapter keeps showing its previous
        // data.
        if(list != null && defItem != -1){
            mAdapter.refreshData(list,defItem);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup is closed before the callback runs, so the listener finds it already
        // dismissed. With no listener, the tap only closes it.
        dismiss();
        if(mItemSelectListener != null){
            mItemSelectListener.onItemClicks(position);
        }
    }
}
