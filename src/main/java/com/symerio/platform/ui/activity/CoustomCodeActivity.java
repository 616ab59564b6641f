/*
 * Hosts a QR scanning fragment and returns its outcome to the caller as an activity result.
 * initView configures the fragment's layout through its arguments, attaches scanCallback and puts
 * it in the container. Success returns result_type 1 with the decoded text; failure returns
 * result_type 2 with an empty string.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.symerio.platform.R;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.widgets.zxing.CaptureFragment;

public class CoustomCodeActivity extends BaseActivity {

    @Override
    public void initView() {

        CaptureFragment captureFragment = new CaptureFragment();
        // Arguments are set before the fragment is committed, so the fragment receives the custom
        // layout id.
        setFragmentLayoutArgs(captureFragment, R.layout.my_carmer);
        captureFragment.setAnalyzeCallback(scanCallback);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v, int resId) {

    }

    /**
     * Both outcomes finish with RESULT_OK, so callers must inspect "result_type" to tell success
     * (1) from failure (2).
     */
    CodeUtils.AnalyzeCallback scanCallback=new CodeUtils.AnalyzeCallback(){

        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", result);
            resultIntent.putExtras(bundle);
            CoustomCodeActivity.this.setResult(RESULT_OK, resultIntent);
            CoustomCodeActivity.this.finish();


        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            CoustomCodeActivity.this.setResult(RESULT_OK, resultIntent);
            CoustomCodeActivity.this.finish();


        }
    };


    /**
     * 设置fragment的layout布局
     */
    public static void setFragmentLayoutArgs(CaptureFragment captureFragment, int layoutId) {
        // A null fragment or a layout id of -1 leaves the fragment without arguments.
        if (captureFragment == null || layoutId == -1) {
            return;
        }
        Bundle args = new Bundle();
        args.putInt("layout_id", layoutId);
        captureFragment.setArguments(args);
    }

    @Override
    public void initData() {
        setTitleText("二维码扫描");
    }
    @Override
    public int getLayoutRes() {
        return R.layout.activity_code;
    }
}
