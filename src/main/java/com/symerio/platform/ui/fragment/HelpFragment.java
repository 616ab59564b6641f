/*
 * Loads the help center's categories once and shows them in an expandable list, each group a
 * category and each child an article in it. The load builds helpList and a map from category id to
 * that category's articles, and gives both to a new NewsExpandableAdapter. A child tap reads the
 * same two structures to open the article's content and title in WebViewLoadHtmlActivity.
 */
package com.symerio.platform.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.symerio.platform.R;
import com.symerio.platform.adapter.NewsExpandableAdapter;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.HelpCenterDto;
import com.symerio.platform.entity.NewsDetailDto;
import com.symerio.platform.entity.PageSupportDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.activity.WebViewLoadHtmlActivity;
import com.symerio.platform.ui.base.BaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpFragment extends BaseFragment {
    private ExpandableListView listView;
    private NewsExpandableAdapter adapter;
    private List<HelpCenterDto> helpList;
    private Map<Integer, List<NewsDetailDto>> newsMap;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_help;
    }

    @Override
    public void onClick(View view, int position) {

    }

    @Override
    public void initView() {
        listView = (ExpandableListView) findView(R.id.newsListView); //实例化
        // Passing null removes the default expand and collapse arrow from group rows.
        listView.setGroupIndicator(null);
    }

    @Override
    public void initListener() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            //此处实现监听
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // i is the group and i1 the child: the group's category id picks the article list
                // in newsMap, and i1 picks the article. The content goes under the "url" extra.
                String newsContent = newsMap.get(helpList.get(i).getNewsCategoryId()).get(i1).getNewsContent();
                String newsTitle = newsMap.get(helpList.get(i).getNewsCategoryId()).get(i1).getNewsTitle();
                Intent intent = new Intent(getActivity(), WebViewLoadHtmlActivity.class);
                intent.putExtra("url", newsContent);
                intent.putExtra("title", newsTitle);
                startActivityWithLogin(intent, false);
                // Returning true marks the tap as handled.
                return true;
            }
        });
    }

    @Override
    public void initData() {
        onLoadMore();
    }

    private void onLoadMore() {
        // Only page 1 of the help list is requested; no later pages are fetched.
        RetrofitManager.getInstance(getActivity()).getAuthApi().getHelpList(1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResultDto) o);
                    }

                    public void handleResult(ResultDto dto) {
                        // A non-1 status or an error leaves the list as it was, with no adapter if
                        // no load has succeeded.
                        if (dto.getStatus() == 1) {
                            PageSupportDto result = dto.getResult(PageSupportDto.class);
                            helpList = result.getObjetcDto(HelpCenterDto.class);
                            newsMap = new HashMap<>();
                            // If two categories share an id, the map keeps only the later one's
                            // articles, and child taps under either group read that list.
                            for (HelpCenterDto dto1 : helpList) {
                                newsMap.put(dto1.getNewsCategoryId(), dto1.getSubNews());
                            }
                            // The adapter is built on every successful load, so it shows the
                            // same lists that child clicks read.
                            adapter = new NewsExpandableAdapter(getActivity(), helpList, newsMap);//对adapter实例化
                            listView.setAdapter(adapter);//配置适配器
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
}
