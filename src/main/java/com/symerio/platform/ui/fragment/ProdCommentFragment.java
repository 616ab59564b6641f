/*
 * Shows a product's reviews in a paged list inside ProductActivity, with six filter tabs whose
 * titles get review counts appended. initData builds the tabs, fetches the counts, sets up the row
 * adapter and selects the first tab. selectTab, pull-to-refresh, load-more, onResume and an
 * EventBus event each reset or advance pageNo, then call loadComments with the current kind.
 * loadComments fills the shared evaluates list that the adapter renders through an EmptyWrapper:
 * page 1 replaces the list and later pages append to it. Taps on a row toggle a like through
 * toggleUseful, open the reply list, or open a photo viewer through showPhotos.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.DisplayUtils;
import com.symerio.platform.common.utils.FlowLayout;
import com.symerio.platform.common.utils.ImageLoader2;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.StarBar;
import com.symerio.platform.common.utils.AppUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.CommentCount;
import com.symerio.platform.entity.EventCommonBean;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ProductEvaluateDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.ui.activity.AplyListActivity;
import com.symerio.platform.ui.activity.PhotoViewActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class ProdCommentFragment extends BaseFragment {
    /**
     * 1-based page of the current kind that was last requested; reset to 1 whenever the list is
     * reloaded from the start.
     */
    private int pageNo = 1;
    /**
     * Total pages reported by the last successful comment response; it stays 0 until one arrives,
     * so a load-more before that disables itself.
     */
    private int pageCount;

    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    FlowLayout flowLayout;

    LinearLayoutManager layoutManager;
    /**
     * Tab order fixes the mapping in selectTab (index to kind) and in loadCounts (index to count
     * field).
     */
    private String[] tabTitles = {"全部评价", "好评", "中评", "差评", "晒图", "追加评价"};
    /**
     * tabViews and countViews end up holding the same six TextViews in the same order; one list is
     * used for selection styling, the other for appending counts.
     */
    private List<TextView> tabViews = new ArrayList<>();
    private List<TextView> countViews = new ArrayList<>();
    /**
     * Backing list for the adapter; loadComments and toggleUseful change it in place, then refresh
     * the screen through emptyWrapper.notifyDataSetChanged().
     */
    private List<ProductEvaluateDto> evaluates = new ArrayList<>();
    private CommonAdapter<ProductEvaluateDto> adapter;
    private EmptyWrapper emptyWrapper;
    /**
     * Reused buffer that showPhotos refills on each viewer launch.
     */
    ArrayList<String> photoUrls = new ArrayList<>();
    private String productId;
    /**
     * Side of each review thumbnail in pixels: one fifth of the screen width less 20, e.g. a width
     * of 1080 gives 216 - 20 = 196.
     */
    private int imageSize = DisplayUtils.getScreenWidth() / 5 - 20;
    /**
     * Filter string sent with every comment request; only selectTab sets it, and refresh,
     * load-more, resume and the reset event reuse it as it is.
     */
    String kind;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_comment;
    }

    @Override
    public void initView() {
        flowLayout = (FlowLayout) findView(R.id.fl_layout);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
        // Pairs with the unregister in onDestroy; registration lets resetData receive
        // EventCommonBean posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Closes the refresh header after a fixed 2000 ms rather than when the request
                // completes.
                refreshLayout.finishRefresh(2000);
                pageNo = 1;
                // Load-more may have been disabled on a last page earlier, so it is switched back
                // on for the fresh first page.
                refreshLayout.setEnableLoadMore(true);
                loadComments(kind);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances only while pages remain: with pageCount 3, pageNo 1 and 2 go on to load
                // pages 2 and 3, while pageNo 3 stops and disables load-more until a refresh or
                // tab change enables it again.
                if (pageNo < pageCount) {
                    refreshLayout.finishLoadMore(2000);
                    pageNo++;
                    loadComments(kind);
                } else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The host must be ProductActivity; the cast fails otherwise.
        productId = ((ProductActivity) getActivity()).getProductId();
        // Clears tabs from any earlier call so the six are not added twice.
        flowLayout.removeAllViews();
        LinearLayout itemLayout;
        TextView textView;
        for (int i = 0; i < tabTitles.length; i++) {
            itemLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.text_view, null);
            textView = itemLayout.findViewById(R.id.tv_prop);
            countViews.add(textView);
            // Detaches the TextView from its inflated wrapper; Android throws if a view that
            // already has a parent is added to flowLayout.
            itemLayout.removeAllViews();
            textView.setText(tabTitles[i]);
            // Copy of the loop index for the click listener, so each tab selects its own position.
            final int j = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(j);
                }
            });
            tabViews.add(textView);
            flowLayout.addView(textView);
        }
        // The counts arrive asynchronously and their callbacks are posted to the main thread, so
        // they run after this method has assigned emptyWrapper.
        loadCounts();
        adapter = new CommonAdapter<ProductEvaluateDto>(getActivity(), R.layout.prod_evaluate_item, evaluates) {
            @Override
            protected void convert(ViewHolder holder, ProductEvaluateDto dto, int position) {
                holder.setText(R.id.tvMemberName, dto.getUserName());
                holder.setText(R.id.tvAddTime, DateUtils.formatDate(dto.getAddtime()));
                holder.setText(R.id.tv_prop, dto.getAttribute());
                holder.setText(R.id.tv_replyCount, "回复 (" + dto.getReplayCounts() + ")");
                // The icon set next depends on usefulId: 0 means the current user has not liked
                // this review, and any other value shows the liked icon.
                holder.setText(R.id.tv_zanCount, "点赞 (" + dto.getUsefulCounts() + ")");
                ((ImageView) holder.getView(R.id.iv_zan)).setBackgroundResource(dto.getUsefulId() == 0 ?
                        R.drawable.zan : R.drawable.zaned);
                // Service reviews show the reservation time, item and attribute; other reviews
                // show the purchase time and hide the two service fields.
                if (dto.isService()) {
                    holder.setText(R.id.tv_buyTime, "服务时间：" + DateUtils.formatDate(dto.getReserveTime()));
                    holder.getView(R.id.tvServiceName).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tvServiceType).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tvServiceName, "预约服务：" + dto.getReserveItem());
                    holder.setText(R.id.tvServiceType, dto.getReserveAttr());
                } else {
                    holder.setText(R.id.tv_buyTime, "购买时间：" + DateUtils.formatDate(dto.getBuyTime()));
                    holder.getView(R.id.tvServiceName).setVisibility(View.GONE);
                    holder.getView(R.id.tvServiceType).setVisibility(View.GONE);
                }
                // A missing score falls back to 0 stars.
                int index = ValidateUtils.isNotEmptyObject(dto.getScore()) ? dto.getScore() : 0;
                ((StarBar) holder.getView(R.id.rbStar)).setStarMark(index);
                holder.setText(R.id.tvContent, dto.getContent());
                LinearLayout llImgDetail = holder.getView(R.id.ll_imgDetail);
                llImgDetail.removeAllViews();
                if (ValidateUtils.isNotEmpty(dto.getPhotos())) {
                    String photos = dto.getPhotos();
                    llImgDetail.setVisibility(View.VISIBLE);
                    // Photos come as one comma-separated string; e.g. "a.jpg,b.jpg" gives two
                    // thumbnails, and tapping the second calls showPhotos(1, p).
                    String[] p = photos.split("[,]");
                    for (int i = 0; i < p.length; i++) {
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                        imageView.setPadding(10, 10, 10, 10);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader2.getInstance().loadUrl(getActivity(), p[i], imageView);
                        llImgDetail.addView(imageView);
                        final int j = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPhotos(j, p);
                            }
                        });
                    }
                }
                // The shop reply is rendered as HTML behind a red label; the reply text is
                // appended to the markup as received.
                if (ValidateUtils.isNotEmpty(dto.getShopReplyContent())) {
                    LinearLayout llReply = holder.getView(R.id.ll_reply);
                    llReply.setVisibility(View.VISIBLE);
                    TextView tvReply = holder.getView(R.id.tv_reply);
                    tvReply.setText(Html.fromHtml("<font color='red'>掌柜的回复：   </font>" + dto.getShopReplyContent()));
                } else {
                    holder.getView(R.id.ll_reply).setVisibility(View.GONE);
                }
                if (ValidateUtils.isNotEmpty(dto.getAddContent())) {
                    LinearLayout llAdd = holder.getView(R.id.ll_add);
                    // Follow-up text is shown only when addStatus is 1; for any other status the
                    // section is hidden and its text emptied.
                    if (dto.getAddStatus() == 1) {
                        llAdd.setVisibility(View.VISIBLE);
                        TextView tvAddContent = holder.getView(R.id.tvAddContent);
                        tvAddContent.setText(Html.fromHtml("<font color='red'>用户追加评论：   </font>" + dto.getAddContent()));
                    } else {
                        llAdd.setVisibility(View.GONE);
                        TextView tvAddContent = holder.getView(R.id.tvAddContent);
                        tvAddContent.setText("");
                    }
                } else {
                    holder.getView(R.id.ll_add).setVisibility(View.GONE);
                }
                LinearLayout addImgDetail = holder.getView(R.id.ll_imgAddDetail);
                addImgDetail.removeAllViews();
                if (ValidateUtils.isNotEmpty(dto.getAddPhotos())) {
                    addImgDetail.setVisibility(View.VISIBLE);
                    // Follow-up photos use the same comma splitting, sizing and viewer as the main
                    // photos, but go into their own container.
                    final String[] p = dto.getAddPhotos().split("[,]");
                    for (int i = 0; i < p.length; i++) {
                        ImageView imageView = new ImageView(getActivity());
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                        imageView.setPadding(10, 10, 10, 10);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader2.getInstance().loadUrl(getActivity(), p[i], imageView);
                        addImgDetail.addView(imageView);
                        final int j = i;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showPhotos(j, p);
                            }
                        });
                    }
                }
                if (ValidateUtils.isNotEmpty(dto.getAddShopReplyContent())) {
                    LinearLayout llReply = holder.getView(R.id.ll_addReply);
                    llReply.setVisibility(View.VISIBLE);
                    TextView tvReply = holder.getView(R.id.tv_Addreply);
                    tvReply.setText(Html.fromHtml("<font color='red'>掌柜的回复：   </font>" + dto.getAddShopReplyContent()));
                } else {
                    holder.getView(R.id.ll_addReply).setVisibility(View.GONE);
                }
                // Reviews without a portrait get a local drawable instead of a network load.
                if (TextUtils.isEmpty(dto.getPortrait())) {
                    ((ImageView) holder.getView(R.id.ivMemberAvatar)).setImageResource(R.drawable.default_banner);
                } else {
                    ImageLoader2.getInstance().loadUrl(getActivity(), dto.getPortrait(), (ImageView) holder.getView(R.id.ivMemberAvatar));
                }
                holder.setOnClickListener(R.id.tv_zanCount, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Liking needs a signed-in user; guests get a toast and no request is
                        // sent.
                        if (!ValidateUtils.isLoggedIn()) {
                            showToast("您的账号未登录，不能点赞");
                            return;
                        }
                        // position is the adapter position at bind time; handleResult in
                        // toggleUseful checks that it still refers to this review before changing
                        // anything.
                        toggleUseful(dto.getId(), position);
                    }
                });
                holder.setOnClickListener(R.id.tv_replyCount, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), AplyListActivity.class);
                        intent.putExtra("commentId", dto.getId());
                        // Request code 1. Coming back from the reply list resumes this fragment,
                        // and onResume then reloads page 1, so reply counts update.
                        startActivityForResultWithAnim(intent, 1);
                    }
                });
            }
        };
        // EmptyWrapper shows the empty_view layout while evaluates is empty; all refreshes call
        // notifyDataSetChanged on the wrapper rather than on adapter.
        emptyWrapper = new EmptyWrapper<>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        // Must run after emptyWrapper is assigned, because the onFinished callback of loadComments
        // uses it.
        selectTab(0);
        tabViews.get(0).setSelected(true);
        tabViews.get(0).setTextColor(getActivity().getResources().getColor(R.color.colorSelect));
    }

    private void toggleUseful(String id, final int position) {
        // Every ".0" is removed from the id before it goes to the authenticated API, e.g. "125.0"
        // becomes "125".
        RetrofitManager.getInstance(getActivity()).getAuthApi().toggleCommentUseful(id.replace(".0", ""))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto)o);
                    }

                    // position was captured when the row was bound. If evaluates has been cleared
                    // or reloaded since then, it may point to a different item or be out of range,
                    // so nothing is changed unless the item there still has this id.
                    public void handleResult(ResultDto data) {
                        if (data.getStatus() == 1) {
                            if (position >= evaluates.size() || !id.equals(evaluates.get(position).getId())) {
                                return;
                            }
                            // The request toggles the like, so the local copy flips too: usefulId
                            // 0 with 4 likes becomes usefulId 1 with 5, and the next success turns
                            // it back.
                            if (evaluates.get(position).getUsefulId() == 0) {
                                evaluates.get(position).setUsefulId(1);
                                evaluates.get(position).setUsefulCounts(evaluates.get(position).getUsefulCounts() + 1);
                            } else {
                                evaluates.get(position).setUsefulId(0);
                                evaluates.get(position).setUsefulCounts(evaluates.get(position).getUsefulCounts() - 1);
                            }
                            emptyWrapper.notifyDataSetChanged();
                        } else {
                            // A non-success status shows the server message and leaves the local
                            // like state unchanged.
                            AppUtils.showCenterToast(getActivity(), data.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void selectTab(int index) {
        // Indexes 0 to 5 map to the server's kind filters in tabTitles order.
        switch (index) {
            case 0:
                kind = "all";
                break;
            case 1:
                kind = "good";
                break;
            case 2:
                kind = "medium";
                break;
            case 3:
                kind = "poor";
                break;
            case 4:
                kind = "photo";
                break;
            case 5:
                kind = "append";
                break;
        }
        // Every tab goes back to the normal color before the chosen one is highlighted, so only
        // one tab looks selected.
        for (TextView textView : tabViews) {
            textView.setSelected(false);
            textView.setTextColor(getActivity().getResources().getColor(R.color.text));
        }
        tabViews.get(index).setSelected(true);
        tabViews.get(index).setTextColor(getActivity().getResources().getColor(R.color.colorSelect));
        // A tab switch always restarts at page 1 with load-more enabled, so the old kind's rows
        // are cleared when the response arrives.
        pageNo = 1;
        refreshLayout.setEnableLoadMore(true);
        loadComments(kind);
    }

    private void loadCounts() {
        // Signed-in users go through the authenticated API and guests through the public one;
        // loadComments makes the same choice.
        RetrofitManager manager = RetrofitManager.getInstance(getActivity());
        (ValidateUtils.isLoggedIn() ? manager.getAuthApi() : manager.getApi()).getCommentCount(productId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto)o);
                    }

                    @Override
                    public void onFinished() {
                        emptyWrapper.notifyDataSetChanged();
                    }

                    public void handleResult(ResultDto data) {
                        Logger.d("商品详情-评价数量：" + JsonUtils.toJson(data));
                        if (data.getStatus() == 1) {
                            CommentCount count = data.getResult(CommentCount.class);
                            // Order must match tabTitles: total, high for good, medium, low for
                            // poor, photo, append.
                            String text[] = {
                                    "(" + count.total + ")",
                                    "(" + count.high + ")",
                                    "(" + count.medium + ")",
                                    "(" + count.low + ")",
                                    "(" + count.photo + ")",
                                    "(" + count.append + ")",
                            };
                            for (int i = 0; i < text.length; i++) {
                                TextView textView = countViews.get(i);
                                // Appends to the title set in initData, e.g. "好评" with a count of
                                // 12 becomes "好评(12)"; initData calls this once, after it rebuilds
                                // the titles.
                                textView.setText(textView.getText() + text[i]);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void loadComments(String kind) {
        // Snapshot of the page this request asks for; onError uses it to tell whether pageNo has
        // moved on since.
        final int requestedPage = pageNo;
        RetrofitManager manager = RetrofitManager.getInstance(getActivity());
        (ValidateUtils.isLoggedIn() ? manager.getAuthApi() : manager.getApi()).getProductComments(productId, pageNo, kind)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto)o);
                    }

                    @Override
                    public void onFinished() {
                        // Runs on completion, so the list or the empty view reflects whatever
                        // handleResult changed.
                        emptyWrapper.notifyDataSetChanged();
                    }

                    public void handleResult(ResultDto data) {
                        Logger.d("商品详情-评价数据：" + JsonUtils.toJson(data));
                        if (data.getStatus() == 1) {
                            PageSupportDto pageDto = data.getResult(PageSupportDto.class);
                            // pageCount is taken from each response and bounds the next load-more.
                            pageCount = pageDto.getPageCount();
                            // Page 1 replaces the list; later pages append to it.
                            if (pageNo == 1)
                                evaluates.clear();
                            // This local shadows the field, hence the qualified
                            // ProdCommentFragment.this.evaluates below.
                            List<ProductEvaluateDto> evaluates = pageDto.getResultList(ProductEvaluateDto.class);
                            if (ValidateUtils.isNotEmptyCollection(evaluates))
                                ProdCommentFragment.this.evaluates.addAll(evaluates);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more rolls pageNo back, so the next load-more asks for the
                        // same page again; e.g. a failed page 3 leaves pageNo at 2. Nothing is
                        // undone if the page was 1 or a reset has changed pageNo since.
                        if (pageNo == requestedPage && pageNo > 1) {
                            pageNo--;
                        }
                    }
                });
    }

    private void showPhotos(int index, String[] p) {
        // The viewer gets every URL of the tapped group as a JSON list plus the tapped index, so
        // it can open on that image.
        photoUrls.clear();
        for (int i = 0; i < p.length; i++) {
            photoUrls.add(p[i]);
        }
        Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
        intent.putExtra("url", JsonUtils.listToJson(photoUrls));
        intent.putExtra("currentPosition", index);
        startActivityWithLogin(intent, false);
    }

    @Override
    public void onClick(View view, int i) {

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void resetData(EventCommonBean bean) {
        // Only events tagged 7 reload page 1 of the current kind; this method ignores other tags.
        if (bean.tag == 7) {
            pageNo = 1;
            loadComments(kind);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 of the current kind, which also refreshes the list after
        // returning from the reply list or the photo viewer.
        pageNo = 1;
        loadComments(kind);
    }
}
