/*
 * Lets a signed-in user submit an account deletion request after confirming in a dialog. The
 * confirm button shows a loading dialog and calls submitLogOff. On success, or on a 401 failure,
 * clearSessionAndExit removes the push alias, the stored account and the tokens. It then opens the
 * main screen, posts several event codes and clears search history. The loadingDialog field is
 * created once and reused, and both outcome paths dismiss it.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.symerio.platform.R;
import com.symerio.platform.api.OrderApi;
import com.symerio.platform.common.easuiUtils.AccountUtils;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.http.BaseObserver;
import com.symerio.platform.http.RetrofitClient;
import com.symerio.platform.http.RxSchedulers;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;
import com.symerio.platform.ui.base.MainActivity;
import com.symerio.platform.widgets.AlertDialogBuilder;
import com.symerio.platform.widgets.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public class LogOffActivity extends BaseActivity {
    /**
     * Created on the first confirm and reused on later ones; submitLogOff's callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;


    @Override
    public int getLayoutRes() {
        return R.layout.activity_log_off;
    }

    @Override
    public void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogOffActivity.this.finish();
            }
        });
        findViewById(R.id.set_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogOffConfirm();
            }
        });


    }

    private void showLogOffConfirm() {

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.build().setMessage("您确定要提交注销申请吗？")
                .setPositiveButton("确定", getResources().getColor(R.color.green_base), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(loadingDialog==null){
                            loadingDialog = new LoadingDialog(LogOffActivity.this, R.style.loading_dialog);
                        }
                        // Shown only when not already visible; submitLogOff still runs again on
                        // every confirm tap.
                        if(!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }
                        submitLogOff();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            // The cancel button runs no code of its own here.
            @Override
            public void onClick(View v) {

            }
        }).show();


    }

    private void submitLogOff() {
        RetrofitClient.getInstance(this).createService(OrderApi.class).applyLogOff()
                .compose(RxSchedulers.composeSchedulers())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    public void onSuccess(Object bean) {
                        loadingDialog.dismiss();
                        // The local session is cleared before the event with code 8 is posted and
                        // the success toast shown.
                        clearSessionAndExit();
                        EventBus.getDefault().post(new EventCommonBean(8));
                        showToast("提交成功");
                    }

                    @Override
                    public void handleFailure(int code, String msg) {
                        // The base handling runs first; a 401 then clears the local session just
                        // as success does, while other codes only close the loading dialog.
                        super.handleFailure(code, msg);
                        loadingDialog.dismiss();
                        if (code == 401) {
                            clearSessionAndExit();
                        }
                    }
                });
    }
    private void clearSessionAndExit(){
        // The 1 is the sequence number that JPush passes back with the result of this alias
        // deletion.
        JPushInterface.deleteAlias(this, 1);
        AccountUtils.clearAccount();
        // Deletes every stored token row through the DAO session.
        BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();
        // Opens the main screen without finishing this activity.
        startActivity(new Intent(this, MainActivity.class));
        // Posts event codes 0, 3 and 4 to EventBus subscribers; what each code triggers is up to
        // those subscribers.
        EventBus.getDefault().post(new EventCommonBean(0));
        EventBus.getDefault().post(new EventCommonBean(3));
        EventBus.getDefault().post(new EventCommonBean(4));
        SearchHistoryStore.getInstance(this).clearHistory(this);
    }

    @Override
    public void initData() {

    }
}
