/*
 * Shows a centered, full-width confirm dialog built from one layout. Its title, message, input
 * field and list start hidden and are revealed by setters, and an optional custom view goes into
 * the content area. Both buttons report to a single click listener and then dismiss the dialog, so
 * the listener tells them apart by the clicked view. Views are bound in the constructor, so the
 * setters work any time after construction.
 */
package com.symerio.platform.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.widgets.RegexInputWatcher;
import com.zhy.adapter.recyclerview.CommonAdapter;

/**
 * 描述: 通用提示Dialog
 */
public class TipDialog extends Dialog {
    private LinearLayout titleLayout, contentLayout;
    private TextView titleText, tvMessage;
    private EditText contentEdit;
    private Button cancelButton, sureButton;
    private ImageView dividerImage;
    private RecyclerView recyclerView;
    private Context context;
    private View.OnClickListener clickListener;
    private View customView;

    public TipDialog(Context context, View.OnClickListener clickListener) {
        super(context, R.style.Alert_Dialog_Style);
        this.clickListener = clickListener;
        this.context = context;
        setupDialog(context);
    }

    public TipDialog(Context context, View.OnClickListener clickListener, View customView) {
        super(context, R.style.Alert_Dialog_Style);
        this.clickListener = clickListener;
        this.context = context;
        // customView is assigned before setupDialog because bindViews adds it to the content area
        // only once, during construction.
        this.customView = customView;
        setupDialog(context);
    }

    private void setupDialog(Context context) {
        // Taps outside the window do not dismiss the dialog.
        this.setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.widget_dialog_tip, null);
        this.setContentView(view);
        bindViews(view);
    }

    private void bindViews(View view) {
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        // The title row starts hidden, and only setTitleText shows it.
        titleLayout.setVisibility(View.GONE);
        contentLayout= (LinearLayout) view.findViewById(R.id.ll_content);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        cancelButton = (Button) view.findViewById(R.id.dialog_btn_cancel);
        sureButton = (Button) view.findViewById(R.id.dialog_btn_sure);
        dividerImage = (ImageView) view.findViewById(R.id.dialog_por_line);
        //传入自定义View
        if (customView!=null){
            contentLayout.addView(customView);
        }
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss; compare v.getId() with dialog_btn_sure or
                // dialog_btn_cancel to tell the buttons apart. With a null listener the button
                // only dismisses.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                TipDialog.this.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                TipDialog.this.dismiss();
            }
        });
        // 当Dialog中心显示的布局的时候, 需要设置Window的位置和宽度
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.alpha = 1.0f;
        lp.width = DisplayUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);
    }

    public void setAdapter(CommonAdapter adapter){
        // A null adapter leaves the list hidden.
        if (adapter!=null){
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    public void setTitleText(String text){
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(text);
        contentLayout.setBackgroundColor(Color.WHITE);
    }
    public void showMessage() {
        tvMessage.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        // Setting text does not make the message visible, so showMessage must be called as well.
        tvMessage.setText(message);
    }

    public void setInputHint(String hint) {
        // Setting a hint also makes the input visible, so showInput need not be called separately.
        contentEdit.setHint(hint);
        showInput();
    }

    public void showInput() {
        contentEdit.setVisibility(View.VISIBLE);
    }

    public void setInputRules(int maxLength,String keyListener,String regex) {
        // A maxLength of 0 means no length limit. setFilters replaces any filters already on the
        // field.
        if(maxLength!=0){
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        if(!TextUtils.isEmpty(keyListener)){
            // Restricts typed characters to those listed in keyListener, so "0123456789" allows
            // digits only; this also replaces the field's current key listener.
            contentEdit.setKeyListener(DigitsKeyListener.getInstance(keyListener));
        }
        if(!TextUtils.isEmpty(regex)){
            // Each call adds another watcher, so calling twice with a regex stacks two checks.
            contentEdit.addTextChangedListener(new RegexInputWatcher(contentEdit, regex));
        }
    }
    public String getInputText() {
        // Leading and trailing spaces are removed, so input of only spaces returns "".
        return contentEdit.getText().toString().trim();
    }

    public void setSureText(String sureStr) {
        sureButton.setText(sureStr);
    }

    public void setCancelText(String cancelStr) {
        cancelButton.setText(cancelStr);
    }

    public void setCancelVisibility(int visibility) {
        cancelButton.setVisibility(visibility);
        // Without a cancel button, the sure button takes the bottom-corner background; otherwise
        // it takes the right-corner one so it sits beside cancel.
        if(visibility == View.GONE){
            sureButton.setBackgroundResource(R.drawable.selector_btn_white_bottom_corner);
        }else {
            sureButton.setBackgroundResource(R.drawable.selector_btn_white_right_corner);
        }
    }

    public void hideCancel() {
        // Unlike setCancelVisibility(View.GONE), this leaves the sure button's background
        // unchanged.
        cancelButton.setVisibility(View.GONE);
    }
}
