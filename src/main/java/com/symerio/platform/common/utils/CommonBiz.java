package com.symerio.platform.common.utils;

/**
 * The start-up jobs manager.SDKManager asks for; SdkInit does the work.
 */
public class CommonBiz {

    /**
     * 初始化第三方服务
     */
    public static void initThirdService() {
        SdkInit.initAll();
    }

    /**
     * 初始化数据库
     */
    public static void initDB() {
        SdkInit.initDatabase();
    }
}
