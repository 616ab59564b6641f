package com.symerio.platform.common;

import android.content.Context;

import com.symerio.platform.callback.DownloadCallback;
import com.symerio.platform.common.utils.VersionUtils;
import com.symerio.platform.entity.VersionData;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.ui.base.BaseApplication;
import com.symerio.platform.widgets.UpdateDialogHelper;

class UpdateManager$1 extends BaseObserver<VersionData> {
    Context context;
    DownloadCallback callback;

    @Override
    public void onSuccess(VersionData data) {
        // 1、获取当前应用的版本号：VersionCode
        int localVersion = VersionUtils.getVersionCode(context);
        // 2、获取服务端返回的版本号：VersionCode
        try {
            int obtainVersion = Integer.valueOf(data.getVersion());
            // 3、弹出对话框
            if (obtainVersion > localVersion) {
                String url = data.getUrl();
                UpdateDialogHelper.showUpdateDialog(
                        BaseApplication.getInstance().getCurrentActivity(),
                        data.getContent(),
                        url,
                        data.getIsForceUpdate(),
                        callback);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    protected UpdateManager$1() {
        super(null, false);
    }
}
