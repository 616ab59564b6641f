/*
 * Builds and shows a custom dialog from an inflated layout. build() inflates the view, hides the
 * title, message, both buttons and the divider, and wraps the view in a themed Dialog that is 85%
 * of the display width. The setters fill in text and click listeners and raise flags, and show()
 * reads those flags to choose which parts become visible and which background each button gets.
 * Calls must run in the order build(), then the setters, then show(), because the setters use
 * views that only build() creates. Each button click runs the caller's listener first and then
 * closes the dialog.
 */
package com.symerio.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;

/**
 * 自定义弹出框
 */
public class AlertDialogBuilder {
    /**
     * Kept from the constructor for inflation and for creating the Dialog in build().
     */
    private Context context;
    private Dialog dialog;

    /**
     * The view references below stay null until build() runs.
     */
    private LinearLayout bgLayout;
    private TextView titleView;
    private TextView messageView;
    private Button posButton;
    private Button negButton;

    /**
     * These are set only by the setters and read only by updateButtons(); any part whose flag
     * stays false stays hidden, apart from the defaults chosen in updateButtons().
     */
    private boolean isTitleSet = false;
    private boolean isMessageSet = false;
    private boolean isPosSet = false;
    private boolean isNegSet = false;

    /**
     * Captured once in the constructor; build() reads its width to size the dialog.
     */
    private Display display;
    private ImageView lineView;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Every part starts GONE so that updateButtons() alone decides what shows; calling build()
     * again replaces all view references and the Dialog.
     */
    public AlertDialogBuilder build() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog, null);

        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);

        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);

        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);

        lineView = (ImageView) view.findViewById(R.id.img_line);
        lineView.setVisibility(View.GONE);

        dialog = new Dialog(context,R.style.AlertDialogStyle);
        // After the content view is attached, bgLayout gets a width of 85% of the display,
        // truncated to an int, with wrap-content height; for example, a 1080 px wide display gives
        // 918 px.
        dialog.setContentView(view);
        //设置弹出框宽度
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialogBuilder setMessage(String msg) {
        isMessageSet = true;
        // An empty string is swapped for a fixed default text; any other value, including null,
        // goes straight to setText.
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }

        return this;
    }

    /**
     * Must be called after build(); the returned builder allows chained calls.
     */
    public AlertDialogBuilder setPositiveButton(String text, int textColor,
                                                final View.OnClickListener listener) {
        isPosSet = true;
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        // A color of 0 leaves the layout's own text color in place, so fully transparent black
        // cannot be chosen here.
        if (textColor != 0) {
            posButton.setTextColor(textColor);
        }
        posButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The caller's listener must be non-null; it runs before the dialog is dismissed.
                listener.onClick(v);
                dismissDialog();
            }
        });
        return this;
    }

    public AlertDialogBuilder setNegativeButton(String text,
                                                final View.OnClickListener listener) {
        isNegSet = true;
        if ("".equals(text)) {
            // As with the positive button, an empty label is replaced with a fixed default.
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }
        negButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismissDialog();
            }
        });
        return this;
    }

    /**
     * Any exception from dismiss() is caught and ignored, so it never reaches the click handlers
     * that call this.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Runs once per show(); it turns the four flags into visibility and background choices.
     */
    private void updateButtons() {

        // With neither a title nor a message flagged, a fixed default title is shown so the dialog
        // is not blank.
        if (!isTitleSet && !isMessageSet) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }

        if (isTitleSet) {
            titleView.setVisibility(View.VISIBLE);
        }

        if (isMessageSet) {
            messageView.setVisibility(View.VISIBLE);
        }

        // With no buttons set, the positive button gets a default label, the single-button
        // background and a listener that only dismisses.
        if (!isPosSet && !isNegSet) {
            posButton.setText("确定");
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }

        // With both buttons set, they get left and right backgrounds and the divider line between
        // them becomes visible.
        if (isPosSet && isNegSet) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_right_selector);

            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            lineView.setVisibility(View.VISIBLE);
        }

        if (isPosSet && !isNegSet) {
            posButton.setVisibility(View.VISIBLE);
            posButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        // A lone button in either position gets the single-button background.
        if (!isPosSet && isNegSet) {
            negButton.setVisibility(View.VISIBLE);
            negButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

    }

    public void show() {
        // Visibility has to be settled before the window is shown; exceptions from show() are
        // swallowed.
        updateButtons();
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }
}
