package com.symerio.platform.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.symerio.platform.R;

/**
 * 选择图片: a bottom sheet with 拍照 (tv_camera), 从相册选择 (tv_photo) and 取消 (tv_cancel). Each
 * choice closes the sheet and is reported to the listener, which tells them apart by id.
 */
public class PhotoSelectDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener clickListener;

    public PhotoSelectDialog(Activity activity, View.OnClickListener clickListener) {
        super(activity, R.style.MyBaseDialogStyleBottom);
        this.clickListener = clickListener;
        View view = View.inflate(activity, R.layout.dialog_photo_select, null);
        setContentView(view);
        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DisplayUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
