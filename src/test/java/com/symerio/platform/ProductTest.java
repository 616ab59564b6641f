/*
 * Drives ProductActivity and related screens while logged in as tester, then checks both the texts
 * shown and the records in AppRun's server db. open launches a product by its id extra and waits
 * for a text. find walks the view tree depth first for a visible TextView with that trimmed text,
 * click asserts that view exists and taps it, and fragmentView locates a fragment of the product
 * page by class. The tests cover visits and favourites, SKU choice, package items, arrival
 * notices, paged comments, consultations, footprints and the user's consultation list.
 */
package com.symerio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.symerio.platform.module.mine.ui.activity.AdviseListActivity;
import com.symerio.platform.module.mine.ui.activity.FootPrintsActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.activity.SubmitOrderActivity;
import com.symerio.platform.ui.base.BaseApplication;
import com.symerio.platform.ui.fragment.ProdNewFragment;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The product page: SKUs, favourite, comments, consultations, and the visit it records. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    @Before
    public void setUp() {
        AppRun.ready();
        // Every test runs logged in; records the tests create are checked below against userId 1.
        AppRun.login("tester", "abc12345");
    }

    static ProductActivity open(String id, String shows) {
        // The product id goes in the id extra; the returned activity has already shown the given
        // text, or the test has failed.
        ProductActivity product = AppRun.launch(ProductActivity.class, new Intent().putExtra("id", id));
        assertTrue(AppRun.waitFor(() -> screen(product).contains(shows), 5000));
        return product;
    }

    static List<String> screen(Activity a) {
        return AppRun.texts(a.getWindow().getDecorView());
    }

    /** Clicks the first visible view showing this text. */
    static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        v.performClick();
    }

    static View find(View v, String text) {
        // An invisible view ends the search for its whole subtree, so only options the user could
        // see can be matched and tapped.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The label is trimmed before the exact comparison, so spaces padding a label still match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Children are searched in order, so the first match in layout order wins over any
            // later one with the same text.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void productPageRecordsTheVisitAndTogglesTheFavourite() throws java.io.IOException {
        ProductActivity product = open("101", "现价 ¥ 29.90");
        assertTrue(screen(product).toString(), screen(product).contains("库存 50"));
        // AppRun is given 100 ms through elapse before the detail fragment's web view is read.
        AppRun.elapse(100);
        View details = fragmentView(product, com.symerio.platform.ui.fragment.ProdWebViewFragment.class);
        // The URL the detail fragment's web view last loaded is passed to BrowseTest.page, and the
        // result must contain the product's description text.
        String content = org.robolectric.Shadows.shadowOf((android.webkit.WebView) details.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(content, BrowseTest.page(content).contains("低泡易漂，持久留香"));
        // The visit is checked in two places: the local DAO product history under key 101, and
        // exactly one visits row for product 101 on the server.
        assertNotNull(BaseApplication.getInstance().getDaoSession().getProducHistoryDao().load(101L));
        assertEquals(1, AppRun.server().db.where("visits", v -> v.get("prodId").getAsString().equals("101")).size());

        // Two taps toggle the favourite: the label changes each time, and the favoriteProds rows
        // for product 101 go from 0 to 1 and back to 0.
        product.findViewById(R.id.btnCollect).performClick();
        assertTrue(AppRun.waitFor(() -> ((TextView) product.findViewById(R.id.tvCollect)).getText().toString().equals("取消"), 5000));
        assertEquals(1, AppRun.server().db.where("favoriteProds", f -> f.get("prodId").getAsString().equals("101")).size());
        product.findViewById(R.id.btnCollect).performClick();
        assertTrue(AppRun.waitFor(() -> ((TextView) product.findViewById(R.id.tvCollect)).getText().toString().equals("收藏"), 5000));
        assertEquals(0, AppRun.server().db.where("favoriteProds", f -> f.get("prodId").getAsString().equals("101")).size());
    }

    @Test
    public void choosingPropertiesPicksTheSkuThatIsBought() {
        // An address with commonAddr 1 for userId 1 is put into the server's addresses before the
        // product opens, so the buy flow below has an address to use.
        JsonObject address = new JsonObject();
        address.addProperty("userId", "1");
        address.addProperty("commonAddr", 1);
        AppRun.server().db.list("addresses").add(address);
        ProductActivity product = open("103", "现价 ¥ 129.00");
        product.findViewById(R.id.btnBuy).performClick();
        AppRun.elapse(50);
        Dialog choose = AppRun.dialog();
        View sheet = choose.getWindow().getDecorView();
        // Choosing 32cm changes the sheet price to ¥ 149.00 and the page's summary line to
        // "红色、32cm、1 件".
        click(sheet, "32cm");
        AppRun.elapse(50);
        assertEquals("¥ 149.00", ((TextView) choose.findViewById(R.id.tvProdPrice)).getText().toString());
        assertTrue(screen(product).toString(), screen(product).contains("红色、32cm、1 件"));
        // With black chosen, the confirm button must offer an arrival notice and the picture must
        // become the one served for prod-103-22.
        click(sheet, "黑色");
        AppRun.elapse(50);
        assertEquals("到货通知", ((TextView) choose.findViewById(R.id.tv_confirm)).getText().toString());
        ImageView picture = choose.findViewById(R.id.ivProdImage);
        assertTrue(AppRun.waitFor(() -> showsPicture(picture, "catalog/prod-103-22.png"), 5000));
        // Going back to red while keeping 32cm makes the confirm button start SubmitOrderActivity
        // with skuId 1032 and count 1.
        click(sheet, "红色");
        AppRun.elapse(50);
        choose.findViewById(R.id.tv_confirm).performClick();
        Intent order = AppRun.started(product);
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1032", order.getStringExtra("skuId"));
        assertEquals("1", order.getStringExtra("count"));
    }

    /** True when the view holds the picture the stand-in serves under this name (one colour each). */
    static boolean showsPicture(ImageView view, String name) {
        // A picture that is not yet a BitmapDrawable counts as not shown, so the waitFor condition
        // stays false until the image has loaded.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        // Fetches the named image from AppRun's server and compares only the top-left pixel of the
        // served PNG with that of the shown bitmap.
        try (Response served = new OkHttpClient().newCall(new Request.Builder()
                .url(AppRun.server().url() + "photoserver/photo/" + name).build()).execute()) {
            byte[] png = served.body().bytes();
            int colour = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(0, 0);
            return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == colour;
        } catch (java.io.IOException e) {
            // An IO failure is rethrown unchecked because the method is called inside a waitFor
            // lambda, which cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aServicePackageListsItsItemsAndEachOpensItsProduct() {
        ProductActivity product = open("204", "套餐权益");
        // Texts are read only under ll_content of the ProdNewFragment, so the expected list is
        // exactly the two items, each given as name, price and visit count.
        View items = fragmentView(product, ProdNewFragment.class).findViewById(R.id.ll_content);
        List<String> shown = AppRun.texts(items);
        assertEquals("[日常保洁 上门服务, ￥ 100.0, 上门服务 4 次, 空调清洗, ￥ 120.0, 上门服务 1 次]", shown.toString());
        // a home visit in the package shows the buy button only with a default service address
        assertEquals(View.VISIBLE, product.findViewById(R.id.btnBuy).getVisibility());
        ((ViewGroup) items).getChildAt(1).performClick();
        // Tapping child 1 of ll_content must start a screen with the id extra 202.
        assertEquals("202", AppRun.started(product).getStringExtra("id"));
    }

    @Test
    public void aProductWithoutStockTakesOneArrivalNotice() {
        ProductActivity product = open("104", "库存 0");
        // Two rounds of the same taps: the first asks for a phone number and stores one
        // arrivalNotices record, and the second must end in the already-added toast.
        for (int round = 0; round < 2; round++) {
            product.findViewById(R.id.rlSelectPropValue).performClick();
            Dialog choose = AppRun.dialog();
            TextView confirm = choose.findViewById(R.id.tv_confirm);
            assertEquals("到货通知", confirm.getText().toString());
            confirm.performClick();
            if (round == 0) {
                Dialog phone = BrowseTest.dialogWith("通知到货？");
                ((EditText) phone.findViewById(R.id.et_phone)).setText("13800000001");
                phone.findViewById(R.id.dialog_btn_sure).performClick();
                assertTrue(AppRun.waitFor(() -> "添加到货通知成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));
                assertEquals(1, AppRun.server().db.list("arrivalNotices").size());
            } else {
                assertTrue(AppRun.waitFor(() -> "您已经添加过到货通知了, 无需重复添加!".equals(ShadowToast.getTextOfLatestToast()), 5000));
            }
        }
        // The single notice stored must hold skuId 1041.
        assertEquals("1041", AppRun.server().db.list("arrivalNotices").get(0).getAsJsonObject().get("skuId").getAsString());
    }

    /**
     * Returns the view of the first fragment of the given class in the activity's support fragment
     * manager, or fails with an AssertionError naming the class.
     */
    static View fragmentView(ProductActivity product, Class<?> type) {
        for (android.support.v4.app.Fragment f : product.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void commentsCountByKindPageToTheLastAndTakeAUsefulMark() {
        ProductActivity product = open("101", "全部评价(12)");
        assertTrue(screen(product).toString(), screen(product).containsAll(java.util.Arrays.asList("好评(9)", "中评(1)", "差评(2)", "晒图(1)", "追加评价(1)")));
        View comments = fragmentView(product, com.symerio.platform.ui.fragment.ProdCommentFragment.class);
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        com.scwang.smart.refresh.layout.SmartRefreshLayout refresh = comments.findViewById(R.id.refreshLayout);
        // The first page holds 10 comments. The first load-more brings the count to 12. The second
        // still starts a load, which finds nothing more, so the third call returns false while the
        // count stays at 12.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(refresh.autoLoadMore());
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 12, 5000));
        AppRun.elapse(3000);
        assertTrue(refresh.autoLoadMore());
        AppRun.elapse(3000);
        assertTrue("the last page ends loading", !refresh.autoLoadMore());
        assertEquals(12, list.getAdapter().getItemCount());

        // Measures and lays out the list at 1080 by 20000 so rows get view holders; without a
        // layout, findViewHolderForAdapterPosition has nothing to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(AppRun.texts(first).toString(), AppRun.texts(first).contains("第二次买了"));
        // Marking comment 12 as useful must set its usefulCounts to 1 on the server. After a
        // further 300 ms the list is laid out again, so row 0 is rebound showing the new count.
        first.findViewById(R.id.tv_zanCount).performClick();
        JsonObject comment = AppRun.server().db.find("comments", "id", "12");
        assertTrue(AppRun.waitFor(() -> comment.has("usefulCounts") && comment.get("usefulCounts").getAsInt() == 1, 5000));
        // The waitFor result is ignored; the call is there only for its 300 ms timeout.
        AppRun.waitFor(() -> false, 300);
        list.layout(0, 0, 1080, 20000);
        assertTrue(AppRun.texts(list.findViewHolderForAdapterPosition(0).itemView).contains("点赞 (1)"));
    }

    @Test
    public void askingAConsultationListsItUnderItsKind() {
        ProductActivity product = open("101", "2L装是浓缩的吗？");
        View advise = fragmentView(product, com.symerio.platform.ui.fragment.ProdAdviseFragment.class);
        RecyclerView list = advise.findViewById(R.id.recyclerView);
        // The count is kept before asking because the list reloads after the submission and must
        // then hold exactly one more entry.
        int before = list.getAdapter().getItemCount();
        // The fragment's first btn_submit only opens the foot form; the foot form's own btn_submit
        // is the one that sends.
        advise.findViewById(R.id.btn_submit).performClick();
        View foot = advise.findViewById(R.id.foot_view);
        assertEquals(View.VISIBLE, foot.getVisibility());
        foot.findViewById(R.id.ll_advise_type).performClick();
        ((android.app.AlertDialog) AppRun.dialog()).getListView().performItemClick(null, 2, 2);
        ((EditText) foot.findViewById(R.id.et_content)).setText("坏了可以换新吗？");
        foot.findViewById(R.id.btn_submit).performClick();
        // The server must hold 4 consults once the new one has been sent.
        assertTrue(AppRun.waitFor(() -> AppRun.server().db.list("consults").size() == 4, 5000));
        JsonObject asked = AppRun.server().db.find("consults", "content", "坏了可以换新吗？");
        assertEquals(3, asked.get("pointType").getAsInt());
        assertEquals("1", asked.get("userId").getAsString());
        // The list reloads after the submission; the tab is chosen once that answer is in.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == before + 1, 5000));

        AppRun.elapse(100);
        // Tapping this tab in ll_header must filter the list down to the one consultation just
        // asked.
        click(advise.findViewById(R.id.ll_header), "售后咨询");
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertTrue(AppRun.texts(list).contains("坏了可以换新吗？"));
    }

    /**
     * Measures and lays out the activity's recyclerView at 1080 by 4000 so the first rows have
     * view holders before one of them is clicked.
     */
    static RecyclerView laidOut(Activity a) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void footprintsListTheVisitsNewestFirstAndClear() {
        // Products 101 and then 201 are visited, so the footprints must list 201 first.
        open("101", "现价 ¥ 29.90");
        open("201", "安心家政");
        Activity prints = AppRun.launch(FootPrintsActivity.class, new Intent());
        assertTrue(AppRun.waitFor(() -> screen(prints).contains("薰衣草洗衣液"), 5000));
        List<String> shown = screen(prints);
        assertTrue(shown.toString(), shown.indexOf("日常保洁 上门服务") < shown.indexOf("薰衣草洗衣液"));
        // Row 1 is the older visit, product 101, and its ll_prod tap must start a screen with the
        // id extra 101.
        laidOut(prints).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_prod).performClick();
        assertEquals("101", AppRun.started(prints).getStringExtra("id"));

        // btn_send on this screen clears every footprint after the confirmation dialog; the
        // server's visits table must end empty and the product text must disappear.
        prints.findViewById(R.id.btn_send).performClick();
        BrowseTest.dialogWith("是否清除所有记录？").findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(AppRun.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, AppRun.server().db.list("visits").size());
        assertTrue(!screen(prints).contains("薰衣草洗衣液"));
    }

    @Test
    public void myConsultationsOpenTheirDetailAndDelete() {
        Activity mine = AppRun.launch(AdviseListActivity.class, new Intent());
        assertTrue(AppRun.waitFor(() -> screen(mine).contains("咨询内容：2L装是浓缩的吗？"), 5000));
        RecyclerView list = laidOut(mine);
        // The user's two consultations are listed; row 0's detail button starts a screen that
        // AppRun.follow opens, which must show the answer and the product it concerns.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_detail).performClick();
        Activity detail = AppRun.follow(AppRun.started(mine));
        assertTrue(AppRun.waitFor(() -> screen(detail).contains("服务前24小时可免费改约。"), 5000));
        assertTrue(screen(detail).contains("日常保洁 上门服务"));

        // Selecting all and deleting, once confirmed, must leave only consult 2 on the server and
        // the list showing its empty text.
        mine.findViewById(R.id.checkbox_all).performClick();
        mine.findViewById(R.id.tv_del).performClick();
        BrowseTest.dialogWith("是否删除？").findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.server().db.list("consults").size() == 1, 5000));
        assertEquals("2", AppRun.server().db.list("consults").get(0).getAsJsonObject().get("id").getAsString());
        assertTrue(AppRun.waitFor(() -> screen(mine).contains("暂无数据"), 5000));
    }
}
