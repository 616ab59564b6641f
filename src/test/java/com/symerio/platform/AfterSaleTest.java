/*
 * My-orders tabs and their per-status actions, whole-order refunds, item returns with a carrier,
 * comments, follow-ups and replies are each driven through the screens, with every test signed in
 * as tester first. Rows are found by their text with BuyTest's shows, gone and near, and each
 * outcome is checked both on screen and in the server db's orders, refunds, comments and photos
 * records. The helpers at the end open a pager tab and return its fragment's view, wait for a
 * screen of a given class to be started, fill the reason popup, and add a picture through the
 * gallery and crop results.
 */
package com.symerio.platform;

import static com.symerio.platform.BuyTest.gone;
import static com.symerio.platform.BuyTest.near;
import static com.symerio.platform.BuyTest.shows;
import static com.symerio.platform.BuyTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.symerio.platform.module.mine.ui.activity.AfterServiceActivity;
import com.symerio.platform.module.mine.ui.activity.EvaluatedActivity;
import com.symerio.platform.module.mine.ui.activity.MyCommentActivity;
import com.symerio.platform.module.mine.ui.activity.OrderActivity;
import com.symerio.platform.ui.activity.AddLogisticsActivity;
import com.symerio.platform.ui.activity.CommentActivity;
import com.symerio.platform.ui.activity.CommentDetailActivity;
import com.symerio.platform.ui.activity.EditCommentActivity;
import com.symerio.platform.ui.activity.LogisticsActivity;
import com.symerio.platform.ui.activity.OrderDetailsActivity;
import com.symerio.platform.ui.activity.PhotoViewActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.activity.RefundDetailActivity;
import com.symerio.platform.ui.activity.ReturnActivity;
import com.symerio.platform.ui.activity.ReturnDetailActivity;
import com.symerio.platform.ui.activity.ReturnGoodsActivity;
import com.symerio.platform.ui.fragment.ProdCommentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** After the sale: my orders, refunds and returns, comments. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {
    @Before
    public void setUp() {
        AppRun.ready();
        // setUp signs in before each test, since every screen here needs a signed-in user.
        AppRun.login("tester", "abc12345");
    }

    @Test
    public void myOrdersListByStatusAndTakeTheirActions() {
        OrderActivity orders = AppRun.launch(OrderActivity.class, new Intent());
        // Tabs by index: 0 all, 1 awaiting shipping, 2 awaiting receipt, 3 received, 4 closed.
        View all = page(orders, 0);
        shows(all, "S1505");
        gone(all, "S900");
        View toShip = page(orders, 1);
        // The red button on a row awaiting shipping sends a shipping reminder; the server flag,
        // the row label and the badge on tab 1 must all follow.
        tap(shows(toShip, "S1501"), R.id.btnOrderRedButton);
        gone(toShip, "S1502");
        toast("提醒发货成功");
        assertTrue(order("S1501").get("remindDelivery").getAsBoolean());
        shows(toShip, "已提醒卖家");
        assertTrue(AppRun.waitFor(() -> "1".equals(badge(orders, 1).getText().toString()), 5000));

        View toReceive = page(orders, 2);
        // On a row awaiting receipt, the gray button opens logistics, which shows the tracking
        // steps and the waybill number.
        tap(shows(toReceive, "S1502"), R.id.btnOrderGrayButton);
        Activity logistics = AppRun.follow(waitStarted(orders, LogisticsActivity.class));
        shows(logistics.getWindow().getDecorView(), "到达北京转运中心");
        shows(logistics.getWindow().getDecorView(), "SF1502");
        // Confirming receipt sets the order's status to 4 and removes the row from this tab.
        tap(shows(toReceive, "S1502"), R.id.btnOrderRedButton);
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        toast("确认收货成功");
        assertEquals(4, order("S1502").get("status").getAsInt());
        gone(toReceive, "S1502");

        View closed = page(orders, 4);
        tap(shows(closed, "S1504"), R.id.btnDelete);
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        toast("删除成功！");
        // Deleting a closed order sets deleteStatus to 1 on the server.
        assertEquals(1, order("S1504").get("deleteStatus").getAsInt());

        BuyTest.item(shows(page(orders, 3), "S1503")).performClick();
        Activity detail = AppRun.follow(waitStarted(orders, OrderDetailsActivity.class));
        shows(detail.getWindow().getDecorView(), "¥127.90");
        shows(detail.getWindow().getDecorView(), "安溪铁观音 250g");
    }

    @Test
    public void aWholeOrderIsRefundedWithAPictureAndTheApplicationCancelled() {
        Activity detail = AppRun.launch(OrderDetailsActivity.class, new Intent().putExtra("orderNum", "S1501"));
        shows(detail.getWindow().getDecorView(), "申请退款").performClick();
        Activity form = AppRun.follow(waitStarted(detail, ReturnActivity.class));
        shows(form.getWindow().getDecorView(), "原木抽纸 24包"); // every item of the order
        // The refund form lists every item and fills in the whole order's amount, 89.80.
        assertEquals("89.80", BuyTest.text(form.findViewById(R.id.et_return_num)));
        fill(form, "包装破损，不想要了");
        addPicture(form);
        form.findViewById(R.id.btn_submit).performClick();
        toast("提交成功");
        JsonObject refund = AppRun.server().db.find("refunds", "subNumber", "S1501");
        assertEquals(89.8, refund.get("refundAmount").getAsDouble(), 0.001);
        // photoFile1 must name an uploaded record in photos, so the picture reached the server.
        assertTrue(AppRun.server().db.find("photos", "name", refund.get("photoFile1")) != null);

        FragmentActivity after = AppRun.launch(AfterServiceActivity.class, new Intent());
        View refunds = page(after, 0);
        // ll_agree_cancel withdraws the application: the row shows 已撤销 and the server sets
        // applyState to -1.
        tap(shows(refunds, "订单号:S1501"), R.id.ll_agree_cancel);
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        shows(refunds, "已撤销");
        assertEquals(-1, refund.get("applyState").getAsInt());
        tap(shows(refunds, "订单号:S1501"), R.id.ll_agree);
        Activity shown = AppRun.follow(waitStarted(after, RefundDetailActivity.class));
        shows(shown.getWindow().getDecorView(), "撤销时间:");
        shows(shown.getWindow().getDecorView(), "89.80元");
    }

    @Test
    public void anItemIsReturnedAndTheAgreedReturnTakesItsCarrier() {
        Activity detail = AppRun.launch(OrderDetailsActivity.class, new Intent().putExtra("orderNum", "S1502"));
        tap(shows(detail.getWindow().getDecorView(), "不粘锅 红色 28cm"), R.id.tvReturnGoods);
        Activity form = AppRun.follow(waitStarted(detail, ReturnGoodsActivity.class));
        fill(form, "锅底有划痕，退货");
        form.findViewById(R.id.btn_submit).performClick();
        toast("提交成功");
        JsonObject sent = AppRun.server().db.find("refunds", "subItemId", "15021");
        assertEquals(2, sent.get("returnType").getAsInt());
        assertEquals(121.36, sent.get("refundAmount").getAsDouble(), 0.001);

        FragmentActivity after = AppRun.launch(AfterServiceActivity.class, new Intent());
        View returns = page(after, 1);
        shows(returns, "不粘锅 红色 28cm");
        // The mineral-water return is already on the server, and tv_return opens the form for its
        // carrier.
        tap(shows(returns, "天然矿泉水 12瓶"), R.id.tv_return);
        Activity carrier = AppRun.follow(waitStarted(after, AddLogisticsActivity.class));
        carrier.findViewById(R.id.tv_get).performClick();
        // A condition that is never true makes waitFor simply let 200 ms pass, for whatever tv_get
        // set off.
        AppRun.waitFor(() -> false, 200);
        carrier.findViewById(R.id.et_company).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview))
                .performItemClick(null, 1, 1);
        ((EditText) carrier.findViewById(R.id.et_code)).setText("ZT7788");
        carrier.findViewById(R.id.btn_submit).performClick();
        toast("保存成功");
        JsonObject agreed = AppRun.server().db.find("refunds", "refundId", "1501");
        assertEquals("中通快递", agreed.get("expressName").getAsString());
        // Saving the carrier sets goodsState to 2 on the refund with id 1501.
        assertEquals(2, agreed.get("goodsState").getAsInt());
        tap(shows(returns, "天然矿泉水 12瓶"), R.id.ll_agree);
        shows(AppRun.follow(waitStarted(after, ReturnDetailActivity.class)).getWindow().getDecorView(), "ZT7788");
    }

    @Test
    public void aReceivedItemIsCommentedWithAPictureAndRepliedToOnTheProductPage() {
        OrderActivity orders = AppRun.launch(OrderActivity.class, new Intent());
        tap(shows(page(orders, 3), "S1503"), R.id.btnOrderRedButton);
        Activity items = AppRun.follow(waitStarted(orders, CommentActivity.class));
        // The item list already shows one item as commented before the new comment is written.
        shows(items.getWindow().getDecorView(), "已评价");
        tap(shows(items.getWindow().getDecorView(), "安溪铁观音 250g"), R.id.tv_comments);
        Activity edit = AppRun.follow(waitStarted(items, EditCommentActivity.class));
        ((EditText) edit.findViewById(R.id.etComment)).setText("茶香浓郁，回甘明显");
        ((RatingBar) edit.findViewById(R.id.rbStar)).setRating(4);
        addPicture(edit);
        edit.findViewById(R.id.btnSubmitComment).performClick();
        toast("发表成功");
        JsonObject comment = AppRun.server().db.find("comments", "subItemId", "15031");
        assertEquals(4, comment.get("score").getAsInt());
        // The comment's photos value must name an uploaded record in photos.
        assertTrue(AppRun.server().db.find("photos", "name", comment.get("photos")) != null);
        // After the comment, no 发表评价 action is left on the list.
        gone(items.getWindow().getDecorView(), "发表评价");

        ProductActivity product = ProductTest.open("104", "全部评价(1)");
        View tab = ProductTest.fragmentView(product, ProdCommentFragment.class);
        tap(shows(tab, "茶香浓郁，回甘明显"), R.id.tv_replyCount);
        // The reply screen is started for a result from the product page.
        Activity replies = AppRun.follow(BuyTest.startedForResult(product).intent);
        ((EditText) replies.findViewById(R.id.et_reply)).setText("谢谢推荐");
        replies.findViewById(R.id.tv_reply).performClick();
        shows(replies.findViewById(R.id.recyclerView), "谢谢推荐");
        // One reply raises the comment's replayCounts to 1 on the server.
        assertEquals(1, comment.get("replayCounts").getAsInt());
    }

    @Test
    public void anOrdersItemsToCommentOnLoadPageByPage() {
        JsonArray items = order("S1503").getAsJsonArray("subOrderItemDtos");
        // 11 copies of item 1 are added with ids "1503100" to "1503110". The test then expects 13
        // rows, so the order held 2 items before; the first page shows 10 and a load-more brings
        // the other 3.
        for (int i = 0; i < 11; i++) {
            JsonObject copy = items.get(1).getAsJsonObject().deepCopy();
            copy.addProperty("subItemId", "1503" + (100 + i));
            items.add(copy);
        }
        Activity comments = AppRun.launch(CommentActivity.class, new Intent().putExtra("subId", "S1503").putExtra("subNumber", "S1503"));
        RecyclerView rows = comments.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 10, 5000));
        ((RefreshLayout) comments.findViewById(R.id.refreshLayout)).autoLoadMore();
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 13, 5000));
    }

    @Test
    public void aCommentTakesAFollowUpAndShowsItWithItsPictures() {
        Activity mine = AppRun.launch(MyCommentActivity.class, new Intent());
        View goods = page((FragmentActivity) mine, 0);
        tap(shows(goods, "原木抽纸 24包"), R.id.tv_comments);
        Activity edit = AppRun.follow(waitStarted(mine, EditCommentActivity.class));
        // The edit form for an item already commented shows the old text and takes a follow-up
        // instead.
        shows(edit.getWindow().getDecorView(), "纸很柔软");
        ((EditText) edit.findViewById(R.id.etComment)).setText("用了一个月，还不错");
        edit.findViewById(R.id.btnSubmitComment).performClick();
        toast("追加成功");
        assertEquals("用了一个月，还不错", AppRun.server().db.find("comments", "id", "1501").get("addContent").getAsString());
        gone(goods, "追加评价");

        tap(shows(goods, "天然矿泉水 12瓶"), R.id.tv_comments);
        Activity detail = AppRun.follow(waitStarted(mine, CommentDetailActivity.class));
        shows(detail.getWindow().getDecorView(), "喝完再买");
        LinearLayout pictures = detail.findViewById(R.id.ll_imgDetail);
        // The comment's one picture is added to ll_imgDetail only after it loads, so its count is
        // polled.
        assertTrue(AppRun.waitFor(() -> pictures.getChildCount() == 1, 5000));
        pictures.getChildAt(0).performClick();
        Activity photo = AppRun.follow(waitStarted(detail, PhotoViewActivity.class));
        shows(photo.getWindow().getDecorView(), "1/1");
    }

    @Test
    public void eachOrderStatusAllowsItsOwnActions() {
        OrderActivity orders = AppRun.launch(OrderActivity.class, new Intent());
        View toShip = shows(page(orders, 1), "S1501");
        View toReceive = shows(page(orders, 2), "S1502");
        Activity detail = AppRun.launch(OrderDetailsActivity.class, new Intent().putExtra("orderNum", "S1501"));
        View apply = shows(detail.getWindow().getDecorView(), "申请退款");
        // The server changes status after both screens loaded, so each action below reaches the
        // server's status check instead of being hidden by the screen.
        order("S1501").addProperty("status", 3); // shipped, and S1502 received, while the screens showed them
        order("S1502").addProperty("status", 4);

        apply.performClick();
        toast("订单当前状态不能申请退款");
        tap(toShip, R.id.btnOrderRedButton);
        toast("订单当前状态不能提醒发货");
        tap(toReceive, R.id.btnOrderRedButton);
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        toast("订单不是待收货状态");
        // No reminder flag was set, and the refunds collection still holds only the one record it
        // had before.
        assertTrue(!order("S1501").has("remindDelivery") && AppRun.server().db.list("refunds").size() == 1);
    }

    @Test
    public void anItemsRefundStaysWithinWhatTheServerAllows() {
        Activity detail = AppRun.launch(OrderDetailsActivity.class, new Intent().putExtra("orderNum", "S1502"));
        tap(shows(detail.getWindow().getDecorView(), "不粘锅 红色 28cm"), R.id.tvReturn);
        Activity form = AppRun.follow(waitStarted(detail, ReturnActivity.class));
        // The cap 121.36 is shown beside the amount field; 129 is refused and 100 accepted.
        shows(form.getWindow().getDecorView(), "(最多退款121.36元)"); // its share of what the order cost after the coupon
        fill(form, "不想要了，申请退款");
        ((EditText) form.findViewById(R.id.et_return_num)).setText("129");
        form.findViewById(R.id.btn_submit).performClick();
        toast("超出最大退款金额，请重新填写");
        ((EditText) form.findViewById(R.id.et_return_num)).setText("100");
        form.findViewById(R.id.btn_submit).performClick();
        toast("提交成功");
        JsonObject refund = AppRun.server().db.find("refunds", "subItemId", "15021");
        // A refund through tvReturn is stored with returnType 1 and the typed amount.
        assertEquals(1, refund.get("returnType").getAsInt());
        assertEquals(100, refund.get("refundAmount").getAsDouble(), 0.001);
    }

    @Test
    public void aCommentNeedsTextAndStars() {
        FragmentActivity awaiting = AppRun.launch(EvaluatedActivity.class, new Intent().putExtra("sppj", 1));
        tap(shows(page(awaiting, 0), "安溪铁观音 250g"), R.id.tv_comments);
        Activity edit = AppRun.follow(waitStarted(awaiting, EditCommentActivity.class));
        edit.findViewById(R.id.btnSubmitComment).performClick();
        // An empty text is refused first; text with 0 stars is refused next, and nothing reaches
        // comments.
        toast("评论不能为空");
        ((EditText) edit.findViewById(R.id.etComment)).setText("还没喝");
        ((RatingBar) edit.findViewById(R.id.rbStar)).setRating(0);
        edit.findViewById(R.id.btnSubmitComment).performClick();
        toast("评分不能低于0");
        assertEquals(null, AppRun.server().db.find("comments", "subItemId", "15031"));
    }

    // ---- helpers ----

    /** The page of the screen's tab pager, as a tap on its tab shows it. */
    static View page(FragmentActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The pager's setCurrentItem replaces the tab tap, followed by a 200 ms pause so the
        // page's fragment is created.
        pager.setCurrentItem(index);
        AppRun.waitFor(() -> false, 200);
        // "android:switcher:<pager id>:<index>" is the tag FragmentPagerAdapter gives each page's
        // fragment; if that page was never created, the lookup returns null and getView throws.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + index).getView();
    }

    static TextView badge(OrderActivity orders, int tab) {
        // The tab layout's message view for a tab holds the count badge, as in "1" for tab 1.
        return ((com.flyco.tablayout.SlidingTabLayout) orders.findViewById(R.id.tab)).getMsgView(tab);
    }

    /** Taps the view of id in the list row that shows text. */
    static void tap(View shown, int id) {
        near(shown, id).performClick();
    }

    static Intent waitStarted(Activity from, Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        // Every poll takes the next started intent from the activity; intents for other screens
        // are dropped, and the first match is kept.
        assertTrue("started " + type.getSimpleName(), AppRun.waitFor(() -> {
            Intent i = AppRun.started(from);
            // The array holds the match because the lambda cannot assign a local; a null intent or
            // another class leaves the earlier value.
            next[0] = i != null && i.getComponent().getClassName().equals(type.getName()) ? i : next[0];
            return next[0] != null;
        }, 5000));
        return next[0];
    }

    /** Picks the first reason and writes the explanation, as the refund and return forms ask. */
    static void fill(Activity form, String explanation) {
        // tv_check opens the reason popup, and the latest popup window's list is the one clicked.
        form.findViewById(R.id.tv_check).performClick();
        ListView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        reasons.performItemClick(null, 0, 0);
        ((EditText) form.findViewById(R.id.et_content)).setText(explanation);
    }

    /**
     * Adds a picture through the form's photo tile: the gallery hands back the picked image, the
     * crop screen its square, and the form uploads it.
     */
    static void addPicture(Activity form) {
        shadowOf(form.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The layout is run first so the tile rows exist; the last tile is the one that adds a
        // picture.
        RecyclerView tiles = BuyTest.layOut(form.getWindow().getDecorView()).findViewById(R.id.recyclerview);
        int before = tiles.getAdapter().getItemCount();
        tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.rl_item).performClick();
        AppRun.elapse(100);
        // tv_photo picks from the gallery: the first result carries a content URI and the second
        // the cropped bitmap in "data".
        AppRun.dialog().findViewById(R.id.tv_photo).performClick();
        ShadowActivity shadow = shadowOf(form);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The upload has finished once the adapter holds one more tile than before.
        assertTrue(AppRun.waitFor(() -> tiles.getAdapter().getItemCount() == before + 1, 5000));
    }

    static JsonObject order(String subNumber) {
        // Tests change this object directly, adding items and setting status, so the server sees
        // those changes.
        return AppRun.server().db.find("orders", "subNumber", subNumber);
    }
}
