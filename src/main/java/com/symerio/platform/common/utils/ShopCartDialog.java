/*
 * Centered, full-width dialog for stepping or typing a cart quantity and confirming it. The text
 * field and goodsNum stay in step: the plus and minus buttons write goodsNum into the text, and a
 * watcher copies typed numbers back into goodsNum. Confirm and cancel only call IshopCartListener;
 * the code shown never dismisses the dialog itself.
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

/**
 * 购物车选择数量 confirm dialog
 */

public class ShopCartDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    // 确定
    private Button mBtnSure;
    // 取消
    private Button mBtnCancel;
    private ImageView dialog_por_line;
    /**
     * Starts from the constructor's num and follows the text field; blank text leaves the last
     * value.
     */
    private int goodsNum = 1; //商品数量
    private LastInputEditText etCount;
    private Button btnAdd, btnM;

    public IshopCartListener mListener;

    public void setIshopCartListener(IshopCartListener listener) {
        mListener = listener;
    }

    /**
     * The layout is built in the constructor, so views exist as soon as the object does.
     */
    public ShopCartDialog(Context context, int num) {
        super(context, R.style.Alert_Dialog_Style);
        goodsNum = num;
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);

        View v = View.inflate(context, R.layout.shopcart_dialog_tip, null);

        setContentView(v);
        init(v);

    }

    private void init(View v) {

        btnM = (Button) v.findViewById(R.id.btnM);
        btnAdd = (Button) v.findViewById(R.id.btnAdd);
        etCount = (LastInputEditText) v.findViewById(R.id.etCount);
        // Set before initListener attaches the watcher, so this first value does not pass through
        // it.
        etCount.setText(goodsNum + "");
        mBtnCancel = (Button) v.findViewById(R.id.dialog_btn_cancel);
        mBtnSure = (Button) v.findViewById(R.id.dialog_btn_sure);
        dialog_por_line = (ImageView) v.findViewById(R.id.dialog_por_line);

        mBtnSure.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        btnM.setOnClickListener(this);
        btnAdd.setOnClickListener(this);

        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.alpha = 1.0f;
        // Full screen width with centered gravity.
        params.width = ScreenUtil.getScreenWidth();
        window.setAttributes(params);
        initListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                if (mListener != null) {
                    mListener.onCancle();
                }
                break;
            case R.id.dialog_btn_sure:
                String numStr = etCount.getText().toString().trim();
                // Confirm needs a positive number; getCount parses the text again, so the listener
                // gets exactly what is typed.
                if (AppUtils.isNotBlank(numStr) && Integer.parseInt(numStr) > 0 ){
                    if (mListener != null) {
                        mListener.onConfirm(getCount());
                    }
                }else {
                    Utils.showToast(mContext,"请输入正确的购买数量！");
                }

                break;
            case R.id.btnAdd:
                // No upper bound; typing "7" then pressing plus gives 8, because the watcher
                // already set goodsNum to 7.
                goodsNum++;
                etCount.setText(goodsNum + "");
                break;
            case R.id.btnM:
                // Minus stops at 1: at goodsNum 1 it only shows a toast.
                if (goodsNum < 2) {
                    Utils.showToast(mContext, "数量不能少于1");
                    return;
                }
                goodsNum--;
                etCount.setText(goodsNum + "");
                break;
            default:
                break;
        }
    }

    private int getCount() {
        return Integer.parseInt(etCount.getText().toString().trim());
    }

    public void initListener(){
        etCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = etCount.getText().toString().trim();
                // Blank text is ignored, so clearing the field keeps goodsNum at its last value.
                if (AppUtils.isNotBlank(str)){
                    int num = Integer.parseInt(str);
                    goodsNum = num;
                }

            }
        });
    }

}
