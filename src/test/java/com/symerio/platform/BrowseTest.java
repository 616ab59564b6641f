/*
 * Drives the app's browsing screens under Robolectric against the server that AppRun points the
 * app at, and checks what a user would see or cause: the texts on screen, the intents a screen
 * starts, and the rows the server's db holds afterwards. Each test begins from AppRun.ready, then
 * either opens the main screen through main() and switches tabs, or launches a screen directly
 * with the extras it reads. Results arrive asynchronously, so every check on loaded content goes
 * through AppRun.waitFor. Intents are read with AppRun.started and opened with AppRun.follow, so
 * the order of those calls follows the order in which screens start others.
 */
package com.symerio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.ui.activity.ForgetActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.activity.ProductListActivity;
import com.symerio.platform.ui.activity.SearchActivity;
import com.symerio.platform.ui.activity.ShopIndexActivity;
import com.symerio.platform.ui.activity.ShopListActivity;
import com.symerio.platform.ui.activity.SiteIndexActivity;
import com.symerio.platform.ui.base.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The browsing jobs: home page, categories, search, shops, services near the stored location. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Runs before every test, so each one starts from the state AppRun.ready sets up rather than
     * from what an earlier test left behind.
     */
    @Before
    public void setUp() {
        AppRun.ready();
    }

    /** The main screen once the privacy terms were accepted on an earlier launch. */
    static MainActivity main() {
        // commit returns only after the value is written, so the preference is already in place
        // when the launch on the next line creates MainActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("Protocol", 0).edit().putBoolean("FIRST", false).commit();
        return AppRun.launch(MainActivity.class, new Intent());
    }

    /**
     * index counts the bar's items from zero in layout order; the tests here use 1 for the
     * category tree and 2 for the services near the stored location.
     */
    static void tab(MainActivity main, int index) {
        BottomNavigationBar nav = main.findViewById(R.id.navigation_bar);
        // The bar keeps its items as the children of this library-defined container, so a tab is
        // pressed by clicking the child at its position.
        ViewGroup tabs = nav.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(index).performClick();
        // Advancing the clock 300 ms lets posts that the tab switch delays by up to that long run
        // before the caller reads the new tab's views.
        AppRun.elapse(300);
    }

    static Dialog dialogWith(String text) {
        // The result of waitFor is ignored on purpose: the asserts that follow fail with the
        // dialog's actual texts, which is a more useful message than a bare timeout.
        AppRun.waitFor(() -> AppRun.dialog() != null && AppRun.texts(AppRun.dialog().getWindow().getDecorView()).contains(text), 5000);
        Dialog d = AppRun.dialog();
        assertNotNull("dialog " + text, d);
        // Only the latest showing dialog is examined, so a dialog still open beneath it is never
        // matched.
        assertTrue(AppRun.texts(d.getWindow().getDecorView()).toString(), AppRun.texts(d.getWindow().getDecorView()).contains(text));
        return d;
    }

    /** The page a WebView that loaded this URL shows. */
    static String page(String url) throws IOException {
        // A synchronous request made with a new client; body().string() reads the whole body into
        // memory and closes it, and any network failure surfaces as IOException.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    static List<String> links(String url) throws IOException {
        String page = page(url);
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        while (m.find()) {
            out.add(HttpUrl.get(url).resolve(m.group(1)).toString());
        }
        return out;
    }

    @Test
    public void homePageLinksOpenProductsAndListsAfterPasswordPromptAndNotice() throws IOException {
        AppRun.login("tester", "abc12345");
        // Drops the stored password of user 1 after the login has already succeeded, so the main
        // screen opened next finds an account without one and shows the prompt asserted below.
        AppRun.server().db.find("users", "userId", "1").remove("password");
        MainActivity main = main();

        Dialog password = dialogWith("是否设置登录密码");
        password.findViewById(R.id.dialog_btn_sure).performClick();
        // started pops the next recorded intent, so each call consumes one; these calls must
        // follow the clicks in the same order in which the screens start activities.
        assertEquals(ForgetActivity.class.getName(), AppRun.started(main).getComponent().getClassName());
        Dialog notice = dialogWith("春节期间配送安排");
        notice.findViewById(R.id.dialog_btn_sure).performClick();
        Intent detail = AppRun.started(main);
        assertEquals("2", detail.getStringExtra("notice_Id"));
        Activity noticeScreen = AppRun.follow(detail);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(noticeScreen.getWindow().getDecorView()).contains("春节期间部分地区配送将延迟1-3天，敬请谅解。"), 5000));

        WebView web = main.findViewById(R.id.webview);
        // The phone number appearing is used as the sign that the home content has loaded, before
        // the WebView's last URL is read.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(main.findViewById(R.id.tv_phoneNumber)).contains("400-820-8820"), 5000));
        List<String> links = links(shadowOf(web).getLastLoadedUrl());
        // Each row holds the link's ending, the activity the link must start, and the extra's name
        // and value: a link ending in list?categoryId=2 must start ProductListActivity with id
        // "2".
        String[][] wanted = {{"views/103", ProductActivity.class.getName(), "id", "103"},
                {"list?categoryId=2", ProductListActivity.class.getName(), "id", "2"},
                {"list/brandId:1", ProductListActivity.class.getName(), "brandId", "1"}};
        for (String[] w : wanted) {
            String link = links.stream().filter(l -> l.endsWith(w[0])).findFirst().orElse(null);
            assertNotNull(w[0] + " in " + links, link);
            // Hands the link to the app's WebViewClient as a tap would; the client answers by
            // starting an activity, which is then read back from main.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
            Intent next = AppRun.started(main);
            assertEquals(w[1], next.getComponent().getClassName());
            assertEquals(w[3], next.getStringExtra(w[2]));
        }
        Activity drinks = AppRun.follow(new Intent(main, ProductListActivity.class).putExtra("id", "2"));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(drinks.getWindow().getDecorView()).contains("天然矿泉水 12瓶"), 5000));
        List<String> shown = AppRun.texts(drinks.getWindow().getDecorView());
        // Category 2 must show the tea but not the detergent, so the list is filtered by category
        // rather than showing every product.
        assertTrue(shown.toString(), shown.contains("安溪铁观音 250g") && !shown.contains("薰衣草洗衣液"));
    }

    @Test
    public void categoryTreeOpensTheProductsOfALeaf() {
        MainActivity main = main();
        tab(main, 1);
        AdapterView<?> left = main.findViewById(R.id.category_left_lstv);
        AdapterView<?> grid = main.findViewById(R.id.category_right_gdvv);
        // Waits for three categories on the left and at least one cell on the right before
        // clicking, since both lists fill only once the server has answered.
        assertTrue(AppRun.waitFor(() -> left.getAdapter().getCount() == 3 && grid.getAdapter().getCount() > 0, 5000));
        left.performItemClick(null, 2, 2);
        // A condition that is always false makes waitFor pump the main looper for the full 300 ms
        // of wall time, giving the reload after the click time to land.
        AppRun.waitFor(() -> false, 300);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // getView with no view to reuse inflates each cell anew; String.valueOf on the cell's
            // text list gives forms like "[家电清洗]", which is why the expected names below carry
            // brackets.
            cells.add(String.valueOf(AppRun.texts(grid.getAdapter().getView(i, null, grid))));
        }
        assertTrue(cells.toString(), cells.containsAll(java.util.Arrays.asList("[日常保洁]", "[家电清洗]", "[家电维修]")));
        grid.performItemClick(null, cells.indexOf("[家电清洗]"), 0);
        Intent list = AppRun.started(main);
        assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
        Activity repair = AppRun.follow(list);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(repair.getWindow().getDecorView()).contains("空调清洗"), 5000));
    }

    @Test
    public void servicesNearTheStoredLocationOpenTheirProductAndSite() {
        // The stored coordinates are set before login and launch, so the services tab reads them
        // on its first load.
        SearchHistoryStore store = SearchHistoryStore.getInstance(RuntimeEnvironment.getApplication());
        store.putString("lat", "31.19");
        store.putString("lon", "121.44");
        AppRun.login("tester", "abc12345");
        MainActivity main = main();
        tab(main, 2);
        RecyclerView services = main.findViewById(R.id.recyclerview);
        assertTrue(AppRun.waitFor(() -> services.getAdapter().getItemCount() == 4, 5000));
        List<String> shown = AppRun.texts(services);
        // The nearer site must be listed first, and its distance is shown rounded to one decimal
        // in km.
        assertTrue(shown.toString(), shown.indexOf("安心家政徐汇站") < shown.indexOf("快修师傅静安店") && shown.contains("0.4km"));
        // Zero is an UNSPECIFIED measure spec; laying out at 1080 by 4000 then binds the rows so
        // that findViewHolderForAdapterPosition returns a holder instead of null.
        services.measure(0, 0);
        services.layout(0, 0, 1080, 4000);
        services.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity product = AppRun.follow(AppRun.started(main));
        assertTrue(AppRun.waitFor(() -> AppRun.texts(product.getWindow().getDecorView()).contains("安心家政徐汇站"), 5000));
        product.findViewById(R.id.ll_site).performClick();
        Intent siteIntent = AppRun.started(product);
        assertEquals(SiteIndexActivity.class.getName(), siteIntent.getComponent().getClassName());
        Activity site = AppRun.follow(siteIntent);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(site.getWindow().getDecorView()).contains("空调清洗"), 5000));
        site.findViewById(R.id.ll_noFocus).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.texts(site.findViewById(R.id.tv_collect)).contains("取消收藏"), 5000));
        // Following the site must leave exactly one favoriteSites row for site 1 on the server;
        // the unfollow below must remove it.
        assertEquals(1, AppRun.server().db.where("favoriteSites", f -> f.get("siteId").getAsString().equals("1")).size());
        site.findViewById(R.id.ll_focus).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.server().db.where("favoriteSites", f -> f.get("siteId").getAsString().equals("1")).isEmpty(), 5000));
    }

    @Test
    public void noServicesFarFromEverySite() {
        SearchHistoryStore store = SearchHistoryStore.getInstance(RuntimeEnvironment.getApplication());
        // Coordinates chosen far from every site in the server's data, so the query returns
        // nothing.
        store.putString("lat", "39.9");
        store.putString("lon", "116.4");
        MainActivity main = main();
        tab(main, 2);
        // layout_root turning visible marks the point where the load has finished, so the zero
        // count below is not read before the answer arrives.
        assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.layout_root).getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    /**
     * A null type keeps the screen's default search type; "店铺" picks shops in the type popup and
     * any other value picks goods. The caller reads the intent the search started from the
     * returned screen.
     */
    static Activity search(String type, String keyword) {
        SearchActivity search = AppRun.launch(SearchActivity.class, new Intent());
        if (type != null) {
            search.findViewById(R.id.ll_type).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(type.equals("店铺") ? R.id.tv_shop : R.id.tv_goods).performClick();
        }
        ((EditText) search.findViewById(R.id.etSearchText)).setText(keyword);
        search.findViewById(R.id.btnSearch).performClick();
        return search;
    }

    @Test
    public void searchKeepsItsHistoryAndFindsProductsOrShops() {
        Activity first = search(null, "洗衣");
        Intent products = AppRun.started(first);
        assertEquals(ProductListActivity.class.getName(), products.getComponent().getClassName());
        Activity found = AppRun.follow(products);
        assertTrue(AppRun.waitFor(() -> ProductTest.screen(found).contains("薰衣草洗衣液"), 5000));

        Activity second = search("店铺", "家政");
        assertTrue(ProductTest.screen(second).contains("洗衣"));
        Intent shops = AppRun.started(second);
        assertEquals(ShopListActivity.class.getName(), shops.getComponent().getClassName());
        Activity shopList = AppRun.follow(shops);
        assertTrue(AppRun.waitFor(() -> ProductTest.screen(shopList).contains("安心家政"), 5000));
        assertFalse(ProductTest.screen(shopList).contains("优品生活馆"));

        SearchActivity third = AppRun.launch(SearchActivity.class, new Intent());
        View history = third.findViewById(R.id.fl_layout);
        // History shows the newest keyword first: the shop search for 家政 came after the product
        // search for 洗衣.
        assertEquals("[家政, 洗衣]", AppRun.texts(history).toString());
        third.findViewById(R.id.tv_clear).performClick();
        assertEquals(0, AppRun.texts(history).size());
        // Clearing removes the stored history as well, not only the chips on screen.
        assertEquals(null, SearchHistoryStore.getInstance(third).getHistory(third));
    }

    @Test
    public void productListSortsByPriceAndFiltersByAProperty() {
        Activity list = AppRun.launch(ProductListActivity.class, new Intent().putExtra("id", "1"));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 3, 5000));
        String[] names = {"麦饭石不粘锅", "原木抽纸 24包", "薰衣草洗衣液"};
        // The price button toggles direction: the first press expects the order of names, the
        // second its exact reverse.
        for (int press = 0; press < 2; press++) {
            list.findViewById(R.id.btnPrice).performClick();
            AppRun.waitFor(() -> false, 500);
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 4000);
            List<String> shown = AppRun.texts(rows);
            int a = shown.indexOf(names[0]), b = shown.indexOf(names[1]), c = shown.indexOf(names[2]);
            assertTrue(shown.toString(), press == 0 ? a < b && b < c : c < b && b < a);
        }
        list.findViewById(R.id.btnFilter).performClick();
        ExpandableListView groups = list.findViewById(R.id.exListView);
        // Stays -1 if no group is named 产地, which the assert below turns into a failure; with
        // duplicate names the last one wins.
        int origin = -1;
        for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) {
            if ("产地".equals(groups.getExpandableListAdapter().getGroup(g))) {
                origin = g;
            }
        }
        assertTrue(origin >= 0);
        // Child 0 of the group is the row that holds the grid of option cells; cells built by the
        // adapter carry its click listeners even though they are not attached to the screen.
        GridView cells = groups.getExpandableListAdapter().getChildView(origin, 0, true, null, groups).findViewById(R.id.gv_child);
        for (int i = 0; i < cells.getAdapter().getCount(); i++) {
            View cell = cells.getAdapter().getView(i, null, cells);
            if (AppRun.texts(cell).contains("浙江")) {
                cell.performClick();
            }
        }
        // The chosen option shows up as a chip in fl_layout before the filter is committed.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list.findViewById(R.id.fl_layout)).contains("浙江"), 5000));
        list.findViewById(R.id.tv_price_commit).performClick();
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 2, 5000));
        assertFalse(ProductTest.screen(list).contains("薰衣草洗衣液"));
    }

    @Test
    public void theShopsDefaultOrderComesBackAfterAPriceSort() {
        ShopIndexActivity shop = AppRun.launch(ShopIndexActivity.class, new Intent().putExtra("shopId", "1"));
        shop.findViewById(R.id.btn_all).performClick();
        // The shop screen keeps the all-goods fragment and its default list in private fields, so
        // they are reached by reflection.
        Fragment all = ReflectionHelpers.getField(shop, "goodsListFragment");
        RecyclerView rows = ((Fragment) ReflectionHelpers.getField(all, "defaultListFragment")).getView().findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 4, 5000));
        all.getView().findViewById(R.id.btnPrice).performClick();
        // A one-element array, because the anonymous observer can only capture effectively final
        // locals and still needs to count.
        int[] reloads = {0};
        // Registered after the price press, so the wait below sees the change notifications that
        // follow it, including the one the default button brings.
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        all.getView().findViewById(R.id.btnDefault).performClick();
        assertTrue(AppRun.waitFor(() -> reloads[0] > 0, 5000));
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        List<String> shown = AppRun.texts(rows);
        // Tea ahead of detergent is the default order that must come back once the price sort is
        // undone.
        assertTrue(shown.toString(), shown.indexOf("安溪铁观音 250g") < shown.indexOf("薰衣草洗衣液"));
    }

    @Test
    public void anEmptySearchShowsNoProductsAndNoFilters() {
        Activity list = AppRun.follow(AppRun.started(search(null, "火星")));
        // A keyword no product matches must show both the search tip and the empty-list text.
        assertTrue(AppRun.waitFor(() -> "没有找到符合条件的商品".equals(((TextView) list.findViewById(R.id.tv_tip)).getText().toString()), 5000));
        assertTrue(ProductTest.screen(list).contains("暂无数据"));
    }

    @Test
    public void shopHomeShowsItsProductsAndIsFollowedAndUnfollowed() {
        AppRun.login("tester", "abc12345");
        ShopIndexActivity shop = AppRun.launch(ShopIndexActivity.class, new Intent().putExtra("shopId", "1"));
        assertTrue(AppRun.waitFor(() -> ProductTest.screen(shop).contains("优品生活馆"), 5000));
        List<String> shown = ProductTest.screen(shop);
        assertTrue(shown.toString(), shown.contains("麦饭石不粘锅") && shown.contains("收藏"));
        View row = ProductTest.find(shop.getWindow().getDecorView(), "麦饭石不粘锅");
        // Climbs from the view holding the name to the list's direct child, the row view that
        // carries the click listener.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertEquals("103", AppRun.started(shop).getStringExtra("id"));
        shop.findViewById(R.id.iv_noFocus).performClick();
        assertTrue(AppRun.waitFor(() -> "取消".equals(((TextView) shop.findViewById(R.id.tv_focus)).getText().toString()), 5000));
        assertEquals(1, AppRun.server().db.where("favoriteShops", f -> f.get("shopId").getAsString().equals("1")).size());
        ShopIndexActivity again = AppRun.launch(ShopIndexActivity.class, new Intent().putExtra("shopId", "1"));
        assertTrue(AppRun.waitFor(() -> ProductTest.screen(again).contains("已收藏"), 5000));
        again.findViewById(R.id.iv_focus).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.server().db.where("favoriteShops", f -> f.get("shopId").getAsString().equals("1")).isEmpty(), 5000));

        again.findViewById(R.id.btn_newest).performClick();
        ((EditText) again.findViewById(R.id.etSearch)).setText("锅");
        again.findViewById(R.id.btnSearch).performClick();
        Intent inShop = AppRun.started(again);
        // getLongExtra falls back to 0 when the extra is missing or has another type, so the shop
        // id must be put as a long for this to read 1.
        assertEquals(1L, inShop.getLongExtra("shopId", 0));
        Activity found = AppRun.follow(inShop);
        assertTrue(AppRun.waitFor(() -> ProductTest.screen(found).contains("麦饭石不粘锅"), 5000));
        // The search is limited to the shop: the pan matches 锅, and the tissues from the same shop
        // must not appear.
        assertFalse(ProductTest.screen(found).contains("原木抽纸 24包"));
    }
}
