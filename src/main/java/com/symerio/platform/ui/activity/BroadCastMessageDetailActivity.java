/*
 * Shows one broadcast message. initData reads the MsgDto passed by the list screen under the
 * "MsgDto" extra, derives its id and fetches the full message. A successful reply fills title,
 * send time and content from the server copy. A non-success status or an error fills them from the
 * passed-in message instead.
 */
package com.symerio.platform.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.MsgDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BroadCastMessageDetailActivity extends BaseActivity {
    private TextView titleView, timeView, contentView;
    private MsgDto msg;
    private String msgId;

    @Override
    public int getLayoutRes() {
        return R.layout.message_detail_activity;
    }

    @Override
    public void initView() {
        titleView = (TextView) findView(R.id.tvTitle);
        timeView = (TextView) findView(R.id.tv_time);
        contentView = (TextView) findView(R.id.tv_content);
    }

    private void loadDetail() {
        // The same id is passed as both arguments of getSystemMessage.
        RetrofitManager.getInstance(this).getAuthApi().getSystemMessage(msgId, msgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    // On failure this falls back to the copy received in the Intent; msg is set in
                    // initData before loadDetail runs.
                    @Override
                    public void onError(Throwable e) {
                        timeView.setText("发件时间 :" + DateUtils.formatDate(msg.getRecDate()));
                        contentView.setText(msg.getText());
                        titleView.setText(msg.getTitle());
                    }

                    public void handleResult(ResultDto dto) {
                        if (dto.getStatus() == 1) {
                            MsgDto result = dto.getResult(MsgDto.class);
                            timeView.setText("发件时间 :" + DateUtils.formatDate(result.getRecDate()));
                            contentView.setText(result.getText());
                            titleView.setText(result.getTitle());
                        } else {
                            timeView.setText("发件时间 :" + DateUtils.formatDate(msg.getRecDate()));
                            contentView.setText(msg.getText());
                            titleView.setText(msg.getTitle());
                        }
                    }
                });
    }

    @Override
    public void initData() {
        setTitleText("广播消息详情");
        msg = (MsgDto) getIntent().getSerializableExtra("MsgDto");
        // Concatenating to a string and then removing ".0" turns an id rendered as 12.0 into "12",
        // the form sent to the server.
        msgId = (msg.getMsgId() + "").replace(".0", "");
        loadDetail();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view, int position) {

    }
}
