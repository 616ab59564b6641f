/*
 * Lets the user pick an article category from a list loaded through the authenticated API, and
 * returns it to the caller. initData reads the optional "flag" extra, which decides both the
 * category type to request and whether an "all" entry is added, then builds the adapter and starts
 * the request. Tapping a name puts the chosen ArticleCateDto in the "bean" extra of a RESULT_OK
 * intent and closes the screen.
 */
package com.symerio.platform.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.symerio.platform.R;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.network.CallbackObserver;
import com.symerio.platform.network.RetrofitManager;
import com.symerio.platform.entity.ArticleCateDto;
import com.symerio.platform.entity.ResultDto;
import com.symerio.platform.ui.base.BaseActivity;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CategraySelectActivity extends BaseActivity {
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private EmptyWrapper emptyWrapper;
    private CommonAdapter<ArticleCateDto> adapter;
    /**
     * This is the category type sent to loadArticleCategories, set in initData from the flag
     * extra.
     */
    int cateType;
    private Context context;
    private List<ArticleCateDto> cateList = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.activity_selet_cate;
    }

    @Override
    public void initView() {
        context = this;
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The raw flag extra is kept so handleResult can tell whether the caller supplied one; -1
     * means it was absent.
     */
    private int intentFlag;
    @Override
    public void initData() {
        setTitleText("类目选择");
        // Example: no flag gives cateType 1 and no extra entry, while flag 2 gives cateType 2 plus
        // the leading empty-id entry.
        intentFlag = getIntent().getIntExtra("flag", -1);
        if (intentFlag == -1)
            cateType = 1;
        else
            cateType = intentFlag;
        adapter = new CommonAdapter<ArticleCateDto>(this, R.layout.simple_addr, cateList) {
            @Override
            protected void convert(ViewHolder holder, ArticleCateDto item, int position) {
                holder.setText(R.id.tv_name, item.getName());
                holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target class only fills in the Intent; the result goes back to
                        // whichever activity started this one for a result.
                        Intent intent = new Intent(context, CreateArticleActivity.class);
                        intent.putExtra("bean", item);
                        // The result is set before finishing so the caller receives RESULT_OK with
                        // the selected item.
                        setResult(Activity.RESULT_OK, intent);
                        finishWithAnim();
                    }
                });
            }
        };
        emptyWrapper = new EmptyWrapper(adapter);
        emptyWrapper.setEmptyView(R.layout.empty_view);
        recyclerView.setAdapter(emptyWrapper);
        loadCategories();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view, int i) {

    }

    private void loadCategories() {
        // The request runs on an IO thread, and the reply is delivered on the main thread for the
        // list update.
        RetrofitManager.getInstance(this).getAuthApi().loadArticleCategories(cateType)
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

                    // Errors are ignored, leaving the list as it was.
                    @Override
                    public void onError(Throwable e) {

                    }

                    public void handleResult(ResultDto dto) {
                        // On status 1 the list is rebuilt from scratch, so a reload replaces
                        // entries rather than appending them; other statuses change nothing.
                        if (dto.getStatus() == 1) {
                            List<ArticleCateDto> tempList = dto.getResultList(ArticleCateDto.class);
                            cateList.clear();
                            if (ValidateUtils.isNotEmpty(tempList))
                                cateList.addAll(tempList);
                            // 传入 flag 时在首位加入 id 为空的“所有”选项
                            if (intentFlag >= 0) {
                                ArticleCateDto dto1 = new ArticleCateDto();
                                dto1.setName("所有");
                                dto1.setId("");
                                cateList.add(0, dto1);
                            }
                            // The wrapper is notified so it can switch between empty_view and the
                            // rows.
                            emptyWrapper.notifyDataSetChanged();
                        }
                    }
                });
    }
}
