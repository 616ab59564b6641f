/*
 * Shows help articles grouped by category in an expandable list, and opens a tapped article in a
 * web view screen. loadHelpCenter fetches page 1 of the help list on an IO thread and handles the
 * reply on the main thread. handleResult stores the categories in helpCategories and builds
 * newsByCategory, keyed by category id. The adapter and the child-click listener both read these
 * two fields. A child row can only be resolved after a successful load has filled both of them.
 */
package com.symerio.platform.module.mine.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.NewsExpandableAdapter;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.HelpCenterDto;
import com.symerio.platform.entity.NewsDetailDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.WebViewLoadHtmlActivity;
import com.symerio.platform.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HelpActivity extends BaseActivity {

    /**
     * Created on the first successful load only; later loads reuse this instance and just attach
     * it to the list again.
     */
    private NewsExpandableAdapter adapter;

    private List<HelpCenterDto> helpCategories;

    private ExpandableListView expandableListView;

    /**
     * Maps each category id to that category's sub-news list; a later category with the same id
     * replaces the earlier entry.
     */
    private Map<Integer, List<NewsDetailDto>> newsByCategory;
    private TextView emptyView;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_help;
    }

    @Override
    public void initView() {
        expandableListView = (ExpandableListView) findView(R.id.newsListView);
        // Passing null removes the default expand/collapse indicator from the group rows.
        expandableListView.setGroupIndicator(null);

        emptyView = findView(R.id.tv_empty);
    }

    @Override
    public void initListener() {

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Finds the child by turning the group position into a category id and looking
                // that id up in newsByCategory, so group and child positions must follow the order
                // the adapter shows. The article content is then sent to the web view screen as
                // its url extra.
                String url = newsByCategory.get(helpCategories.get(groupPosition).getNewsCategoryId()).get(childPosition).getNewsContent();
                String newsTitle = newsByCategory.get(helpCategories.get(groupPosition).getNewsCategoryId()).get(childPosition).getNewsTitle();
                Intent intent = new Intent(HelpActivity.this, WebViewLoadHtmlActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", newsTitle);
                startActivityWithLogin(intent, false);
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

    @Override
    public void initData() {
        setTitleText("帮助中心");
        loadHelpCenter();
    }

    @Override
    public void onClick(View view, int id) {

    }

    private void loadHelpCenter(){
        // Only page 1 is requested; this screen never asks for more pages.
        RetrofitManager.getInstance(this).getAuthApi().getHelpList(1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver() {
            @Override
            public void onNext(Object o) {
                handleResult((ResultDto)o);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable t) {

            }

            public void handleResult(ResultDto result){
                // A status other than 1 leaves the views as they were; completion and errors are
                // also ignored, so a failed load shows nothing new.
                if(result.getStatus()==1){
                    PageSupportDto dto = result.getResult(PageSupportDto.class);
                    helpCategories = dto.getObjetcDto(HelpCenterDto.class);
                    // A fresh map is built on each successful response, replacing any previous
                    // one.
                    newsByCategory = new HashMap<>();

                    if(helpCategories!=null) {
                        for (HelpCenterDto category : helpCategories) {
                            newsByCategory.put(category.getNewsCategoryId(), category.getSubNews());
                        }
                        if (adapter == null) {
                            adapter = new NewsExpandableAdapter(HelpActivity.this, helpCategories, newsByCategory);
                        }
                        expandableListView.setAdapter(adapter);
                        expandableListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }else{
                        expandableListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);

                    }

                }
            }
        });
    }
}
