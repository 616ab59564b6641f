/*
 * Shows the paged replies under one comment and lets a logged-in user reply either to the comment
 * itself or to one of its replies. initData reads the comment id, starts loadReplies and binds the
 * shared replies list to an adapter wrapped in an EmptyWrapper. loadReplies fills that list page
 * by page: pageNo decides whether the list is cleared or appended, and the server's pageCount
 * decides when load-more stops. The reply box's hint doubles as a mode flag: a hint starting with
 * "回复" means the next send goes to replyTarget, and the back key and back button first clear that
 * mode. After a successful send, pageNo is reset to 1 and the list is reloaded.
 */
package com.symerio.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ReplyDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回复列表
 */
public class AplyListActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Backs the adapter directly, so loadReplies changes this same list object instead of
     * replacing it, and then notifies the wrapper.
     */
    private List<ReplyDto> replies = new ArrayList<ReplyDto>();
    /**
     * One-based page index sent as curPageNO; page 1 means a fresh list rather than an appended
     * page.
     */
    private int pageNo = 1;
    /**
     * Total pages reported by the last successful load; it stays 0 until then, so a load-more
     * before any response just ends loading.
     */
    private int pageCount;
    LinearLayoutManager layoutManager;
    private CommonAdapter<ReplyDto> adapter;
    private EmptyWrapper emptyWrapper;
    private TextView sendView;
    private EditText replyInput;
    private String commentId;
    /**
     * Reused by every request: each sender clears it and puts only its own keys.
     */
    Map<String, String> params = new HashMap<String, String>();
    /**
     * Reply chosen by tapping its reply link; only used while the hint is in reply mode.
     */
    ReplyDto replyTarget;//哟啊回复的目标
    private Context context;

    @Override
    public int getLayoutRes() {
        // Kept so the anonymous click and network callbacks can show toasts against this activity.
        context = this;
        return R.layout.activity_apply_list;
    }

    @Override
    public void initView() {
        sendView = findView(R.id.tv_reply);
        replyInput = findView(R.id.et_reply);
        //刷新
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void initListener() {
        sendView.setOnClickListener(this);
        //下拉刷新，上拉加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // The animation is timed; it is not tied to when the request completes.
                layout.finishRefresh(2000);//2秒后收刷新动画
                pageNo = 1;
                layout.setEnableLoadMore(true);
                loadReplies();

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Example with pageCount 3: pulls load pages 2 and 3, and the next pull finds 3 <
                // 3 false and disables load-more until a refresh re-enables it.
                if (pageNo < pageCount) {
                    layout.finishLoadMore(2000);//2秒后收刷新动画
                    pageNo++;
                    loadReplies();
                } else {
                    //结束加载
                    layout.finishLoadMore();
                    layout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        setTitleText("回复");
        // The intent must carry a "commentId" string; without it the replace call on the next line
        // throws.
        commentId = getIntent().getStringExtra("commentId");
        // For example "12.0" becomes "12", so the id is sent as an integer string.
        commentId = commentId.replace(".0","");//去掉末尾小数点
        // The response is delivered through the main-thread scheduler, after initData has finished
        // building emptyWrapper, which onFinished then uses.
        loadReplies();
        adapter = new CommonAdapter<ReplyDto>(this, R.layout.comment_reply_item, replies) {
            @Override
            protected void convert(ViewHolder holder, final ReplyDto reply, int i) {
                holder.setText(R.id.tv_nick, reply.getReplyUserName());
                // Replies to another reply are shown as "回复name:content"; direct replies show only
                // their content.
                if (ValidateUtils.isNotEmpty(reply.getParentUserName())) {
                    holder.setText(R.id.tv_childReply, "回复" + reply.getParentUserName() + ":" + reply.getReplyContent());
                } else {
                    holder.setText(R.id.tv_childReply, reply.getReplyContent());
                }

                holder.setText(R.id.tv_childReplyTime, DateUtils.formatDateTimeSeconds(reply.getReplyTime()));
                // Without a portrait URL a local drawable is used, so no load is attempted.
                if(TextUtils.isEmpty(reply.getPortrait())){
                    ((ImageView)holder.getView(R.id.iv_adavter)).setImageResource(R.drawable.default_banner);
                }else{
                    ImageLoader2.getInstance().loadUrl(AplyListActivity.this, reply.getPortrait(), (ImageView) holder.getView(R.id.iv_adavter));
                }
                holder.setOnClickListener(R.id.tv_commentReply, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only logged-in users may enter reply mode; unlike the send button, this
                        // only toasts and does not open login.
                        if(!ValidateUtils.isLoggedIn()){
                            AppUtils.showCenterToast(context, "您的账户还未登录，不能发表评论！");
                            return;
                        }
                        // Setting the hint to start with "回复" is what later routes the send button
                        // to sendChildReply for this reply.
                        replyTarget = reply;
                        replyInput.setHint("回复" + reply.getReplyUserName() + ":");//显示提示
                        replyInput.setFocusable(true);//获取焦点
                        replyInput.requestFocus();
                    }
                });
            }

        };
        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);

    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_back:
                // The first back press only leaves reply mode by restoring the default hint; a
                // press when not in reply mode closes the activity.
                if(replyInput.getHint().toString().startsWith("回复")){
                    replyInput.setHint("请输入回复内容");
                }else{
                    finishWithAnim();
                }
                break;
            case R.id.tv_reply:
                // Guests are sent to the login screen instead of posting.
                if (!ValidateUtils.isLoggedIn()) {
                    AppUtils.showCenterToast(this, "您的账户还未登录，不能发表评论！");
                    startActivityWithLogin(new Intent(this, LoginActivity.class), false);
                    return;
                }
                // The hint prefix, not replyTarget, selects the mode; replyTarget is only set from
                // an item click, which is also the only place the hint gets this prefix here.
                if (replyInput.getHint().toString().startsWith("回复")) {
                    sendChildReply(replyTarget.getId().replace(".0", ""));//根据id回复
                } else {
                    //直接回复
                    sendReply();
                }
                break;
        }
    }

    /**
     * 发送回复
     */
    private void sendReply() {
        // Both empty and whitespace-only input are rejected, since the text is trimmed first.
        if (ValidateUtils.isEmpty(replyInput.getText().toString().trim())) {
            AppUtils.showCenterToast(this, "回复内容不能为空！");
            return;
        }
        // Input with emoji is refused locally before any request is made.
        if(ValidateUtils.containsEmoji(replyInput.getText().toString().trim())){
            AppUtils.showCenterToast(this, "回复内容不支持表情符号！");
            return;
        }
        params.clear();
        // Targets the comment itself, as opposed to parentReplyId in sendChildReply.
        params.put("prodComId", commentId);
        params.put("replyText", replyInput.getText().toString().trim());
        RetrofitManager.getInstance(this).getAuthApi().replyComment(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onFinished() {
            }

            public void handleResult(ResultDto result) {
                // Status 1 is the success case; anything else shows the server's message and keeps
                // the typed text.
                if (result.getStatus() == 1) {
                    replyInput.clearFocus();
                    replyInput.setText("");
                    // Reloads from the first page so the list is replaced instead of appended.
                    pageNo = 1;
                    // A previous load may have turned load-more off at the last page, so it is
                    // turned back on for the reloaded list.
                    refreshLayout.setEnableLoadMore(true);
                    loadReplies();
                } else {
                    AppUtils.showCenterToast(context, result.getMsg());
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResultDto)o);
            }

            @Override
            public void onError(Throwable e) {
                AppUtils.showCenterToast(context, "回复失败，请检查网络！");
            }
        });

    }

    /**
     * 发送子回复
     */
    private void sendChildReply(String parentReplyId) {
        if (ValidateUtils.isEmpty(replyInput.getText().toString().trim())) {
            AppUtils.showCenterToast(this, "回复内容不能为空！");
            return;
        }
        if(ValidateUtils.containsEmoji(replyInput.getText().toString().trim())){
            AppUtils.showCenterToast(this, "回复内容不支持表情符号！");
            return;
        }
        params.clear();
        // The id comes from replyTarget with ".0" removed by onClick.
        params.put("parentReplyId", parentReplyId);
        params.put("replyText", replyInput.getText().toString().trim());
        RetrofitManager.getInstance(this).getAuthApi().replyParent(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onFinished() {
            }

            public void handleResult(ResultDto result) {
                if (result.getStatus() == 1) {
                    replyInput.clearFocus();
                    replyInput.setText("");
                    // Leaves reply mode, so the next send goes back to the comment itself.
                    replyInput.setHint("请输入回复内容");
                    // Same reset as in sendReply: page 1 clears the list before the fresh replies
                    // are added.
                    pageNo = 1;
                    refreshLayout.setEnableLoadMore(true);
                    loadReplies();
                } else {
                    AppUtils.showCenterToast(context, result.getMsg());
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResultDto)o);
            }

            @Override
            public void onError(Throwable e) {
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In reply mode the back key is consumed to restore the default hint; otherwise the normal
        // back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK&&replyInput.getHint().toString().startsWith("回复")) {
            replyInput.setHint("请输入回复内容");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests page pageNo of the comment's replies and merges it into replies, replacing the list
     * for page 1 and appending for later pages.
     */
    private void loadReplies() {
        params.clear();
        params.put("prodComId", commentId);
        params.put("curPageNO", pageNo + "");
        RetrofitManager.getInstance(this).getApi().listCommentReplies(params).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onFinished() {
                // Redraws through the wrapper, so it shows empty_view whenever replies is empty.
                emptyWrapper.notifyDataSetChanged();
            }

            public void handleResult(ResultDto result) {
                // A failed status leaves both the list and pageCount unchanged.
                if (result.getStatus() == 1) {
                    PageSupportDto pageSupportDto = result.getResult(PageSupportDto.class);
                    pageCount = pageSupportDto.getPageCount();
                    // Clearing only after a successful response keeps the old rows visible while a
                    // refresh is in flight.
                    if (pageNo == 1) {
                        replies.clear();
                    }
                    List temp = pageSupportDto.getResultList(ReplyDto.class);
                    // An empty or missing page adds nothing, but on page 1 the list has already
                    // been cleared.
                    if (ValidateUtils.isNotEmptyCollection(temp)) {
                        replies.addAll(temp);
                    }
                }
            }

            @Override
            public void onNext(Object object) {
                handleResult((ResultDto)object);
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }
}
