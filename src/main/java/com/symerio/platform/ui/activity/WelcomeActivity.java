/*
 * Splash screen shown at launch. Once laid out it shuts the SDK down, then two seconds later
 * either opens GuideActivity on the first launch or fades in the ad image and starts a 3-second
 * countdown that opens MainActivity. loadAdvList picks a random ad from a JSON list stored in
 * SearchHistoryStore under "ImageList". Tapping the ad opens MainActivity with that ad's url,
 * tapping the countdown skips straight there, and the back key is swallowed.
 */
package com.symerio.platform.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.sdk.SdkManager;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.entity.AppStartAdvDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.MainActivity;

import java.util.List;
import java.util.Random;

/**
 * 刚启动应用时的欢迎界面
 */
public class WelcomeActivity extends BaseActivity {
    /**
     * 广告url
     */
    private String advUrl = null;
    /**
     * Built in the posted runnable and played on the ad image only on non-first launches.
     */
    private AlphaAnimation fadeInAnimation;
    private String countdownFormat;

    private TextView countdownView;
    private ImageView advImage;

    /**
     * 广告停留的秒数
     */
    private int countdownSeconds = 3;
    /**
     * 倒计时
     */
    private CountDownTimer countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so one is added: 2400 ms left shows 3. The
            // timer's 3000 ms length is fixed from countdownSeconds when the field is built.
            countdownView.setText(String.format(countdownFormat, millisUntilFinished / 1000 + 1));
        }

        public void onFinish() {
            countdownView.setText(String.format(countdownFormat, 0));
            // Finishing opens MainActivity with no ad url; dialog2 is dismissed only if it is
            // showing.
            skipToMain();
            if (dialog2 != null && dialog2.isShowing()) {
                dialog2.dismiss();
            }
        }
    };

    /**
     * Stays null until the delayed runnable reads the "FIRST" preference.
     */
    Boolean isFirstLaunch;

    @Override
    public int getLayoutRes() {
        // Immersive mode is requested here, before the layout is returned.
        this.setImmersiveMode();
        return R.layout.activity_welcome;
    }


    @Override
    public void initView() {
        countdownView = (TextView) this.findView(R.id.tv_time);
        advImage = (ImageView) this.findView(R.id.iv_adv);
        countdownFormat = this.getResources().getString(R.string.welcome_time);
        countdownView.setText(String.format(countdownFormat, countdownSeconds));
        // Posting to the container defers the work until the view is attached and laid out.
        final View v = this.findViewById(R.id.welcome_container);
        v.post(new Runnable() {
            public void run() {
                //  关闭sdk
                SdkManager.getInstance().shutdown();
                fadeInAnimation = new AlphaAnimation(0.2f, 1f);
                fadeInAnimation.setDuration(360);
                fadeInAnimation.setFillAfter(true);
                advImage.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // 读取SharedPreferences中需要的数据
                        SharedPreferences preferences = getSharedPreferences("WelcomeActivity", MODE_PRIVATE);
                        // 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
                        isFirstLaunch = preferences.getBoolean("FIRST", true);
                        if (isFirstLaunch) {
                            preferences.edit().putBoolean("FIRST", false).apply();
                            openGuide();
                        } else{
                            // onClick nulls the timer, so after a tap within the 2-second delay
                            // the ad and countdown are not shown.
                            if (countDownTimer != null) {
                                countdownView.setVisibility(View.VISIBLE);
                                advImage.setVisibility(View.VISIBLE);
                                advImage.startAnimation(fadeInAnimation);
                                countDownTimer.start();
                            }
                        }
                    }
                }, 2000);
            }
        });
    }


    @Override
    public void initListener() {
        countdownView.setClickable(true);
        countdownView.setOnClickListener(this);
        advImage.setOnClickListener(this);
    }

    @Override
    public void initData() {
        loadAdvList();
    }

    private void loadAdvList() {
        String startImageList = SearchHistoryStore.getInstance(WelcomeActivity.this).getString(
                "ImageList", new String[]{""});
        // Strings of two characters or fewer, such as an empty JSON array, are not parsed.
        if (ValidateUtils.isNotEmpty(startImageList) && startImageList.length() > 2) {
            List<AppStartAdvDto> datas = JsonUtils.parseList(startImageList, AppStartAdvDto.class);
            showAdvert(datas);
        }
    }


    /**
     * 显示广告
     */
    private void showAdvert(List<AppStartAdvDto> datas) {
        if (ValidateUtils
                .isNotEmptyCollection(datas)) {

            // nextInt(size) gives an index from 0 to size-1, so 3 ads give 0, 1 or 2; one index
            // supplies both the click url and the image.
            int ran = new Random().nextInt(datas.size());
            advUrl = datas.get(ran).getUrl();
            ImageLoader2.getInstance().loadUrl(this, datas.get(ran).getImgUrl(), advImage);

        }
    }

    /**
     * 跳到主界面
     */
    private void skipToMain() {
        openMain(null);
    }

    /**
     * 跳到主界面
     *
     * @param annUrl 广告url
     */
    private void openMain(String annUrl) {

        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, MainActivity.class);
        // annUrl is null when coming from the countdown or the skip tap; MainActivity gets a url
        // under "url" only after an ad tap.
        intent.putExtra("url", annUrl);
        startActivityWithLogin(intent, false);
        // finish removes the splash so Back from the next screen does not return here.
        finish();
    }
    private AlertDialog dialog2;

    /**
     * 打开引导页
     */
    private void openGuide() {

        // GuideActivity replaces the countdown path entirely, and the splash is finished right
        // after starting it.
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, GuideActivity.class);
        startActivityWithLogin(intent, false);
        finish();
    }

    @Override
    public void onClick(View v, int id) {

        // Cancelling first keeps the countdown's onFinish from opening MainActivity a second time
        // after this click does.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        switch (id) {
            case R.id.iv_adv:
                openMain(this.advUrl);
                break;
            case R.id.tv_time:
                skipToMain();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for Back without calling super keeps the back key from closing the
        // splash.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
