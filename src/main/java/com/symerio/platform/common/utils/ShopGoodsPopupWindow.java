package com.symerio.platform.common.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.symerio.platform.R;
import com.symerio.platform.callback.StateListener;

/**
 * 搜索类型: a drop-down with 商品 and 店铺. 商品 reports onSuccess and 店铺 onFailure; the listener
 * closes the popup.
 */
public class ShopGoodsPopupWindow extends PopupWindow implements View.OnClickListener {
    private StateListener listener;

    public ShopGoodsPopupWindow(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_shop_goods, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets a touch outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        view.findViewById(R.id.tv_goods).setOnClickListener(this);
        view.findViewById(R.id.tv_shop).setOnClickListener(this);
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    /**
     * Opens below the anchor, the type label.
     */
    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            dismiss();
            return;
        }
        if (v.getId() == R.id.tv_goods) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
