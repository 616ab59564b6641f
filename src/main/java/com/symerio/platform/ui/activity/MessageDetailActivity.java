/*
 * Shows one message's send time, title and body. It fetches the current copy from the server and
 * falls back to the copy passed in the Intent when the request fails or returns a status other
 * than 1. Both paths go through buildContent, which checks whether the title is one of four
 * order-notice types and, if so, colours the order number found between square brackets.
 * buildContent leaves its decision in isHighlighted and orderNum: showContent uses them to pick
 * plain rich text or the coloured span, and onClick uses them to open the order when the body is
 * tapped.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.entity.MsgDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.ApiService;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MessageDetailActivity extends BaseActivity {
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;
    private MsgDto msgDto;
    private String msgId;
    /**
     * 订单编号
     */
    String orderNum = "";
    /**
     * 需要在消息中对"订单编号"高亮显示的类型关键字
     */
    ArrayList<String> typeKeywords = new ArrayList<>();
    /**
     * 是否对消息高亮显示
     */
    boolean isHighlighted = false;

    @Override
    public void initView() {
        titleView = (TextView) findView(R.id.tvTitle);
        timeView = (TextView) findView(R.id.tv_time);
        contentView = (TextView) findView(R.id.tv_content);
        typeKeywords.add("退货通知");
        typeKeywords.add("发货通知");
        typeKeywords.add("退款通知");
        typeKeywords.add("下单通知");
    }

    @Override
    public void initListener() {
        contentView.setOnClickListener(this);
    }

    /**
     * 加载详细数据
     */
    private void loadDetail() {
        // System messages and ordinary ones use different endpoints, and each receives msgId as
        // both of its arguments.
        ApiService apiService = RetrofitManager.getInstance(this).getAuthApi();
        (msgDto.isSystem() ? apiService.getSystemMessage(msgId, msgId) : apiService.loadMessage(msgId, msgId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showPassedInCopy();
                    }

                    public void handleResult(ResultDto resultDto) {
                        if (resultDto.getStatus() == 1) {
                            MsgDto dto = resultDto.getResult(MsgDto.class);
                            // buildContent runs twice here with the same input; a non-null result
                            // is shown as the coloured span, otherwise the raw text goes to
                            // showContent as a String.
                            showContent(dto.getRecDate(), buildContent(dto.getTitle(), dto.getText()) == null ? dto.getText() : buildContent(dto.getTitle(), dto.getText()), dto.getTitle());
                        } else {
                            showPassedInCopy();
                        }
                    }
                });

    }

    private void showPassedInCopy() {
        showContent(msgDto.getRecDate(), buildContent(msgDto.getTitle(), msgDto.getText()) == null ? msgDto.getText() : buildContent(msgDto.getTitle(), msgDto.getText()), msgDto.getTitle());
    }

    /**
     * 对消息进行高亮处理
     */
    private Spanned buildContent(String title, String content) {
        // The shared flag is reset on every call so the state of an earlier message cannot carry
        // over; the title must equal a keyword exactly.
        isHighlighted = false;
        for (String key : typeKeywords) {
            if (key.equals(title)) {
                isHighlighted = true;
                break;
            }
        }
        // Highlighting is turned back off when there is no "[" or when "]" comes before it, which
        // also covers a missing "]" because indexOf then returns -1.
        if (isHighlighted && (content.indexOf("[") < 0 || content.indexOf("]") < content.indexOf("["))) {
            isHighlighted = false;
        }
        if (isHighlighted) {
            orderNum = content.substring(content.indexOf("[") + 1, content.indexOf("]"));
            // Example: "Order [A1] shipped" sets orderNum to "A1" and renders "Order [" + green
            // "A1" + "] shipped", so the brackets stay visible around the number.
            return Html.fromHtml(content.substring(0, content.indexOf("[") + 1) + "<font color='#78CC33'>" + orderNum + "</font>" + (content.substring(content.indexOf("]"), content.length())));
        }
        orderNum = "";
        return null;
    }

    private void showContent(long recDate, Object text, String title) {
        timeView.setText("发件时间 :" + DateUtils.formatDateTimeSeconds(recDate));
        titleView.setText(title);
        // Relies on isHighlighted from the latest buildContent call: highlighted text arrives as a
        // Spanned, anything else as the raw String, and a null body leaves the content view
        // unchanged.
        if (isHighlighted) {
            if (null != text && text instanceof Spanned) {
                contentView.setText((Spanned) text);
            }
        } else {
            if (null != text && text instanceof String) {
                //设置超链接可点击，根据消息中的电话号码，网址等
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                RichText.from((String) text).into(contentView);
            }
        }
    }

    @Override
    public void initData() {
        msgDto = (MsgDto) getIntent().getSerializableExtra("MsgDto");
        // A value rendered with a trailing ".0", e.g. "42.0", becomes "42" before it is sent.
        msgId = (msgDto.getMsgId() + "").replace(".0", "");
        setTitleText("消息详情");
        loadDetail();
    }

    @Override
    public void onClick(View view, int id) {
        switch (view.getId()) {
            case R.id.tv_content:
                //若匹配了关键字段则作出相应的跳转
                if (isHighlighted) {
                    Intent intent = new Intent(MessageDetailActivity.this, OrderDetailsActivity.class);
                    intent.putExtra("orderNum", orderNum);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_detail_activity;
    }
}
