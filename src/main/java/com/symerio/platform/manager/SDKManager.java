/*
 * Singleton created eagerly that forwards third-party service setup and database setup to static
 * methods on CommonBiz.
 */
package com.symerio.platform.manager;

import android.app.Application;

import com.symerio.platform.common.utils.CommonBiz;

/**
 * 第三方SDK管理
 */
public class SDKManager {

    private SDKManager() {

    }

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final SDKManager instance = new SDKManager();

    public static SDKManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        CommonBiz.initThirdService();
    }

    public void initDB() {
        CommonBiz.initDB();
    }
}
