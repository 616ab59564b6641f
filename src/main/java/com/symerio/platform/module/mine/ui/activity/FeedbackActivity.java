/*
 * Collects a feedback text and an optional phone number, validates the text, and posts both to the
 * auth API's addFeedback. The request also carries a source value of 2 and the value returned by
 * getLocalIpAddress. A success toasts and finishes the screen; a failure status or a network error
 * only shows a toast.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    /**
     * The etTitle field is read as the contact phone number and sent as "mobile" only when it
     * passes ValidateUtils.isPhone.
     */
    private EditText titleEdit;
    private EditText contentEdit;
    Map<String, String> params = new HashMap<>();

    private void submitFeedback() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        // The checks run in order: empty, emoji, then length. Length counts Java chars, so 250 is
        // accepted and 251 is rejected.
        if (ValidateUtils.isEmpty(content)) {
            showToast("意见内容不可为空");
            return;
        }
        if (ValidateUtils.containsEmoji(content)) {
            showToast("意见内容不支持表情符号");
            return;
        }
        if (content.length() > 250) {
            showToast("意见内容不得超过250字");
            return;
        }
        // The map is reused across submissions and cleared first, so an earlier "mobile" value is
        // not sent again.
        params.clear();
        params.put("content", content);
        params.put("feedBackSource", 2 + "");
        // Text that is not a valid phone number, such as "abc", is dropped, and the feedback is
        // sent without "mobile".
        if (ValidateUtils.isNotEmpty(title) && ValidateUtils.isPhone(title)) {
            params.put("mobile", title);
        }
        params.put("reIp", getLocalIpAddress());
        RetrofitManager.getInstance(this).getAuthApi()
                .addFeedback(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network error keeps the form and its text so the user can submit
                        // again.
                        showToast("提交失败，请稍后重试");
                    }

                    @Override
                    public void onFinished() {
                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            showToast("提交成功！");
                            finishWithAnim();
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }


    @Override
    public void initView() {
        titleEdit = (EditText) findView(R.id.etTitle);
        contentEdit = (EditText) findView(R.id.etContent);
    }

    @Override
    public void initData() {
        setTitleText("意见反馈");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view, int btnId) {
        // The switch uses view.getId() rather than the btnId argument.
        switch (view.getId()) {
            case R.id.btnSubmitComments:
                submitFeedback();
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.feed_back_view;
    }
}
