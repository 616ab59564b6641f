/*
 * Shows a two-pane category browser: a left list of top-level categories and a right grid with
 * sticky-style group headers showing the selected category's children, all filled from one network
 * request. initView binds views and adapters, initListener wires the clicks and pull-to-refresh,
 * and initData creates the lists and sends the first request. Each successful response is hashed,
 * and only a changed hash replaces categories and calls onLoadMore. onLoadMore restores the
 * selected left entry and fills the grid through updateRightItems. isRefreshing is shared between
 * the refresh listener and the request callbacks, so the refresh header is closed only when a pull
 * started the request.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.symerio.platform.R;
import com.symerio.platform.adapter.CategoryGridAdapter;
import com.symerio.platform.adapter.CategoryListAdapter;
import com.symerio.platform.common.utils.JsonUtils;
import com.symerio.platform.common.utils.Md5Utils;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.CategoryDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.ProductListActivity;
import com.symerio.platform.ui.activity.SearchActivity;
import com.symerio.platform.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CategrayFragment extends BaseFragment {
    private ListView leftListView;//左边listview
    private StickyGridHeadersGridView rightGridView;//右边gridview
    private CategoryListAdapter menuAdapter;//左边菜单适配器
    private CategoryGridAdapter gridAdapter;//右边内容适配器
    private TextView imButton;
    private LinearLayout searchLayout;
    private LinearLayout errorLayout;

    /**
     * Kept across reloads. onLoadMore selects this same index again in the newly received list,
     * or the first entry when the index is beyond the new list.
     */
    private int selectedIndex = 0;//逻辑参数判断默认点击的左边菜单
    private RefreshLayout refreshLayout;
    /**
     * Set only by the pull-to-refresh listener; requests started by initData or the retry button
     * leave it false, so their completion never calls finishRefresh.
     */
    private boolean isRefreshing = false;
    /**
     * Top-level entries from the latest accepted response, replaced whole each time; onLoadMore
     * also copes with it being null.
     */
    private List<CategoryDto> categories;
    /**
     * Children of the selected left entry, the same list handed to gridAdapter; the grid click
     * handler rebuilds positions from it.
     */
    private List<CategoryDto> currentChildren;
    /**
     * Scratch list rebuilt on each grid click to map a grid position back to a category, padding
     * blanks included.
     */
    private List<CategoryDto> rightItems;

    /**
     * Only binds views and adapters. Click and refresh listeners are attached in initListener.
     */
    @Override
    public void initView() {
        imButton = (TextView) findView(R.id.btnIm);
        searchLayout = (LinearLayout) findView(R.id.ll_search);
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        // The request has no paging, so only pull-down refresh is offered.
        refreshLayout.setEnableLoadMore(false);
        leftListView = (ListView) findView(R.id.category_left_lstv);
        rightGridView = (StickyGridHeadersGridView) findView(R.id.category_right_gdvv);
        // Group headers scroll away with the content instead of pinning at the top.
        rightGridView.setAreHeadersSticky(false);
        menuAdapter = new CategoryListAdapter(getActivity());
        gridAdapter = new CategoryGridAdapter(getActivity());
        rightGridView.setAdapter(gridAdapter);
        leftListView.setAdapter(menuAdapter);
    }

    @Override
    public void initListener() {
        imButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the entry that is already selected does nothing, which avoids
                // rebuilding the grid.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    menuAdapter.setSelectedPosition(position);
                    menuAdapter.notifyDataSetChanged();
                    // Indexing categories by the clicked position relies on the menu showing this
                    // same list, which onLoadMore keeps by passing this reference to menuAdapter.
                    showRightItems(categories.get(position).getChildrenList());
                }
            }
        });

        rightGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the flat list the grid is taken to show: each group's children, then
                // blanks so every group fills whole rows of 3, so the clicked position indexes the
                // same cell here.
                rightItems.clear();
                for (CategoryDto category : currentChildren) {
                    if (ValidateUtils.isNotEmptyCollection(category.getChildrenList())) {
                        long id2 = category.getId();
                        String title = category.getName();

                        for (CategoryDto child : category.getChildrenList()) {
                            // Children carry their group's id and name, and the blanks below copy
                            // them so padding is tagged with the same group.
                            child.setIdentfy(id2);
                            child.setParent(title);
                            rightItems.add(child);
                        }

                        //每行3个，不足3个补空白
                        int seg = rightItems.size() % 3;
                        // 是否存在空白区域
                        int blankSize = (seg == 0 ? 0 : 3 - seg);
                        for (int i = 0; i < blankSize; i++) {
                            CategoryDto blank = new CategoryDto();
                            blank.setBlank(true);
                            blank.setIdentfy(id2);
                            blank.setParent(title);
                            rightItems.add(blank);
                        }

                    } else {
                        //没有子分类全部空白
                        for (int i = 0; i < 3; i++) {
                            CategoryDto blank = new CategoryDto();
                            blank.setBlank(true);
                            blank.setIdentfy(0L);
                            blank.setParent("");
                            rightItems.add(blank);
                        }
                    }
                }

                // Blank cells are ignored; a real child opens ProductListActivity with its id
                // passed as a string extra.
                if (ValidateUtils.isNotEmptyCollection(rightItems) && !rightItems.get(position).isBlank()) {
                    long id2 = rightItems.get(position).getId();
                    Intent intent = new Intent(getActivity(), ProductListActivity.class);
                    intent.putExtra("id", id2 + "");
                    startActivity(intent);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Marks this request as pull-started so a request callback closes the header.
                isRefreshing = true;
                requestCategories();
            }
        });
    }

    /**
     * Points currentChildren at the given list and refills the grid adapter; a null or empty list
     * clears the grid and leaves it empty.
     */
    protected void showRightItems(List<CategoryDto> childrenList) {
        // 更新当前显示子列表
        currentChildren = childrenList;
        gridAdapter.clear();
        if (ValidateUtils.isEmptyCollection(childrenList)) {
            gridAdapter.notifyDataSetChanged();
            return;
        }

        gridAdapter.addCategories(childrenList);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * MD5 of the JSON of the last applied response; a new response with an equal hash leaves the
     * screen untouched.
     */
    private String lastDataHash = "";

    @Override
    public void initData() {
        // These lists must exist before any callback, since the grid click handler and the request
        // callbacks read them.
        categories = new ArrayList<>();
        currentChildren = new ArrayList<>();
        rightItems = new ArrayList<>();
        requestCategories();
    }

    private void requestCategories() {
        // The request runs on the io scheduler and results arrive on the main thread, so
        // handleResult and onLoadMore may touch views.
        RetrofitManager.getInstance(getActivity()).getApi().getCategoryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((ResultDto) result);
                    }

                    @Override
                    public void onFinished() {
                        // onFinished and onError both close the header only for pull-started
                        // requests and reset the flag for the next pull.
                        if (isRefreshing) {
                            refreshLayout.finishRefresh();
                            isRefreshing = false;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (isRefreshing) {
                            refreshLayout.finishRefresh();
                            isRefreshing = false;
                        }
                    }

                    public void handleResult(ResultDto data) {
                        // Only status 1 is applied; because the whole ResultDto is hashed, a
                        // change in any of its fields, not only the list, triggers a reload.
                        if (data.getStatus() == 1) {
                            String dataHash = Md5Utils.md5(JsonUtils.toJson(data));
                            // 数据未变化时不刷新界面
                            if (!lastDataHash.equals(dataHash)) {
                                lastDataHash = dataHash;
                                categories = data.getResultList(CategoryDto.class);
                                // 加载数列
                                onLoadMore();
                            }
                        }
                    }
                });
    }

    /**
     * Hands the new list to the left menu, clamps the kept index, highlights it and fills the
     * grid; e.g. selectedIndex 5 with 3 new entries becomes 0.
     */
    protected void onLoadMore() {
        menuAdapter.setCategories(categories);
        if (categories == null || selectedIndex >= categories.size()) {
            selectedIndex = 0;
        }
        menuAdapter.setSelectedPosition(selectedIndex);
        // With a null or empty list the grid is not touched and keeps showing the previous
        // children.
        if (categories != null && categories.size() > 0) {
            //会先定位到某一个选项
            updateRightItems(categories.get(selectedIndex).getChildrenList());
        }
    }


    /**
     * Like showRightItems, an empty list clears the grid and leaves it empty, while
     * currentChildren points at the empty list.
     */
    protected void updateRightItems(List<CategoryDto> categoryList) {
        currentChildren = categoryList;
        gridAdapter.clear();
        if (ValidateUtils.isEmptyCollection(currentChildren)) {
            gridAdapter.notifyDataSetChanged();
            return;
        }
        gridAdapter.addCategories(currentChildren);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v, int position) {
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.btnIm:
                // Opens ProductListActivity without the id extra that grid clicks pass.
                it.setClass(getActivity(), ProductListActivity.class);
                startActivity(it);
                break;

            case R.id.ll_search:
                //搜索
                startActivityWithLogin(new Intent(getActivity(), SearchActivity.class), false);
                break;

            case R.id.tv_load_again:
                // Retry hides the error layout and requests again; isRefreshing stays false, so no
                // header is closed.
                errorLayout.setVisibility(View.GONE);
                requestCategories();
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_categorize;
    }


}
