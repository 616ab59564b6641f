/*
 * Eagerly created singleton whose init delegates to SdkInit.initAll and whose shutdown delegates
 * to SdkInit.initDatabase.
 */
package com.symerio.platform.sdk;

import android.app.Application;

import com.symerio.platform.common.utils.SdkInit;

public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    private SdkManager(){
    }
    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        SdkInit.initAll();
    }

    public void shutdown() {
        SdkInit.initDatabase();
    }

}
