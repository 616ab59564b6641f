/*
 * Shows a list of AddrKeyValueDto entries in a list widget, one row inflated from simple_addr per
 * entry that displays the entry's value, with row views recycled through AddrHolder.
 */
package com.symerio.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.entity.AddrKeyValueDto;

import java.util.ArrayList;
import java.util.List;

public class AddrAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, which is kept by reference, so later changes to that
     * list appear once the adapter is notified.
     */
    private List<AddrKeyValueDto> addrList = new ArrayList<>();
    private Context context;

    public AddrAdapter(Context context, List<AddrKeyValueDto> addrList) {
        this.context = context;
        this.addrList = addrList;
    }

    @Override
    public int getCount() {
        return addrList.size();
    }

    @Override
    public Object getItem(int i) {
        return addrList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the positions themselves, so an id follows the slot rather than the entry in
        // it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AddrHolder holder;
        // A new row is inflated only when no recycled view is offered. A recycled view already
        // carries its holder as its tag, which skips the tv_name lookup.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.simple_addr, null);
            holder = new AddrHolder(view);
            view.setTag(holder);
        } else {
            holder = (AddrHolder) view.getTag();
        }
        AddrKeyValueDto addrKeyValueDto = addrList.get(i);

        holder.nameText.setText(addrKeyValueDto.getValue());
        return view;
    }

    public class AddrHolder {

        private TextView nameText;


        public AddrHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
