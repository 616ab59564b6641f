/*
 * Bottom dialog for entering a consultation. The user picks a consultation type from an action
 * sheet and types the content. Submit passes the type and the trimmed text to the submit listener
 * only when the text is non-empty and at least 5 characters long. Close and submit only notify
 * their listeners; the dialog never dismisses itself. A tap with no listener set does nothing.
 */
package com.symerio.platform.widgets;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.symerio.platform.R;

/**
 * 底部悬浮框形式咨询界面
 */

public class AdviseFootDialog extends DialogFragment implements View.OnClickListener {

    private EditText contentEdit;
    private TextView typeText;
    private ImageView closeButton;
    private OnCloseListener closeListener;
    private OnSubmitListener submitListener;
    private View rootView;
    /**
     * Labels for the action sheet. After a pick, type holds the picked index into this array (0 to
     * 2); before any pick it is 1.
     */
    private String[] types = {"商品咨询", "库存配送", "售后咨询"};
    private int type = 1;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        // Inflated without a parent. initViews must follow, because it looks up every child in
        // rootView.
        rootView = View.inflate(context, R.layout.item_advise_edit, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        closeButton = (ImageView) rootView.findViewById(R.id.img_close);
        typeText = (TextView) rootView.findViewById(R.id.tv_type);
        contentEdit = (EditText) rootView.findViewById(R.id.et_content);
        closeButton.setOnClickListener(this);
        rootView.findViewById(R.id.ll_advise_type).setOnClickListener(this);
        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                if (closeListener != null) closeListener.onClose();
                break;
            case R.id.ll_advise_type:
                showTypeDialog();
                break;
            case R.id.btn_submit:
                // Trimmed first, so whitespace-only input counts as empty. For example, "  abc "
                // trims to 3 characters and is rejected by the length check.
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "请输入咨询内容", Toast.LENGTH_LONG).show();
                } else if (content.length() < 5) {
                    Toast.makeText(context, "内容不能少于5个字", Toast.LENGTH_LONG).show();
                } else {
                    if (submitListener != null) submitListener.onSubmit(type, content);
                }
                break;
        }
    }

    protected void showTypeDialog() {
        AlertView alertView = new AlertView("咨询类型", null, "取消", null, types, context,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // A position of -1 is ignored, which leaves both type and the label unchanged.
                if (position != -1) {
                    type = position;
                    typeText.setText(types[position]);
                }
            }
        });
        alertView.show();
    }

    public void setOnSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface OnSubmitListener {
        void onSubmit(int type, String content);
    }

    public interface OnCloseListener {
        void onClose();
    }
}
