/*
 * Row of consultation filter tabs laid out in a 4-column grid. The tabs depend on the product
 * kind: four for the full list, three otherwise. Tapping an unselected tab makes it the only
 * selected one, redraws the grid and reports a type code to the listener. With the full list the
 * code is the tab position (0 to 3). With the short list, positions 0, 1 and 2 report 0, 1 and 3,
 * so the codes line up with the full list. Tabs are built in the constructor, so the kind is fixed
 * at construction.
 */
package com.symerio.platform.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.symerio.platform.R;
import com.symerio.platform.entity.ProductDetailDto;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询界面头部选项卡
 */

public class AdviseHeadLayout extends LinearLayout {

    private String[] tabs;
    private OnTabSelectedListener listener;
    private List<TabItem> items;
    private boolean isFullTypeList = false;
    private Context context;

    public AdviseHeadLayout(Context context, ProductDetailDto productDetailDto) {
        super(context);
        // Same kind rule as AdviseFootLayout: any kind other than 1, 2 and 8 gets the full tab
        // list.
        this.isFullTypeList = productDetailDto.getKind() != 1 && productDetailDto.getKind()!=2 && productDetailDto.getKind()!=8;
        this.context = context;
        items = new ArrayList<>();
        initTabs();

    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    private void initTabs() {
        if (isFullTypeList) {
            tabs = new String[]{"全部咨询", "商品咨询", "库存咨询", "售后咨询"};
        } else {
            tabs = new String[]{"全部咨询", "商品咨询", "售后咨询"};
        }

        for (int i = 0; i < tabs.length; i++) {
            items.add(new TabItem(tabs[i]));
        }
        // The first tab starts selected without a callback, so the listener hears only about later
        // taps.
        items.get(0).selected = true;

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Four columns fit the full list in one row; the short list leaves one cell empty.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(new CommonAdapter<TabItem>(context, R.layout.item_advise_btn, items) {
            @Override
            protected void convert(ViewHolder holder, final TabItem item, final int position) {
                holder.setText(R.id.btn_advise, item.title);
                Button view = holder.getView(R.id.btn_advise);
                view.setSelected(item.selected);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the tab that is already selected does nothing, so the listener
                        // is not called twice for the same tab.
                        if (!item.selected) {
                            for (TabItem m : items) {
                                m.selected = false;
                            }
                            item.selected = true;
                            // Clears every flag before setting this one, so exactly one tab stays
                            // selected after the redraw.
                            notifyDataSetChanged();
                            if (listener != null) {
                                int type;
                                if (isFullTypeList) {
                                    type = position;
                                } else {
                                    switch (position) {
                                        case 0:
                                        // The default branch shares the 0 result, so any position
                                        // outside 1 and 2 reports 0.
                                        default:
                                            type = 0;
                                            break;
                                        case 1:
                                            type = 1;
                                            break;
                                        case 2:
                                            type = 3;
                                            break;
                                    }
                                }
                                listener.onSelected(type);
                            }
                        }
                    }
                });


            }
        });
        addView(recyclerView);
    }

    /**
     * Selection state lives in these items rather than in the buttons, so recycled holders redraw
     * correctly from the flag.
     */
    public static class TabItem {
        public String title;
        public boolean selected = false;

        public TabItem(String title) {
            this.title = title;
        }
    }

    public interface OnTabSelectedListener {
        void onSelected(int type);
    }
}
