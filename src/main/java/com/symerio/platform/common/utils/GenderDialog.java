/*
 * Shows a bottom sheet with two gender choices and a cancel button, reusing a camera control
 * layout whose first two buttons stand for male and female. A choice writes the label into the
 * caller's TextView, closes the sheet and then sends the matching code, M or F, to the server
 * through updateGender, whose toast reports the outcome. The label changes before the request
 * runs, so it is not reverted when the update fails.
 */
package com.symerio.platform.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class GenderDialog {

    /**
     * Holds the most recent dialog; each showGenderDialog call replaces it, and the click handlers
     * dismiss whichever dialog this field holds at that moment.
     */
    static Dialog genderDialog;

    public static void showGenderDialog(final Context context, final TextView genderText) {
        genderDialog = new Dialog(context, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_camera_control, null);
        //初始化视图
        root.findViewById(R.id.btn_open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderText.setText("男");
                genderDialog.dismiss();
                updateGender("M");
            }
        });
        root.findViewById(R.id.btn_choose_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderText.setText("女");
                genderDialog.dismiss();
                updateGender("F");
            }
        });
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderDialog.dismiss();
            }
        });

        genderDialog.setContentView(root);
        Window dialogWindow = genderDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
        // context must be an Activity, since its WindowManager supplies the display used for the
        // width.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = genderDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Full display width, so the sheet spans the screen edge to edge.
        lp.width = (int) display.getWidth(); // 宽度
        genderDialog.getWindow().setAttributes(lp);
        genderDialog.show();
    }

    /**
     * Uses the application context, so it holds no reference to the dialog. Status 1 shows the
     * success toast and any other status the failure toast. Errors show the failure toast.
     */
    public static void updateGender(String gender){
        // The request runs on the IO scheduler and its callbacks, including the toasts, on the
        // main thread.
        RetrofitManager.getInstance(BaseApplication.getAppContext()).getAuthApi().updateGender(gender)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        // Expects the API to emit a ResultDto; any other type throws
                        // ClassCastException here.
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            AppUtils.showCenterToast(BaseApplication.getAppContext(), "修改成功");
                        }else {
                            AppUtils.showCenterToast(BaseApplication.getAppContext(), "修改失败");
                        }
                    }

                    // Nothing to do on completion; the toasts are shown in onNext and onError.
                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppUtils.showCenterToast(BaseApplication.getAppContext(), "修改失败");
                    }
                });
    }
}
