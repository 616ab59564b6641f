package com.symerio.platform.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.symerio.platform.R;

/**
 * 支付密码输入框: a prompt, a hidden field for the pay password (6-16 characters, as
 * UpdatePsdActivity sets it), cancel and sure. Sure only reports the click, so the listener can
 * keep the dialog open after a wrong entry and close it itself. Cancel reports the click and then
 * closes the dialog.
 */
public class PayPasswordDialog extends Dialog {
    private TextView promptText;
    private EditText passwordEdit;
    private View.OnClickListener clickListener;

    public PayPasswordDialog(Activity activity, View.OnClickListener clickListener) {
        super(activity, R.style.Alert_Dialog_Style);
        this.clickListener = clickListener;
        setCanceledOnTouchOutside(false);
        View view = View.inflate(activity, R.layout.dialog_pay_password, null);
        setContentView(view);
        bindViews(view);
    }

    private void bindViews(View view) {
        promptText = (TextView) view.findViewById(R.id.tv_prompt);
        passwordEdit = (EditText) view.findViewById(R.id.et_pay_password);
        Button sureButton = (Button) view.findViewById(R.id.dialog_btn_sure);
        Button cancelButton = (Button) view.findViewById(R.id.dialog_btn_cancel);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                PayPasswordDialog.this.dismiss();
            }
        });
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DisplayUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);
    }

    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    /**
     * Clears what was typed, so a reused dialog starts empty.
     */
    public void reset() {
        passwordEdit.setText("");
    }

    public void setPrompt(String prompt) {
        promptText.setText(prompt);
    }
}
