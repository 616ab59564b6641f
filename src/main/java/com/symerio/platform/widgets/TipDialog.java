/*
 * Shows the agreement prompt with two tappable names and two buttons. The constructor inflates the
 * layout, hides the title, builds the spannable message and stretches the window to the screen
 * width. Callers then set up the buttons through chained setters, each of which returns this. The
 * links report to agreementListener, which is read only at tap time, so it may be set before or
 * after show. The dialog cannot be cancelled, so the button listeners must dismiss it themselves.
 */
package com.symerio.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.DisplayUtils;

/**
 * 服务协议和隐私政策提示框: the agreement text with its two links, and a decline and an accept
 * button. It looks like common.utils.TipDialog, but each button has its own listener and neither
 * closes the dialog, so the listeners decide. Back and outside taps do not close it either.
 */
public class TipDialog extends Dialog {
    private static final String USER_AGREEMENT = "《用户协议》";
    private static final String PRIVACY_POLICY = "《隐私政策》";
    /**
     * Each bracketed name occurs once in MESSAGE, so indexOf finds the one place its span must
     * cover.
     */
    private static final String MESSAGE = "欢迎使用！在使用前请您仔细阅读" + USER_AGREEMENT + "和"
            + PRIVACY_POLICY + "，了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意以上条款。";

    private LinearLayout titleLayout;
    private TextView titleText, tvMessage;
    private Button cancelButton, sureButton;
    /**
     * Read when a link is tapped; while it is null, taps on the links do nothing.
     */
    private Callback agreementListener;

    public TipDialog(Context context) {
        super(context, R.style.Alert_Dialog_Style);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.widget_dialog_tip, null);
        setContentView(view);
        bindViews(context, view);
    }

    private void bindViews(Context context, View view) {
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        // The title stays hidden unless setTitleText shows it.
        titleLayout.setVisibility(View.GONE);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        tvMessage = (TextView) view.findViewById(R.id.tv_message);
        cancelButton = (Button) view.findViewById(R.id.dialog_btn_cancel);
        sureButton = (Button) view.findViewById(R.id.dialog_btn_sure);

        tvMessage.setText(buildMessage());
        // Without LinkMovementMethod, taps would not reach the ClickableSpans and the names would
        // not respond.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvMessage.setLinkTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        tvMessage.setVisibility(View.VISIBLE);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Full screen width, centred.
        lp.width = DisplayUtils.getScreenWidth();
        dialogWindow.setAttributes(lp);
    }

    /**
     * 《用户协议》 reports onCancel and 《隐私政策》 onConfirm to the agreement listener.
     */
    private SpannableString buildMessage() {
        SpannableString message = new SpannableString(MESSAGE);
        // Each span runs from the name's start over its length; both names are 6 characters long,
        // so each span covers start to start+6.
        int agreementStart = MESSAGE.indexOf(USER_AGREEMENT);
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (agreementListener != null) {
                    agreementListener.onCancel();
                }
            }
        }, agreementStart, agreementStart + USER_AGREEMENT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyStart = MESSAGE.indexOf(PRIVACY_POLICY);
        message.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (agreementListener != null) {
                    agreementListener.onConfirm();
                }
            }
        }, privacyStart, privacyStart + PRIVACY_POLICY.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return message;
    }

    public TipDialog setTitleText(String text) {
        // Showing the layout undoes the hiding done in bindViews.
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(text);
        return this;
    }

    public TipDialog setCancelButton(String text, View.OnClickListener listener) {
        cancelButton.setText(text);
        // A new listener replaces the button's previous one, and the button does not close the
        // dialog.
        cancelButton.setOnClickListener(listener);
        return this;
    }

    public TipDialog setConfirmButton(String text, View.OnClickListener listener) {
        sureButton.setText(text);
        sureButton.setOnClickListener(listener);
        return this;
    }

    public void setAgreementListener(Callback agreementListener) {
        this.agreementListener = agreementListener;
    }
}
