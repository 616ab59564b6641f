/*
 * Centered dialog for editing a quantity with minus and add buttons or typed text, then reporting
 * it through a SelectionListener. The layout is inflated and bound in the constructor, so the
 * views exist as soon as the dialog is built, and the field starts at the constructor count. A
 * text watcher copies each non-empty typed value into count, so the buttons continue from what was
 * typed. Confirm parses the text again and passes only positive values to onSelected, and neither
 * confirm nor cancel dismisses the dialog here.
 */
package com.symerio.platform.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.symerio.platform.R;

public class QuantityDialog extends Dialog implements View.OnClickListener{
    private ImageView lineImage;
    private Button cancelButton,sureButton;
    private Button minusButton,addButton;
    private LastInputEditText countEdit;
    /**
     * Mirrors the number in countEdit; the minus button never takes it below 1.
     */
    private int count=1;
    private Context context;
    public QuantityDialog(Context context,int count) {
        super(context, R.style.Alert_Dialog_Style);
        this.count=count;
        this.context=context;
        setupContent(context);
    }

    /**
     * May stay null, in which case cancel does nothing and confirm only validates.
     */
    public SelectionListener callback;
    public void setCallback(SelectionListener callback) {
        this.callback = callback;
    }
    private void setupContent(Context context) {
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        View content = View.inflate(context, R.layout.shopcart_dialog_tip, null);
        setContentView(content);
        bindViews(content);
    }
    private void bindViews(View content){
        minusButton=(Button)content.findViewById(R.id.btnM);
        addButton=(Button)content.findViewById(R.id.btnAdd);
        countEdit=(LastInputEditText)content.findViewById(R.id.etCount);
        countEdit.setText(""+count);
        cancelButton=(Button)content.findViewById(R.id.dialog_btn_cancel);
        sureButton=(Button)content.findViewById(R.id.dialog_btn_sure);
        lineImage=(ImageView)content.findViewById(R.id.dialog_por_line);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow .getAttributes();
        // Full screen width, centered and fully opaque.
        lp.gravity = Gravity.CENTER|Gravity.CENTER;
        lp.alpha = 1.0f;
        lp.width = DisplayUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);
        addCountWatcher();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAdd:
                count ++;
                countEdit.setText(""+count);
                break;
            case R.id.btnM:
                // With count 1 the tap only shows a toast; with 3 it becomes 2.
                if (count<2){
                    AppUtils.showCenterToast(context,"数量不能少于1");
                }else {
                    count--;
                    countEdit.setText(""+count);
                }
                break;
            case R.id.dialog_btn_cancel:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            case R.id.dialog_btn_sure:
                String str = countEdit.getText().toString().trim();
                if (ValidateUtils.isNotEmpty(str)) {
                    // Empty text and values of 0 or below get the same toast. getCount parses the
                    // text a second time for the callback.
                    if (Integer.parseInt(str)>0){
                        if (callback != null) {
                            callback.onSelected(getCount());
                        }
                    }else {
                        AppUtils.showCenterToast(context,"请输入正确的购买数量！");
                    }
                }else {
                    AppUtils.showCenterToast(context,"请输入正确的购买数量！");
                }
                break;
        }
    }
    private int getCount(){
        return Integer.parseInt(countEdit.getText().toString().trim());
    }
    public void addCountWatcher(){
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int cou) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text leaves count at its last value.
                int chooseCount = 0;
                String countString = countEdit.getText().toString().trim();
                if (ValidateUtils.isNotEmpty(countString)) {
                    chooseCount = Integer.parseInt(countString);
                    count=chooseCount;
                }
            }
        });
    }
}
