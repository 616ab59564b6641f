package com.symerio.platform.ui.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.symerio.platform.common.easuiUtils.AccountUtils;
import com.symerio.platform.greenDao.DaoSession;

/**
 * The application: holds the greenDAO session (set up by SdkInit.initDatabase), the push
 * registration id, and the activity the user sees now.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    private DaoSession daoSession;
    private String pageName;
    private BaseActivity currentActivity;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof BaseActivity) {
                    currentActivity = (BaseActivity) activity;
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == currentActivity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * The push registration id, sent with every login. Push registration may end after init, so
     * an empty id is read again.
     */
    public String getPageName() {
        if (TextUtils.isEmpty(pageName)) {
            pageName = JPushInterface.getRegistrationID(this);
        }
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Clears the signed-in account kept on this device. The stored token is left to the caller,
     * which decides whether a later silent login may still use it.
     */
    public void logout() {
        AccountUtils.logout();
    }

    public void clearUserData() {
        logout();
    }
}
