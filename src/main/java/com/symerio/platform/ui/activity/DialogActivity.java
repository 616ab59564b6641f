/*
 * Shows a message that the back key cannot dismiss; confirming logs the user out, deletes stored
 * tokens, posts events with codes 0, 3 and 4 over EventBus, clears search history and opens the
 * login screen.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.easuiUtils.AccountUtils;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.ui.base.BaseActivity;
import com.symerio.platform.ui.base.BaseApplication;

import org.greenrobot.eventbus.EventBus;

public class DialogActivity extends BaseActivity {
    TextView confirmButton;
    TextView messageView;
    private int mode = 1;

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_activity;
    }

    @Override
    public void initView() {
        confirmButton = (TextView) findView(R.id.tv_confirm);
        messageView = (TextView) findView(R.id.message);
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The pushed message replaces the layout's default text; the layout has no title line.
        if (getIntent().getStringExtra("msg") != null) {
            messageView.setText(getIntent().getStringExtra("msg"));
        }
    }

    @Override
    public void onClick(View v, int id) {
        // Tokens are deleted before the events are posted, so any receiver that reads the token
        // store finds it empty.
        if (id == R.id.tv_confirm) {
            AccountUtils.logout();
            BaseApplication.getInstance().getDaoSession().getTokenDao().deleteAll();
            finishWithAnim();
            EventBus.getDefault().post(new EventCommonBean(0));
            EventBus.getDefault().post(new EventCommonBean(3));
            EventBus.getDefault().post(new EventCommonBean(4));
            SearchHistoryStore.getInstance(DialogActivity.this).clearHistory(DialogActivity.this);
            startActivityWithLogin(new Intent(this, LoginActivity.class), false);
            finishWithAnim();
        }
    }

    /**
     * Left empty so the back key does nothing, leaving the confirm button as the way to close this
     * screen.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
