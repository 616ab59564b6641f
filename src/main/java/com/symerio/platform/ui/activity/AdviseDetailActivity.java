/*
 * Shows one consultation. The advise id, product id and picture URL come from the intent, and
 * initData fetches the detail by that id. On a status-1 reply, showAdviseDetail fills in the
 * product name, the formatted record time and three text sections, and it hides each section whose
 * text is empty. A failed request shows a toast, while any other status leaves the screen as laid
 * out.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.entity.AdviseDetailDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 在线咨询详情
 */
public class AdviseDetailActivity extends BaseActivity {
    private ImageView picImage;
    private TextView titleText, timeText, contentText, replyText, replyAgainText;
    private LinearLayout msgLayout, replyLayout, replyAgainLayout;

    private String adviseId, prodId, picUrl;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_advise_detail;
    }

    @Override
    public void initView() {
        picImage = findView(R.id.iv_pic);
        titleText = findView(R.id.mTitle);
        timeText = findView(R.id.mTvTime);
        contentText = findView(R.id.mTvMsg);
        replyText = findView(R.id.mTvReply);
        replyAgainText = findView(R.id.mTvReplyAgain);
        msgLayout = findView(R.id.ll_msg);
        replyLayout = findView(R.id.ll_reply);
        replyAgainLayout = findView(R.id.ll_reply_again);

        // loadAdviseDetail and onClick both use these three values, so they have to be read before
        // either runs.
        adviseId = getIntent().getStringExtra("advise_Id");
        prodId = getIntent().getStringExtra("prodId");
        picUrl = getIntent().getStringExtra("pic");

    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        setTitleText("咨询详情");
        loadAdviseDetail();
    }

    @Override
    public void onClick(View view, int id) {
        switch (id) {
            case R.id.btn_back:
                finishWithAnim();
                break;
            case R.id.ll_shop:
                // Opens ProductActivity with prodId under the "id" extra, going through
                // startActivityWithLogin.
                Intent intent = new Intent(this, ProductActivity.class);
                intent.putExtra("id", prodId);
                startActivityWithLogin(intent, false);
                break;
        }
    }

    private void loadAdviseDetail() {
        RetrofitManager.getInstance(this).getAuthApi().getAdviseDetail(adviseId).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        onResult((ResultDto) o);
                    }

                    // Helper called from onNext. Only status 1 renders; any other status shows
                    // nothing and raises no toast.
                    public void onResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            AdviseDetailDto detailDto = result.getResult(AdviseDetailDto.class);
                            showAdviseDetail(detailDto);
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors show a retry toast, and the views stay as laid out.
                        showToast("加载失败，请稍后重试");
                    }
                });
    }

    private void showAdviseDetail(AdviseDetailDto detail) {
        // The picture comes from the "pic" intent extra, not from the reply.
        ImageLoader2.getInstance().loadUrl(this, picUrl, picImage);
        titleText.setText(detail.getProdName());
        timeText.setText("咨询时间：" + DateUtils.formatDateTimeSeconds(detail.getRecDate()));
        // The message, the answer and the follow-up each have their own section. For example, when
        // the answer text is empty, only the reply section is hidden.
        setTextOrHide(msgLayout, contentText, detail.getContent());
        setTextOrHide(replyLayout, replyText, detail.getAnswer());
        setTextOrHide(replyAgainLayout, replyAgainText, detail.getAdditional());

    }

    private void setTextOrHide(LinearLayout layout, TextView textView, String value) {
        // Hiding first means a null or empty value always ends up GONE, since TextUtils.isEmpty
        // treats null as empty. A non-empty value sets the text and shows the section.
        layout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
            layout.setVisibility(View.VISIBLE);
        }
    }
}
