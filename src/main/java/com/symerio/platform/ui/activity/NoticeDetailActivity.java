/*
 * Shows one announcement fetched by the id passed in the Intent extra "notice_Id". initView reads
 * the id, initData sets the screen title and starts the request, and on a status of 1 showNotice
 * fills the title, the formatted time and the rich-text body. The request goes through getApi, not
 * getAuthApi.
 */
package com.symerio.platform.ui.activity;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.entity.NoticeDetailDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;
import com.zzhoujay.richtext.RichText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 公告详情
 */
public class NoticeDetailActivity extends BaseActivity {
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private String noticeId;

    @Override
    public void initView() {
        titleView = (TextView) findView(R.id.mTvName);
        timeView = (TextView) findView(R.id.mTvTime);
        contentView = (TextView) findView(R.id.mTvContent);
        // Read in initView, so noticeId is set before initData starts the request.
        noticeId = getIntent().getStringExtra("notice_Id");
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        setTitleText("公告详情");
        loadNotice();
    }

    @Override
    public void onClick(View view, int id) {
        switch (id) {
            // The back button id finishes the screen with the base activity's animation.
            case R.id.btn_back:
                finishWithAnim();
                break;
        }
    }

    private void loadNotice() {
        // The request runs on an IO thread and its result is delivered on the main thread, where
        // the views are updated.
        RetrofitManager.getInstance(this).getApi().getSystemPublication(noticeId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((ResultDto) o);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable e) {
                showToast("公告加载失败");
            }

            public void handleResult(ResultDto resultDto) {
                // A status other than 1 leaves the title, time and content empty. Errors show
                // a short message instead.
                if (resultDto.getStatus() == 1) {
                    NoticeDetailDto dto = resultDto.getResult(NoticeDetailDto.class);
                    showNotice(dto);
                }
            }
        });
    }

    private void showNotice(NoticeDetailDto dto) {
        titleView.setText(dto.getTitle());
        timeView.setText(DateUtils.formatDateTimeSeconds(dto.getRecDate()));
        //设置超链接可点击，根据消息中的电话号码，网址等
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // The message body is rendered as rich text only after the link handling is set on the
        // view.
        RichText.from(dto.getMsg()).into(contentView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

}
