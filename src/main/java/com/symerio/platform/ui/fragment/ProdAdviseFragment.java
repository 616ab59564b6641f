/*
 * Shows the consultation list for the product held by the hosting ProductActivity, with filter
 * tabs, paging and a slide-in form for asking a new question. initView reads the product and
 * builds the header tabs and form; initData and initListener return early without it, so they
 * depend on initView having run first. onLoadMore fetches page pageIndex for prodId and filterType
 * into adviseList. A refresh, a tab change or a successful submission resets to page 1, while
 * load-more appends until pageCount. The submit button opens the form for logged-in users, and a
 * submission posts the question, hides the form and reloads.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.symerio.platform.R;
import com.symerio.platform.common.utils.DateUtils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.AdviseDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ProductDetailDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.LoginActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.BaseFragment;
import com.symerio.platform.widgets.AdviseFootLayout;
import com.symerio.platform.widgets.AdviseHeadLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 产品详细-咨询
 */
public class ProdAdviseFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CommonAdapter<AdviseDto> adapter;
    private EmptyWrapper emptyWrapper;
    private RefreshLayout refreshLayout;
    /**
     * 提交咨询按钮
     */
    private Button submitBtn;
    /**
     * 咨询列表头部布局
     */
    private AdviseHeadLayout headLayout;
    /**
     * 提交咨询布局
     */
    private AdviseFootLayout footLayout;
    /**
     * 总页数
     */
    private int pageCount;
    /**
     * 当前页号
     */
    private int pageIndex = 1;
    private String prodId;
    /**
     * Container from the layout that receives headLayout.
     */
    private LinearLayout headerLayout;
    /**
     * Backing list for adapter; cleared on page 1 and appended to otherwise, never reassigned.
     */
    private List<AdviseDto> adviseList = new ArrayList<>();
    /**
     * Filter sent with every list request; 0 until a header tab reports another type.
     */
    private int filterType = 0;
    private ProductDetailDto product;

    @Override
    public void initView() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        footLayout = (AdviseFootLayout) findView(R.id.foot_view);
        submitBtn = (Button) findView(R.id.btn_submit);
        submitBtn.setOnClickListener(this);

        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()).setSpinnerStyle(SpinnerStyle.Scale));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Requires the host to be a ProductActivity; any other host makes this cast throw.
        product = ((ProductActivity) getActivity()).getProduct();
        // With no product, the header and foot views are never set up. initData and initListener
        // make the same check, so they never touch the missing headLayout or an unset prodId.
        if (product == null) {
            return;
        }
        footLayout.setProductDetail(product);
        //咨询头部
        headerLayout = (LinearLayout) findView(R.id.ll_header);
        headLayout = new AdviseHeadLayout(getActivity(), product);
        // The header fills the container's width and takes its own height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        headerLayout.addView(headLayout, params);

    }


    @Override
    public void initData() {
        if (product == null) {
            return;
        }
        // Removes ".0" from the id, e.g. 123.0 becomes 123, before it is sent with list and submit
        // requests.
        prodId = product.getProdId().replace(".0", "");
        // The request starts before adapter and emptyWrapper are built; its callbacks are
        // delivered on the main thread, which is busy running this method, so they can only run
        // after both are set.
        onLoadMore();
        adapter = new CommonAdapter<AdviseDto>(getActivity(), R.layout.item_advise_product, adviseList) {
            @Override
            protected void convert(ViewHolder holder, AdviseDto dto, int position) {
                // Shows the nickname, falling back to the answering user's name when the nickname
                // is empty.
                holder.setText(R.id.mTvName, TextUtils.isEmpty(dto.getNickName()) ? dto.getAnsUserName() : dto.getNickName());
                holder.setText(R.id.mTvMember, dto.getGradeName());
                holder.setText(R.id.mTvTime, DateUtils.formatDateTimeSeconds(dto.getRecDate()));
                //用户咨询
                bindTextSection(holder, R.id.ll_msg, R.id.mTvMsg, dto.getContent());
                //用户咨询回复
                bindTextSection(holder, R.id.ll_reply, R.id.mTvReply, dto.getAnswer());
                //再次回复
                bindTextSection(holder, R.id.ll_reply_again, R.id.mTvReplyAgain, dto.getAdditional());

            }
        };
        emptyWrapper = new EmptyWrapper<AdviseDto>(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
    }

    /**
     * Hides the section first because rows are recycled, then shows it only for non-empty text;
     * null and empty text both leave it hidden.
     */
    private void bindTextSection(ViewHolder holder, int lLayoutId, int textViewId, String text) {
        holder.getView(lLayoutId).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            holder.setText(textViewId, text);
            holder.getView(lLayoutId).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        if (product == null) {
            return;
        }

        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
                pageIndex = 1;
                refreshlayout.setEnableLoadMore(true);
                onLoadMore();
            }
        });
        //上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Fetches the next page only while pageIndex is below pageCount; on the last page
                // the footer closes and load-more stays off until a refresh, tab change or
                // submission turns it back on.
                if (pageIndex < pageCount) {
                    refreshlayout.finishLoadMore(2000);
                    pageIndex++;
                    ProdAdviseFragment.this.onLoadMore();
                } else {
                    refreshlayout.finishLoadMore();
                    refreshlayout.setEnableLoadMore(false);
                }

            }
        });

        //咨询标题点击
        headLayout.setListener(new AdviseHeadLayout.OnTabSelectedListener() {
            @Override
            public void onSelected(int type) {
                filterType = type;
                refreshLayout.finishRefresh(2000);
                pageIndex = 1;
                refreshLayout.setEnableLoadMore(true);
                onLoadMore();

            }
        });

        //提交咨询监听
        footLayout.setListener(new AdviseFootLayout.OnSubmitListener() {
            @Override
            public void onSubmit(int adviseType, String content) {
                if (product == null) {
                    return;
                }
                if (ValidateUtils.isLoggedIn()) {
                    footLayout.clearContent();
                    submitAdvise(adviseType, content);
                }
            }
        });
        // Closing the form slides it out.
        footLayout.setOnCloseLinstaner(new AdviseFootLayout.OnCloseListener() {
            @Override
            public void onClose() {
                toggleFootLayout(false);
            }
        });
    }




    /**
     * 提交咨询
     *
     * @param adviseType
     * @param content
     */
    private void submitAdvise(final int adviseType, String content) {
        // Posts the question with the cleaned prodId. Success reloads page 1 so the new entry can
        // appear; onFinished refreshes the list view and hides the form, and onError shows a
        // toast.
        RetrofitManager.getInstance(getActivity()).getAuthApi().submitProductAdvise(content, prodId, adviseType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onFinished() {

                        emptyWrapper.notifyDataSetChanged();
                        toggleFootLayout(false);
                    }


                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            refreshLayout.finishRefresh(2000);
                            pageIndex = 1;
                            refreshLayout.setEnableLoadMore(true);
                            onLoadMore();
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        ResultDto result = (ResultDto) object;
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {

                        showToast("提交失败");
                    }
                });
    }
    //咨询列表
    private void onLoadMore() {

        // Uses getApi, unlike submitAdvise's getAuthApi. handleResult only edits adviseList; the
        // RecyclerView is notified in onFinished.
        RetrofitManager.getInstance(getActivity()).getApi().getAdviseList(pageIndex, prodId, filterType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onFinished() {
                        emptyWrapper.notifyDataSetChanged();
                    }


                    public void handleResult(ResultDto result) {
                        if (result.getStatus() == 1) {
                            PageSupportDto pageDto = result.getResult(PageSupportDto.class);
                            pageCount = pageDto.getPageCount();
                            if (pageIndex == 1) {
                                adviseList.clear();
                            }
                            List<AdviseDto> list = pageDto.getResultList(AdviseDto.class);
                            if (ValidateUtils.isNotEmptyCollection(list)) {
                                adviseList.addAll(list);
                            }
                        }
                    }

                    @Override
                    public void onNext(Object object) {
                        ResultDto result = (ResultDto) object;
                        handleResult(result);

                    }


                    @Override
                    public void onError(Throwable e) {
                        // Rolls back the load-more increment so the failed page is requested again
                        // next time.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        showToast("加载失败");
                    }
                });
    }

    @Override
    public void onClick(View v, int id) {
        // Reads the id from the view itself rather than the id argument. Logged-out users are sent
        // to LoginActivity instead of seeing the form.
        if (v.getId() == R.id.btn_submit) {
            if (ValidateUtils.isLoggedIn()) {
                toggleFootLayout(true);
            } else {
                startActivityWithLogin(new Intent(getActivity(), LoginActivity.class), false);
            }
        }
    }

    /**
     * 显示或隐藏提交咨询布局
     *
     * @param isVisible
     */
    private void toggleFootLayout(boolean isVisible) {
        // Showing makes the view visible before its animation; hiding makes it gone once the
        // bottom-bar exit animation ends.
        if (isVisible) {
            footLayout.setVisibility(View.VISIBLE);
        }
        // Only the exit animation gets a listener, since showing has already made the view
        // visible.
        int resAnim = 0;
        if (isVisible) {
            resAnim = R.anim.menu_bottombar_in;
        } else {
            resAnim = R.anim.menu_bottombar_out;
        }
        Animation anim = AnimationUtils.loadAnimation(getActivity(), resAnim);
        if (!isVisible) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    footLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        footLayout.startAnimation(anim);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_prod_advise;
    }


}
