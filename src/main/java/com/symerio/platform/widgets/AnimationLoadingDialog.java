/*
 * A loading dialog that is centered on screen and dims what lies behind it to 0.2, and runs a
 * frame animation taken from the background of its image view. The animation starts only through
 * showWithAnimation() and stops only through dismissWithAnimation().
 */
package com.symerio.platform.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.symerio.platform.R;

public class AnimationLoadingDialog extends Dialog {

    /**
     * Per instance, so start/stop act on this dialog's own drawable.
     */
    private AnimationDrawable animation;

    public AnimationLoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * Called from the constructor; calling it again sets the content view again and rebinds the
     * animation.
     */
    public void init() {
        setContentView(R.layout.progress_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // The gravity is set on the same attributes object that lp fetches next, so setAttributes
        // applies both the gravity and the dim amount.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        getWindow().setAttributes(lp);
        // The background of iv_loading has to be an AnimationDrawable, or the cast below throws
        // during construction.
        ImageView loadingIv = findViewById(R.id.iv_loading);
        //通过ImageView对象拿到背景显示的AnimationDrawable
        animation = (AnimationDrawable) loadingIv.getBackground();
    }

    public void showWithAnimation() {
        try {
            super.show();
            // The animation starts after show(); if show() throws, the exception is ignored and
            // the animation does not start.
            animation.start();
        } catch (Exception e) {
        }
    }

    public void dismissWithAnimation() {
        try {
            super.dismiss();
            // The animation stops after dismissal unless dismiss() throws first.
            animation.stop();
        } catch (Exception e) {
        }
    }
}
