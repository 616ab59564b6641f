/*
 * Starts the app's third-party SDKs in a fixed order (push, crash reporting, logging, social login
 * and sharing, then location and maps) and opens the local greenDAO database. All calls take their
 * context from BaseApplication, so the application must exist before either method runs.
 * initDatabase stores the DaoSession on BaseApplication, where ValidateUtils reads login tokens
 * from it.
 */
package com.symerio.platform.common.utils;

import android.database.sqlite.SQLiteDatabase;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.symerio.platform.greenDao.DaoMaster;
import com.symerio.platform.ui.base.BaseApplication;

/**
 * 描述: 第三方sdk初始化
 */
public class SdkInit {
    public static void initAll() {
        // 输出日志
        com.orhanobut.logger.Logger.d("SDK初始化");
        // 初始化极光
        JPushInterface.setDebugMode(true);
        JPushInterface.init(BaseApplication.getAppContext());
        // The push SDK is initialized on the line above, before its registration ID is read here.
        String registrationID = JPushInterface.getRegistrationID(BaseApplication.getAppContext());
        //保存Id
        BaseApplication.getInstance().setPageName(registrationID);
        com.orhanobut.logger.Logger.d("registrationId = " + registrationID);
        // 初始化bugly
        CrashReport.initCrashReport(BaseApplication.getAppContext(), "YOUR_BUGLY_APP_ID", false);
        // 设置logger回调
        com.orhanobut.logger.Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int level, String log) {
                return false;
            }
        });
        // 初始化联合登录
        initUmeng();
        //定位SDK取得用户隐私策略
        SDKInitializer.setAgreePrivacy(BaseApplication.getAppContext(), true);
        // Both consent flags are set before SDKInitializer.initialize, because the map SDK expects
        // consent before it starts.
        LocationClient.setAgreePrivacy(true);
        // 在使用 SDK 各组件之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(BaseApplication.getAppContext());
    }
    // 初始化联合登录
    private static void initUmeng() {
        //初始化sdk
        UMConfigure.init(BaseApplication.getAppContext(), UMConfigure.DEVICE_TYPE_PHONE, null);
        //获取UMShareAPI实例
        UMShareAPI.get(BaseApplication.getAppContext());
        //设置log日志
        UMConfigure.setLogEnabled(false);

        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // QQ和Qzone appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html");
    }
    public static void initDatabase() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version rises,
        // so stored tokens are lost on such upgrades.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(BaseApplication.getAppContext(), "wuyou-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        BaseApplication.getInstance().setDaoSession(daoMaster.newSession());
    }
}
