/*
 * Inline consultation form that inflates into itself. It caps the content at 100 characters and
 * keeps a live counter. It lets the user pick a type from an action sheet whose entries depend on
 * the product kind, and it sends a type code with the content on submit. setProductDetail decides
 * between the three-entry and two-entry type lists. It needs to be called before the sheet is
 * opened; otherwise the two-entry list is used. setType converts the picked row into the code that
 * is sent, so codes stay the same across both lists.
 */
package com.symerio.platform.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.ToastUtil;
import com.symerio.platform.entity.ProductDetailDto;

public class AdviseFootLayout extends LinearLayout implements View.OnClickListener {

    private EditText contentEdit;
    private TextView typeText, countText;
    private ImageView closeButton;
    private OnCloseListener closeListener;
    private OnSubmitListener listener;
    private View rootView;
    private String[] types;
    /**
     * Type code sent on submit, 1 by default. With the full list it can be 1, 2 or 3; with the
     * short list it can be 1 or 3.
     */
    private int type = 1;
    private Context context;
    /**
     * Set by setProductDetail from the product kind. When false, the sheet offers two entries
     * instead of three.
     */
    private boolean isFullTypeList = false;

    public AdviseFootLayout(Context context) {
        this(context, null);
    }

    public AdviseFootLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before initTextWatcher, because the watcher uses contentEdit and
     * countText, which initViews looks up.
     */
    public AdviseFootLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initTextWatcher();
    }

    private void initTextWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input over 100 characters is cut back to 100 in place. For example, pasting 120
                // characters leaves 100, shows the toast and sets the counter to "100/100". The
                // delete fires afterTextChanged again, but at length 100 it does not truncate
                // again.
                int length = s.length();
                if (length > 100) {
                    s.delete(100, s.length());
                    ToastUtil.getInstance().showToast("咨询不能超过100字");
                }
                countText.setText(s.length() + "/100");
            }

        });
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        // Inflated with this view as parent, so the layout's views become children of this view,
        // and the call returns this view as rootView.
        rootView = View.inflate(context, R.layout.item_advise_edit, this);
        closeButton = (ImageView) rootView.findViewById(R.id.img_close);
        countText = (TextView) rootView.findViewById(R.id.tv_advise_count);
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
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "请输入咨询内容", Toast.LENGTH_LONG).show();
                } else if (content.length() < 5) {
                    Toast.makeText(context, "内容不能少于5个字", Toast.LENGTH_LONG).show();
                } else {
                    if (listener != null) listener.onSubmit(type, content);
                }
                break;
        }
    }

    protected void showTypeDialog() {
        // The list is rebuilt on each open so that a setProductDetail call made after construction
        // takes effect.
        if (isFullTypeList) {
            types = new String[]{"商品咨询", "库存配送", "售后咨询"};
        } else {
            types = new String[]{"商品咨询", "售后咨询"};
        }
        AlertView alertView = new AlertView("咨询类型", null, "取消", null, types, context,
                AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position != -1) {
                    setType(position);
                    typeText.setText(types[position]);
                }
            }
        });
        alertView.show();
    }

    /**
     * With the full list, the code is the row plus 1, giving 1, 2 or 3. With the short list, rows
     * 0 and 1 map to 1 and 3, so code 2 is never produced. Any other position leaves type
     * unchanged.
     */
    private void setType(int position) {
        if (isFullTypeList) {
            type = position + 1;
        } else {
            switch (position) {
                case 0:
                    type = 1;
                    break;
                case 1:
                    type = 3;
                    break;
            }
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Setting empty text also fires the watcher, which resets the counter to "0/100".
     */
    public void clearContent() {
        contentEdit.setText("");
    }

    public void setOnCloseLinstaner(OnCloseListener onCloseLinstaner) {
        this.closeListener = onCloseLinstaner;
    }

    public interface OnSubmitListener {
        void onSubmit(int type, String content);
    }

    public interface OnCloseListener {
        void onClose();
    }

    public void setProductDetail(ProductDetailDto productDetailDto) {
        // The full list applies to every kind other than 1, 2 and 8. For example, kind 3 gives the
        // full list and kind 8 the short one.
        isFullTypeList = productDetailDto.getKind() != 1 && productDetailDto.getKind()!=2 && productDetailDto.getKind()!=8;
    }
}
