/*
 * Shows a full-width dialog at the bottom of the screen for choosing a gender and sends the choice
 * to the server. showCameraDialog builds the dialog on each call and keeps it in the shared static
 * mCameraDialog, which the button handlers dismiss. The two choice buttons set the label at once
 * and then call upDateSex with a one-letter code. upDateSex posts the code through RetrofitHelper
 * and reports the outcome with a toast.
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
import com.symerio.platform.netUtils.Observer;
import com.symerio.platform.netUtils.RetrofitHelper;
import com.symerio.platform.ui.base.BaseApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GenderDilog {

    //性别选择Dialog
    static Dialog mCameraDialog;
    /**
     * mContext must be an Activity, since it is cast to one to read the screen width. Each call
     * replaces the dialog held in mCameraDialog.
     */
    public static void showCameraDialog(Context mContext,TextView tv_sexSex){
        mCameraDialog = new Dialog(mContext, R.style.my_dialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.layout_camera_control, null);
        // The first button sets the label to 男 and sends "M" to the server.
        root.findViewById(R.id.btn_open_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label changes before the server replies. It is restored if the request
                // fails with an error.
                CharSequence previous = tv_sexSex.getText();
                tv_sexSex.setText("男");
                mCameraDialog.dismiss();
                upDateSex("M", tv_sexSex, previous);
            }
        });
        // The second button sets the label to 女 and sends "F" to the server.
        root.findViewById(R.id.btn_choose_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharSequence previous = tv_sexSex.getText();
                tv_sexSex.setText("女");
                mCameraDialog.dismiss();
                upDateSex("F", tv_sexSex, previous);
            }
        });
        // Cancel only closes the dialog, so the label and the server stay unchanged.
        root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCameraDialog.dismiss();
            }
        });

        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle); // 添加动画
        WindowManager.LayoutParams lp = mCameraDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        Display d = ((Activity) mContext).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        lp.width = (int) (d.getWidth()); // 宽度为屏幕的100%
        // The window attributes are written back so that the new width takes effect before show.
        mCameraDialog.getWindow().setAttributes(lp);
        mCameraDialog.show();
    }

    /**
     * Runs the request on the io scheduler and delivers on the main thread, so the toasts are
     * shown from the UI thread. Status 1 counts as success. Errors show a failure toast and
     * restore the label when one is given.
     */
    public static void upDateSex(String sex) {
        upDateSex(sex, null, null);
    }

    /**
     * label and previous are null when this is called from the public overload, so a failure then
     * only shows the toast.
     */
    private static void upDateSex(String sex, TextView label, CharSequence previous) {
        RetrofitHelper.getInstance(BaseApplication.getContext()).getPServer().updateSex(sex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResultDto>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (label != null) {
                            label.setText(previous);
                        }
                        Utils.showToast(BaseApplication.getContext(),"修改失败");
                    }

                    @Override
                    public void onNext(ResultDto dto) {
                        // A reply with any status other than 1 shows the failure toast but keeps
                        // the new label; only onError restores the old text.
                        if (dto.getStatus()==1){
                            Utils.showToast(BaseApplication.getContext(),"修改成功");
                        }else{
                            Utils.showToast(BaseApplication.getContext(),"修改失败");
                        }
                    }
                });
    }

}
