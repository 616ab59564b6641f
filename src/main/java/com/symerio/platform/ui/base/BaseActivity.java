package com.symerio.platform.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.symerio.platform.R;
import com.symerio.platform.callback.PermissionCallback;
import com.symerio.platform.common.utils.ActivityStack;
import com.symerio.platform.common.utils.Md5Utils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.ui.activity.DialogActivity;
import com.symerio.platform.ui.activity.LoginActivity;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's screens. onCreate sets the layout (getLayoutRes, or getLayoutId in the newer
 * screens), binds ButterKnife fields, then runs the hooks in order: views (initView, initViews),
 * listeners (initListener, initListeners), data (initData). Clicks on views that use this
 * activity as listener arrive in onClick(View, int); the title bar's back view ends the screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public boolean isTouchEnabled = true;

    private Unbinder unbinder;
    private String lastJsonMd5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initParams();
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
        int layout = getLayoutRes();
        if (layout == 0) {
            layout = getLayoutId();
        }
        if (layout != 0) {
            setContentView(layout);
        }
        unbinder = ButterKnife.bind(this);
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTitleBack();
                }
            });
        }
        initView();
        initViews();
        initListener();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    protected void initParams() {
    }

    public int getLayoutRes() {
        return 0;
    }

    public int getLayoutId() {
        return 0;
    }

    public void initView() {
    }

    public void initViews() {
    }

    public void initListener() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    @Override
    public void onClick(View v) {
        onClick(v, v.getId());
    }

    /**
     * A screen's own back button (R.id.btn_back) ends it when the screen hands the click on here.
     */
    public void onClick(View v, int id) {
        if (id == R.id.btn_back) {
            onTitleBack();
        }
    }

    /**
     * The title bar's back view.
     */
    protected void onTitleBack() {
        onBeforeBack();
        finishWithAnim();
    }

    protected void onBeforeBack() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public void setTitleText(String title) {
        TextView titleView = findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void finishWithAnim() {
        finishWithAnim(this);
    }

    /** Also serves BaseFragment, whose activity need not be a BaseActivity. */
    static void finishWithAnim(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    public void startActivityWithLogin(Intent intent, boolean needLogin) {
        startActivityWithLogin(this, intent, needLogin);
    }

    /**
     * Starts the intent from the activity; when needLogin is set and no one is logged in, the login
     * screen opens instead. Also serves BaseFragment, whose activity need not be a BaseActivity.
     */
    static void startActivityWithLogin(Activity from, Intent intent, boolean needLogin) {
        if (needLogin && !ValidateUtils.isLoggedIn()) {
            intent = new Intent(from, LoginActivity.class);
        }
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * True when this json differs from the one this screen last passed in.
     */
    public boolean isChanged(String json) {
        String md5 = Md5Utils.md5(json);
        if (md5.equals(lastJsonMd5)) {
            return false;
        }
        lastJsonMd5 = md5;
        return true;
    }

    public void setImmersiveMode() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The account was signed out elsewhere: the blocking prompt that leads to the login screen.
     */
    public void showReloginDialog(String title, String msg) {
        startActivity(new Intent(this, DialogActivity.class).putExtra("msg", msg));
    }

    public String getLocalIpAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Asks for the permissions the app does not hold yet, then answers the callback.
     */
    public static void checkPermissions(String[] permissions, final PermissionCallback callback) {
        PermissionsUtil.requestPermission(BaseApplication.getAppContext(), new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                callback.onGranted();
            }

            @Override
            public void permissionDenied(String[] permission) {
                callback.onDenied(Arrays.asList(permission));
            }
        }, permissions);
    }

    /**
     * The device's id (Settings.Secure.ANDROID_ID).
     */
    public static String getAndroidId() {
        Context context = BaseApplication.getAppContext();
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
