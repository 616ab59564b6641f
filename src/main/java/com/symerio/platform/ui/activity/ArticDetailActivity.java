/*
 * Shows one article or shared post with its comments. initView binds the bottom bar and inflates a
 * header that holds the author, title and body. initData reads the id and type from the intent,
 * wraps the comment adapter so that header scrolls as the first row, and calls loadDetail. Each
 * successful load replaces detail, refills the header and, for type 1, replaces or extends the
 * comment list. Load-more raises pageIndex, and a posted comment resets it to 1 and reloads, so
 * detail and pageIndex are the state every handler shares.
 */
package com.symerio.platform.ui.activity;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.CircleImageView;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.ArticCommentDto;
import com.symerio.platform.entity.ArticDetailDto;
import com.symerio.platform.entity.ArticleDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ArticDetailActivity extends BaseActivity {

    /**
     * Inflated with no parent in initView and added to headerWrapper, so the article body scrolls
     * with the comments as the list's first row.
     */
    private View headerView;

    private CircleImageView userHeader;
    private TextView nameView;
    private TextView timeView;
    private TextView titleView;
    private TextView contentView;
    private WebView webView;
    private LinearLayout commonLayout;
    /**
     * The comment input box (id ll_Comment), which differs from commentToggleLayout's id
     * ll_comment only by case; toggleCommentBox shows either this or commonLayout, never both.
     */
    private LinearLayout commentLayout;//评论布局
    private LinearLayout infoLayout;
    private LinearLayout bottomLayout;
    private LinearLayout zanLayout;
    private LinearLayout commentToggleLayout;
    private ImageView zanIcon;
    private EditText commentEdit;
    private TextView commitView;
    private TextView agreeView;
    private TextView commentCountView;

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private CommonAdapter<ArticCommentDto> commentAdapter;
    private HeaderAndFooterWrapper<ArticCommentDto> headerWrapper;

    /**
     * 1 selects the shared-post mode, which shows the bottom bar and fills the comment list; any
     * other value shows the article alone.
     */
    private int type = 0;

    private String articId;
    /**
     * One-based comment page: raised by load-more, lowered again if that load fails, and reset to
     * 1 after a comment posts.
     */
    private int pageIndex = 1;
    /**
     * Filled from the edit box on the submit click and sent by submitComment.
     */
    private String commentText;
    /**
     * Flipped by the toggle click and forced back to false when any comment submission gets a
     * response.
     */
    boolean commentBoxShown;//评论框是否显示


    /**
     * Stays null until the first successful load; load-more and like do nothing until it is set.
     */
    private ArticDetailDto detail;
    /**
     * Backing list handed to commentAdapter; it is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing it.
     */
    private List<ArticCommentDto> comments = new ArrayList<>();
    private Context context;

    @Override
    public void initView() {
        context = this;
        bottomLayout = (LinearLayout) findView(R.id.ll_bottom);
        zanLayout = (LinearLayout) findView(R.id.ll_zan);
        commentLayout = (LinearLayout) findView(R.id.ll_Comment);
        commonLayout = (LinearLayout) findView(R.id.ll_common);
        agreeView = (TextView) findView(R.id.tv_agree);
        commentCountView = (TextView) findView(R.id.tv_comment);
        commentToggleLayout = (LinearLayout) findView(R.id.ll_comment);
        commitView = (TextView) findView(R.id.tv_commit);
        commentEdit = (EditText) findView(R.id.et_edit);
        zanIcon = (ImageView) findView(R.id.iv_zan);

        headerView = getLayoutInflater().inflate(R.layout.artic_header, null);

        userHeader = (CircleImageView) headerView.findViewById(R.id.iv_header);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        timeView = (TextView) headerView.findViewById(R.id.tv_time);
        titleView = (TextView) headerView.findViewById(R.id.tv_articTitle);
        webView = (WebView) headerView.findViewById(R.id.webView);
        contentView = (TextView) headerView.findViewById(R.id.tv_content);
        infoLayout = (LinearLayout) headerView.findViewById(R.id.ll_info);

        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Pull-to-refresh is off; only the load-more footer is used for paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));

    }

    @Override
    public void initListener() {
        zanLayout.setOnClickListener(this);
        commentToggleLayout.setOnClickListener(this);
        commitView.setOnClickListener(this);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Before the first detail arrives there is no page count, so the spinner is just
                // ended.
                if (detail == null) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                // With a page count of 3, pulls load pages 2 and 3; a pull at page 3 ends the
                // spinner and turns load-more off.
                if (pageIndex < detail.getPageCount()) {
                    pageIndex++;
                    loadDetail();
                } else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {

        articId = getIntent().getStringExtra("id");
        // Removes every ".0" in the id, so an extra of "12.0" becomes "12".
        articId = articId.replace(".0", "");
        type = getIntent().getIntExtra("type", 0);

        if (type == 1) {
            setTitleText("分享详情");
            infoLayout.setVisibility(View.VISIBLE);
            commonLayout.setVisibility(View.VISIBLE);
        } else {
            setTitleText("文章详情");
            bottomLayout.setVisibility(View.GONE);
        }

        // Each comment row shows the nickname, the content and the portrait loaded from its URL.
        commentAdapter = new CommonAdapter<ArticCommentDto>(context, R.layout.article_comment, comments) {
            @Override
            protected void convert(ViewHolder holder, final ArticCommentDto comment, int position) {
                holder.setText(R.id.tv_name, comment.getNickName());
                holder.setText(R.id.tv_commentContent, comment.getContent());
                ImageLoader2.getInstance().loadUrl(mContext, comment.getPortraitPic(), (ImageView) holder.getView(R.id.iv_header));
            }
        };
        // The wrapper shifts item positions past the header, so later refreshes notify
        // headerWrapper rather than commentAdapter.
        headerWrapper = new HeaderAndFooterWrapper<ArticCommentDto>(commentAdapter);
        headerWrapper.addHeaderView(headerView);
        if (type == 1) {
            recyclerView.setAdapter(headerWrapper);
        } else {
            recyclerView.setAdapter(headerWrapper);
        }
        // The first load requests page 1, the initial pageIndex.
        loadDetail();
    }

    /**
     * Needs detail to be set; it runs after every successful load, so each new page also redraws
     * the header and like state.
     */
    private void fillArticle() {
        final ArticleDto article = detail.getArticle();
        nameView.setText(article.getAuthor());
        timeView.setText(DateUtils.formatDateTime(article.getCreateTime()));
        titleView.setText(article.getName());
        agreeView.setText("点赞 ("+ article.getThumbNum() + "".replace(".0", "") + ")");
        // Content from platform "APP" (any case) is shown as plain text; anything else is rendered
        // as HTML in the WebView with no base URL.
        if (ValidateUtils.isNotEmpty(article.getPlatform()) && article.getPlatform().equalsIgnoreCase("APP")) {
            contentView.setText(article.getContent());
        } else {
            contentView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, article.getContent(), "text/html", "utf-8", null);
        }
        // The like icon is only switched when a user is logged in; otherwise the layout's default
        // icon stays.
        if (ValidateUtils.isLoggedIn()) {
            zanIcon.setBackgroundResource(article.isLike() ? R.drawable.zaned : R.drawable.zan);
        }
        ImageLoader2.getInstance().loadUrl(this, article.getUserPic(), userHeader);

    }


    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.ll_zan:
            case R.id.iv_zan:
                toggleLike();
                break;
            case R.id.ll_comment:
                commentBoxShown = !commentBoxShown;
                toggleCommentBox();
                break;
            case R.id.tv_commit://发表评论
                // Checks run in order (login, empty text, emoji), and only input that passes all
                // three is submitted.
                commentText = commentEdit.getText().toString().trim();
                if (!ValidateUtils.isLoggedIn()) {
                    showToast("您当前处于未登录状态，暂时不能发表评论");
                } else if (ValidateUtils.isEmpty(commentText)) {
                    showToast("评论不能为空");
                } else if (ValidateUtils.containsEmoji(commentText)) {
                    showToast("不支持表情符号");
                } else
                    submitComment();
                break;
            default:
        }
    }

    /**
     * Reads commentBoxShown, so callers set the flag before calling it.
     */
    private void toggleCommentBox() {
        if (commentBoxShown) {
            commonLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
            commonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs a login and a loaded detail; the request passes articId in both arguments, and only a
     * status-1 reply changes the local like state.
     */
    private void toggleLike() {
        if (!ValidateUtils.isLoggedIn()) {
            showToast("请先登录！");
            return;
        }
        if (detail == null) {
            return;
        }
        RetrofitManager.getInstance(this).getAuthApi().likeArticle(articId, articId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("操作失败，请稍后重试");
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            detail.getArticle().setLike(!detail.getArticle().isLike());
                            boolean like = detail.getArticle().isLike();
                            // The count follows the new state: 5 thumbs with no like becomes liked
                            // and 6; unliking 6 gives 5.
                            detail.getArticle().setThumbNum(like ? detail.getArticle().getThumbNum() + 1 : detail.getArticle().getThumbNum() - 1);
                            int thumbNum = detail.getArticle().getThumbNum();
                            if (like) {
                                zanIcon.setBackgroundResource(R.drawable.zaned);
                            } else {
                                zanIcon.setBackgroundResource(R.drawable.zan);
                            }
                            agreeView.setText("点赞 ("+ thumbNum + "".replace(".0", "") + ")");
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    /**
     * Uses the authenticated API when logged in and the plain one otherwise, and asks for page
     * pageIndex.
     */
    private void loadDetail() {
        (ValidateUtils.isLoggedIn() ? RetrofitManager.getInstance(this).getAuthApi()
                : RetrofitManager.getInstance(this).getApi()).getArticDetail(articId, articId, pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onError(Throwable e) {
                        // Undoes the increment made by load-more so the next pull retries the same
                        // page: a failed page 3 leaves pageIndex at 2.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        refreshLayout.finishLoadMore();
                        showToast("加载失败，请稍后重试");
                    }

                    @Override
                    public void onFinished() {
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            detail = result.getResult(ArticDetailDto.class);
                            // The comment count comes from the freshly loaded page, so it updates
                            // after a new comment is posted.
                            commentCountView.setText("评论  " + detail.getArticle().getCommentsNum() + "".replace(".0", ""));
                            fillArticle();
                            // Only type 1 fills the list; in the other mode the header is the only
                            // row.
                            if (type == 1) {
                                // Page 1 replaces the list and later pages append.
                                if (pageIndex == 1) {
                                    comments.clear();
                                }
                                List<ArticCommentDto> list = detail.getCommentList();
                                if (ValidateUtils.isNotEmptyCollection(list)) {
                                    comments.addAll(list);
                                }
                                headerWrapper.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void submitComment() {
        RetrofitManager.getInstance(this).getAuthApi().commentArticle(articId, commentText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("评论发布失败，请稍后重试");
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void handleResult(ResultDto result) {
                        // The input box closes whether the post succeeded or not.
                        commentBoxShown = false;
                        toggleCommentBox();
                        if (result.getStatus() == 1) {
                            showToast("发布成功");
                            // Going back to page 1 clears the list on reload so the new comment
                            // appears, and load-more is re-enabled because earlier paging may have
                            // turned it off.
                            pageIndex = 1;
                            refreshLayout.setEnableLoadMore(true);
                            loadDetail();
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_artic_detail;
    }
}
