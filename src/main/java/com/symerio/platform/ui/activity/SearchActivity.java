/*
 * Lets the user enter a keyword or tap a saved one and opens either the product list or the shop
 * list with it. The search type comes from a popup whose StateListener callbacks set the type
 * label to "商品" or "店铺". History is reloaded from SearchHistoryStore on every resume and drawn as
 * tappable tags. Typed non-empty searches are saved to it, while taps on history tags are not
 * saved again.
 */
package com.symerio.platform.ui.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.symerio.platform.R;
import com.symerio.platform.callback.StateListener;
import com.symerio.platform.common.utils.FlowLayout;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ShopGoodsPopupWindow;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity implements StateListener {
    private Button searchButton;
    private FlowLayout historyFlow;

    private LinearLayout historyLayout;
    private TextView typeText,clearText;
    private EditText searchEdit;

    /**
     * Created on the first tap of the type area and then reused.
     */
    private ShopGoodsPopupWindow typePopup;

    private List<String> history = new ArrayList<>();


    @Override
    public int getLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        historyLayout = (LinearLayout) findView(R.id.ll_type);
        typeText = (TextView) findView(R.id.tv_type);
        clearText = (TextView) findView(R.id.tv_clear);
        searchEdit = (EditText) findView(R.id.etSearchText);
        searchButton = (Button) findView(R.id.btnSearch);
        historyFlow = (FlowLayout)findView(R.id.fl_layout);

    }

    @Override
    public void initListener() {
        historyLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearText.setOnClickListener(this);
    }



    @Override
    public void initData() {

    }


    @Override
    public void onResume() {
        super.onResume();
        // The in-memory list is replaced only when the store returns a non-empty list; otherwise
        // it is redrawn unchanged.
        List<String> v = SearchHistoryStore.getInstance(this).getHistory(this);
        if(ValidateUtils.isNotEmptyCollection(v)){
            history.clear();
            history.addAll(v);
        }
        showHistory(history);
    }

    @Override
    public void onClick(View view, int id) {
        switch (id) {
            case R.id.tv_clear:
                //清除历史记录
                clearHistory();
                break;
            case R.id.tv_prop:
                TextView textView =(TextView)view;
                if(textView!=null){
                    // The keyword is the tag that showHistory set to the same history text.
                    String key=textView.getTag().toString().trim();
                    search(key,true);
                }
                break;
            case R.id.btnSearch:
                String keyword = searchEdit.getText().toString().trim();
                search(keyword,false);
                break;
            case R.id.ll_type:
                if (typePopup == null) {
                    typePopup = new ShopGoodsPopupWindow(this);
                    typePopup.setListener(this);
                }
                if (typePopup.isShowing()) {
                    typePopup.dismiss();
                } else {
                    typePopup.show(typeText);
                }
                break;

        }

    }

    /**
     * 根据条件搜索
     *
     * @param keyword
     */
    private void search(String keyword, boolean isReg) {
        String type = typeText.getText().toString().trim();
        Intent intent = new Intent();
        // Taps on history entries pass isReg true so they are not saved again; empty keywords are
        // searched but never stored.
        if(!keyword.isEmpty()&&!isReg){
            SearchHistoryStore.getInstance(this).addHistory(this, keyword);
        }
        // Any label other than "商品" opens the shop list.
        if (type.equals("商品")) {
            intent.setClass(this, ProductListActivity.class);
        } else {
            intent.setClass(this, ShopListActivity.class);
        }
        intent.putExtra("keyWord", keyword);
        // The keyword goes in the "keyWord" extra, and the launch goes through the base class's
        // login-aware start.
        startActivityWithLogin(intent, false);
    }


    /**
     * 清除历史记录
     */
    private void clearHistory() {
        SearchHistoryStore.getInstance(this).clearHistory(this);
        history.clear();
        showHistory(history);
    }


    private void showHistory(List<String> history) {
        historyFlow.removeAllViews();
        if (ValidateUtils.isNotEmptyCollection(history)) {

            for (String value : this.history) {
                LinearLayout historyLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.text_view, null);
                TextView textView = (TextView) historyLayout.findViewById(R.id.tv_prop);
                textView.setText(value);
                textView.setTag(value);
                textView.setOnClickListener(this);
                // The TextView is detached from its inflated wrapper first, because Android
                // refuses to add a view that still has a parent to another layout.
                historyLayout.removeAllViews();
                historyFlow.addView(textView);

            }
        }

    }




    @Override
    public void onFailure() {
        // onFailure selects the shop type and onSuccess the product type; both close the popup.
        typeText.setText("店铺");
        typePopup.dismiss();
    }

    @Override
    public void onSuccess() {
        typeText.setText("商品");
        typePopup.dismiss();
    }
}
