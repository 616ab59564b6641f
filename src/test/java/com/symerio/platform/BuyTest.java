/*
 * Drives the buying flow from cart to payment: adding goods, editing the cart, submitting orders,
 * paying at the cashier and handling unpaid orders. Each test starts signed in, seeds or reads
 * collections in the database of AppRun's in-process server (baskets, orders, users, products,
 * coupons), then taps real views. It checks both the text on screen and the records the server
 * holds afterwards. The static helpers at the end find views by their visible text after forcing a
 * layout, wait for screens started for a result and feed their results back by hand, and open the
 * cashier and the cart tab.
 */
package com.symerio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.symerio.platform.entity.SubmitOrderDto;
import com.symerio.platform.module.mine.ui.activity.OrderListActivity;
import com.symerio.platform.server.Db;
import com.symerio.platform.ui.activity.ChoosePayModeActivity;
import com.symerio.platform.ui.activity.NewAddrActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.activity.SubmitOrderActivity;
import com.symerio.platform.ui.base.MainActivity;
import com.symerio.platform.ui.fragment.DisableCouponFragment;
import com.symerio.platform.ui.fragment.UseableCouponFragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Buying: the cart, submitting an order, paying, unpaid orders. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    /**
     * Every test starts as the signed-in tester; the server records read below are looked up under
     * userId "1", the same id inCart writes.
     */
    @Before
    public void setUp() {
        AppRun.ready();
        AppRun.login("tester", "abc12345");
    }

    @Test
    public void addingToTheCartFromTheProductPageCountsOnTheCartTab() {
        // The main screen is built first so that the intent from the product page's cart button
        // can later be handed to this running controller.
        ActivityController<MainActivity> main = mainScreen();
        // Product 101 sells at 29.90, the unit price the cart totals below are built from.
        ProductActivity product = ProductTest.open("101", "现价 ¥ 29.90");
        product.findViewById(R.id.btnAddCart).performClick();
        // The spec dialog needs a moment to appear; one press of add takes the count from 1 to 2
        // before confirming, which is why the badge and basketCount both read 2.
        AppRun.elapse(50);
        Dialog choose = AppRun.dialog();
        choose.findViewById(R.id.btnAppCommonAdd).performClick();
        choose.findViewById(R.id.tv_confirm).performClick();
        toast("加入购物车成功！");
        assertTrue(AppRun.waitFor(() -> "2".equals(text(product.findViewById(R.id.tvCartNumber))), 5000));
        // A predicate that is always true takes every basket, so exactly one record means the add
        // made a single line, for sku 1011 with count 2.
        List<JsonObject> baskets = AppRun.server().db.where("baskets", b -> true);
        assertEquals(1, baskets.size());
        assertEquals("1011", Db.text(baskets.get(0).get("skuId")));
        assertEquals(2, baskets.get(0).get("basketCount").getAsInt());

        product.findViewById(R.id.rlShopCart).performClick();
        // Handing the cart button's intent to the running main screen as a new intent switches it
        // to the cart tab rather than building a second main screen.
        main.newIntent(AppRun.started(product));
        shows(main.get().findViewById(R.id.navigation_bar), "2");
        shows(cart(main.get()), "薰衣草洗衣液 1L");
        // 59.80 is 2 × 29.90.
        shows(cart(main.get()), "合计：￥59.80");
    }

    @Test
    public void editingTheCartChecksCountsAndDeletesAndTheTotalsFollow() {
        // Three checked lines: 1011 ×2 at 29.90, 1021 ×1 and 1051 ×1. The totals below pin 1021 at
        // 39.90 and 1051 at 24.00: 59.80 + 39.90 + 24.00 = 123.70, and 2 + 1 + 1 = 4 pieces to pay
        // for.
        inCart("101", "1011", 2);
        inCart("102", "1021", 1);
        inCart("105", "1051", 1);
        View cart = cart(cartTab());
        shows(cart, "合计：￥123.70");
        shows(cart, "去支付(4)");
        // Unchecking the 快修师傅 shop drops its one line, 1051: 123.70 − 24.00 = 99.70. The server
        // then records checkSts 0 for that line.
        near(shows(cart, "快修师傅"), R.id.determine_chekbox).performClick();
        shows(cart, "合计：￥99.70");
        assertEquals(0, basket("1051").get("checkSts").getAsInt());
        // One more detergent makes three: 99.70 + 29.90 = 129.60.
        near(shows(cart, "薰衣草洗衣液 1L"), R.id.tv_add).performClick();
        shows(cart, "合计：￥129.60");
        // Typing 1 into the count dialog takes the line from 3 to 1: 129.60 − 2 × 29.90 = 69.80,
        // and the server's basketCount follows.
        near(shows(cart, "薰衣草洗衣液 1L"), R.id.tv_num).performClick();
        Dialog count = AppRun.dialog();
        ((TextView) count.findViewById(R.id.etCount)).setText("1");
        count.findViewById(R.id.dialog_btn_sure).performClick();
        shows(cart, "合计：￥69.80");
        assertEquals(1, basket("1011").get("basketCount").getAsInt());
        // Checking the mineral water line, 1051, on its own adds its 24.00 back: 69.80 + 24.00 =
        // 93.80.
        near(shows(cart, "天然矿泉水 12瓶"), R.id.check_box).performClick();
        shows(cart, "合计：￥93.80");

        // After the subtitle is tapped, each row is expected to carry a tv_goods_delete button.
        cart.findViewById(R.id.subtitle).performClick();
        // Cancelling the confirm dialog must leave the first shop's line where it is.
        row(cart, 0, 0).findViewById(R.id.tv_goods_delete).performClick();
        AppRun.dialog().cancel();
        row(cart, 1, 0).findViewById(R.id.tv_goods_delete).performClick();
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        gone(cart, "快修师傅");
        assertEquals(2, AppRun.server().db.list("baskets").size());
        // The multi-delete takes both remaining lines. The cart then shows its empty layout, and
        // the server holds no baskets.
        cart.findViewById(R.id.tv_del_mutli).performClick();
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(AppRun.waitFor(() -> cart.findViewById(R.id.layout_cart_empty).getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, AppRun.server().db.list("baskets").size());
    }

    @Test
    public void anOrderFromTheCartTakesTheChosenAddressCouponInvoiceFreightAndRemark() {
        // Goods come to 59.80 + 24.00 = 83.80 across two shops, so the order is split into two
        // sub-orders.
        inCart("101", "1011", 2);
        inCart("105", "1051", 1);
        MainActivity main = cartTab();
        View cart = cart(main);
        // The default address belongs to 张三. Picking 李四 from the address list must update the cart
        // header.
        shows(cart, "收件人:张三");
        cart.findViewById(R.id.root_address).performClick();
        // The address list opens for a result. Tapping a row finishes it, and answer() passes its
        // result back, because Robolectric does not route results between activities by itself.
        IntentForResult pick = startedForResult(main);
        Activity addresses = AppRun.follow(pick.intent);
        item(shows(addresses.getWindow().getDecorView(), "姓名：李四")).performClick();
        assertTrue(AppRun.waitFor(addresses::isFinishing, 5000));
        answer(main, pick, addresses);
        shows(cart, "收件人:李四");

        cart.findViewById(R.id.tv_go_to_pay).performClick();
        IntentForResult submit = startedForResult(main);
        SubmitOrderActivity order = (SubmitOrderActivity) AppRun.follow(submit.intent);
        View screen = order.getWindow().getDecorView();
        shows(screen, "李四");
        // shows() matches on a substring, so the exact text is asserted separately.
        assertEquals("¥83.80", text(shows(screen, "¥83.80")));
        assertEquals("¥10.00", text(order.findViewById(R.id.tvInvoiceContentValue)));
        // 93.80 is the 83.80 of goods plus the 10.00 in the field read just above.
        assertEquals("¥93.80", text(order.findViewById(R.id.tvPaymentAmountValue)));

        order.findViewById(R.id.ll_coupon).performClick();
        IntentForResult choose = startedForResult(order);
        FragmentActivity coupons = (FragmentActivity) AppRun.follow(choose.intent);
        // Both coupon tabs are fragments of one activity: 满30减8 is listed among the unusable ones,
        // while 满50减5 is usable.
        View usable = fragment(coupons, UseableCouponFragment.class).getView();
        shows(fragment(coupons, DisableCouponFragment.class).getView(), "满30.0减8.0");
        near(shows(usable, "满50.0减5.0"), R.id.check_box).performClick();
        // The wait needs the checkbox to be ticked and the server's order draft for user 1 to hold
        // one coupon, so the choice has reached the server before it is confirmed.
        assertTrue(AppRun.waitFor(() -> ((CheckBox) near(find(layOut(usable), "满50.0减5.0"), R.id.check_box)).isChecked()
                && AppRun.server().db.find("orderDrafts", "userId", "1").getAsJsonArray("coupons").size() == 1, 5000));
        usable.findViewById(R.id.tv_confirm).performClick();
        answer(order, choose, coupons);
        shows(screen, "-5.0元");
        // 88.80 = 93.80 − 5.00.
        assertEquals("¥88.80", text(order.findViewById(R.id.tvPaymentAmountValue)));

        order.findViewById(R.id.rlInvoice).performClick();
        IntentForResult bill = startedForResult(order);
        Activity invoices = AppRun.follow(bill.intent);
        item(shows(invoices.getWindow().getDecorView(), "发票抬头：示例科技有限公司")).performClick();
        answer(order, bill, invoices);
        shows(screen, "单位: 示例科技有限公司");

        ((TextView) near(shows(screen, "优品生活馆"), R.id.et_left)).setText("请周末送货");
        near(shows(screen, "优品生活馆"), R.id.rl_delivery_method).performClick();
        // The delivery modes open in a popup window, not a dialog, so they are reached through the
        // application's latest popup. Item 1 is the second mode, which the server records as ems.
        View freights = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView modes = layOut(freights).findViewById(R.id.lv_methods);
        modes.performItemClick(modes.getChildAt(1), 1, 1);
        freights.findViewById(R.id.tv_confirm).performClick();
        // This shop's freight becomes 20.00 in place of 10.00: 88.80 + 10.00 = 98.80.
        shows(screen, "¥20.00");
        assertEquals("¥98.80", text(order.findViewById(R.id.tvPaymentAmountValue)));

        order.findViewById(R.id.submit).performClick();
        // The submit only goes ahead once its confirm dialog is accepted.
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(AppRun.waitFor(order::isFinishing, 5000));
        // The order screen passes the payable amount on to the next screen as a SubmitOrderDto
        // under "result".
        SubmitOrderDto paying = (SubmitOrderDto) AppRun.started(order).getSerializableExtra("result");
        assertEquals("98.80", paying.getTotalAmount());
        // Unpaid orders (status 1) other than the seeded S900 are the two just created, one per
        // shop.
        List<JsonObject> orders = AppRun.server().db.where("orders", o -> o.get("status").getAsInt() == 1 && !o.get("subNumber").getAsString().equals("S900"));
        assertEquals(2, orders.size());
        JsonObject shop1 = orders.get(0);
        assertEquals("ems", shop1.get("freightMode").getAsString());
        // 74.8 = 59.80 − 5.00 coupon + 20.00 freight. The second shop's 24.0 is its single 24.00
        // line, and 74.8 + 24.0 = 98.8.
        assertEquals(74.8, shop1.get("actualTotal").getAsDouble(), 0.001);
        assertEquals("请周末送货", shop1.get("orderRemark").getAsString());
        assertEquals("李四", shop1.getAsJsonObject("userAddressSub").get("receiver").getAsString());
        assertEquals("示例科技有限公司", shop1.getAsJsonObject("invoiceSub").get("company").getAsString());
        assertEquals(24.0, orders.get(1).get("actualTotal").getAsDouble(), 0.001);
        // One payment covers both sub-orders: their numbers are joined with a comma, in list
        // order.
        assertEquals(String.join(",", orders.get(0).get("subNumber").getAsString(), orders.get(1).get("subNumber").getAsString()), paying.getSubNumber());
        // The chosen coupon, 11, is marked used (2), and the ordered lines leave the cart.
        assertEquals(2, AppRun.server().db.find("userCoupons", "userCouponId", "11").get("useStatus").getAsInt());
        assertEquals(0, AppRun.server().db.list("baskets").size());
    }

    @Test
    public void buyingNowOrdersTheChosenSkuAndLeavesTheCartAsItWas() {
        inCart("101", "1011", 1);
        // Buy now skips the cart: product, sku, count and kind travel in the intent, all as
        // strings.
        SubmitOrderActivity order = AppRun.launch(SubmitOrderActivity.class, new Intent().putExtra("prodId", "103")
                .putExtra("count", "2").putExtra("skuId", "1032").putExtra("kind", "0"));
        shows(order.getWindow().getDecorView(), "张三");
        // Two of sku 1032 come to 308.00.
        assertEquals("¥308.00", text(order.findViewById(R.id.tvPaymentAmountValue)));
        order.findViewById(R.id.submit).performClick();
        assertTrue(AppRun.waitFor(order::isFinishing, 5000));
        assertEquals("308.00", ((SubmitOrderDto) AppRun.started(order).getSerializableExtra("result")).getTotalAmount());
        // The new order is found by its total of 308; its first item must carry the sku and count
        // from the intent.
        JsonObject item = AppRun.server().db.where("orders", o -> o.get("actualTotal").getAsDouble() == 308).get(0)
                .getAsJsonArray("subOrderItemDtos").get(0).getAsJsonObject();
        assertEquals("1032", item.get("skuId").getAsString());
        assertEquals(2, item.get("basketCount").getAsInt());
        // The second sku entry of product 103 reads 4 in stock once the order is placed.
        assertEquals(4, AppRun.server().db.find("products", "prodId", "103").getAsJsonArray("skus").get(1).getAsJsonObject().get("stocks").getAsInt());
        // The earlier cart line is untouched: buying now neither adds nor removes baskets.
        assertEquals(1, AppRun.server().db.list("baskets").size());
    }

    @Test
    public void billingServicesLeaveTheOrderUnpaidAndPointsWithThePayPasswordPayIt() {
        // The seeded order S900 costs 48.00, and the user holds 120 points.
        ChoosePayModeActivity cashier = cashier();
        View screen = cashier.getWindow().getDecorView();
        shows(screen, "￥48.00");
        shows(screen, "可用积分：120");
        // The Robolectric device has no WeChat app, so that channel stops with a toast.
        cashier.findViewById(R.id.rl_wxpay).performClick();
        toast("检测到未安装微信");
        // The tonglian channel starts a plugin for a result. Its intent is made explicit through
        // the package manager so it can be run, and the plugin's result is handed back by hand,
        // reporting failure.
        cashier.findViewById(R.id.rl_tonglian).performClick();
        Intent plugin = startedForResult(cashier).intent;
        Activity assistant = AppRun.follow(new Intent(plugin).setClassName(cashier,
                cashier.getPackageManager().resolveActivity(plugin, 0).activityInfo.name));
        shadowOf(cashier).receiveResult(plugin, shadowOf(assistant).getResultCode(), shadowOf(assistant).getResultIntent());
        toast("支付失败！");
        // Each cashier() call launches a fresh screen for S900; alipay is tried on a new one.
        cashier().findViewById(R.id.rl_alipay).performClick();
        toast("支付失败");
        // Three payment records exist after the three tries, and the order is still unpaid (status
        // 1).
        assertEquals(3, AppRun.server().db.list("payments").size());
        assertEquals(1, order().get("status").getAsInt());

        // The web alipay row is tapped through the label's parent, the row that holds it.
        cashier = cashier();
        ((View) shows(screen = cashier.getWindow().getDecorView(), "支付宝网页支付").getParent()).performClick();
        Activity web = AppRun.follow(AppRun.started(cashier));
        // The web payment screen loads its page into wv_pay.
        assertEquals("http://m.taobao.com", shadowOf((WebView) web.findViewById(R.id.wv_pay)).getLastLoadedUrl());
        // At one point per yuan, the 48.00 order costs 48 points.
        shows(screen, "积分价值（1元=1.0积分）");
        cashier.findViewById(R.id.rl_yue).performClick();
        // With pay password 123456 the points pay the order: status becomes 2, and 120 − 48 = 72
        // points are left.
        Dialog password = AppRun.dialog();
        ((TextView) password.findViewById(R.id.et_pay_password)).setText("123456");
        password.findViewById(R.id.dialog_btn_sure).performClick();
        toast("支付成功");
        assertEquals(2, order().get("status").getAsInt());
        assertEquals(72, AppRun.server().db.find("users", "userId", "1").get("score").getAsInt());
    }

    @Test
    public void aWrongOrMissingPayPasswordOffersToSetItAndPaysNothing() {
        ChoosePayModeActivity cashier = cashier();
        cashier.findViewById(R.id.rl_yue).performClick();
        // A wrong password leads to an offer to reset it. Accepting starts a screen with flag 2,
        // and neither the order nor the 120 points change.
        Dialog password = AppRun.dialog();
        ((TextView) password.findViewById(R.id.et_pay_password)).setText("abc999");
        password.findViewById(R.id.dialog_btn_sure).performClick();
        BrowseTest.dialogWith("支付密码错误，是否前往重新设置密码？");
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        assertEquals(2, AppRun.started(cashier).getIntExtra("flag", 0));
        assertEquals(1, order().get("status").getAsInt());
        assertEquals(120, AppRun.server().db.find("users", "userId", "1").get("score").getAsInt());

        // With the stored pay password removed, the same tap offers to set one instead.
        AppRun.server().db.find("users", "userId", "1").remove("payPassword");
        cashier().findViewById(R.id.rl_yue).performClick();
        BrowseTest.dialogWith("您还未设置支付密码，是否前往设置？");
    }

    @Test
    public void unpaidOrdersAreListedShownPaidAgainAndCancelled() {
        // The order list shows the seeded unpaid parent order P900 together with its sub-order
        // S900.
        Activity list = AppRun.launch(OrderListActivity.class, new Intent());
        View rows = list.getWindow().getDecorView();
        shows(rows, "总订单号：P900");
        shows(rows, "共2件商品，需付款");
        // The row showing 48.00 opens the order detail for a result.
        near(shows(rows, "¥48.00"), R.id.btnDetail).performClick();
        Activity detail = AppRun.follow(startedForResult(list).intent);
        View shown = detail.getWindow().getDecorView();
        shows(shown, "订单号：S900");
        shows(shown, "天然矿泉水 12瓶");
        shows(shown, "工作日送货");
        assertEquals("¥48.00", text(detail.findViewById(R.id.tvRealPaymentValue)));
        // 继续支付 finishes the detail and passes S900 at 48 on, in the same SubmitOrderDto form the
        // order screen uses.
        shows(shown, "继续支付").performClick();
        assertTrue(AppRun.waitFor(detail::isFinishing, 5000));
        SubmitOrderDto again = (SubmitOrderDto) AppRun.started(detail).getSerializableExtra("result");
        assertEquals("S900", again.getSubNumber());
        assertEquals(48.0, Double.parseDouble(again.getTotalAmount()), 0.001);

        // The gray button cancels the order. Once confirmed, the order gets status 5 and product
        // 105's first sku reads 82 in stock.
        near(shows(rows, "总订单号：P900"), R.id.btnOrderGrayButton).performClick();
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        toast("取消成功");
        gone(rows, "总订单号：P900");
        assertEquals(5, order().get("status").getAsInt());
        assertEquals(82, AppRun.server().db.find("products", "prodId", "105").getAsJsonArray("skus").get(0).getAsJsonObject().get("stocks").getAsInt());
    }

    @Test
    public void aCancelClosedWithBackLeavesTheMergedPaymentToPay() {
        Activity list = AppRun.launch(OrderListActivity.class, new Intent());
        View rows = list.getWindow().getDecorView();
        near(shows(rows, "总订单号：P900"), R.id.btnOrderGrayButton).performClick();
        AppRun.dialog().cancel();
        // Checking P900 and paying the total starts the cashier. Peeking leaves the intent queued,
        // so AppRun.started can still read it.
        near(shows(rows, "总订单号：P900"), R.id.checkbox).performClick();
        list.findViewById(R.id.tv_totalpay).performClick();
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        assertTrue(AppRun.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, 5000));
        assertEquals(ChoosePayModeActivity.class.getName(), AppRun.started(list).getComponent().getClassName());
        assertEquals(1, order().get("status").getAsInt());
    }

    @Test
    public void aCountBelowOneIsRefused() {
        ProductActivity product = ProductTest.open("101", "现价 ¥ 29.90");
        product.findViewById(R.id.btnAddCart).performClick();
        AppRun.elapse(50);
        Dialog choose = AppRun.dialog();
        // Pressing minus from the starting count gives an invalid count: confirming shows the
        // error and creates no basket.
        choose.findViewById(R.id.btnAppCommonMinus).performClick();
        choose.findViewById(R.id.tv_confirm).performClick();
        toast("请输入正确的购买数量");
        assertEquals(0, AppRun.server().db.list("baskets").size());

        inCart("101", "1011", 1);
        View cart = cart(cartTab());
        near(shows(cart, "薰衣草洗衣液 1L"), R.id.tv_num).performClick();
        Dialog count = AppRun.dialog();
        // At 1 the minus button will go no lower. A typed 0 is then refused on confirm, and the
        // dialog is closed with cancel.
        count.findViewById(R.id.btnM).performClick();
        toast("数量不能少于1");
        ((TextView) count.findViewById(R.id.etCount)).setText("0");
        count.findViewById(R.id.dialog_btn_sure).performClick();
        toast("请输入正确的购买数量！");
        count.findViewById(R.id.dialog_btn_cancel).performClick();
        // The row's reduce button at 1 leaves the count at 1 both on screen and on the server. The
        // 300 wait never succeeds; it only gives any request time to land before the checks.
        near(shows(cart, "薰衣草洗衣液 1L"), R.id.tv_reduce).performClick();
        AppRun.waitFor(() -> false, 300);
        assertEquals(1, basket("1011").get("basketCount").getAsInt());
        assertEquals("1", text(near(shows(cart, "薰衣草洗衣液 1L"), R.id.tv_num)));
    }

    @Test
    public void withoutADeliveryAddressNothingIsOrdered() {
        // Every seeded address is removed, so neither the cart nor the buy-now order has one to
        // fall back on.
        for (JsonObject a : AppRun.server().db.where("addresses", a -> true)) {
            AppRun.server().db.remove("addresses", a);
        }
        // The order count is kept to show that a refused submit adds none.
        int orders = AppRun.server().db.list("orders").size();
        inCart("101", "1011", 1);
        MainActivity main = cartTab();
        View cart = cart(main);
        shows(cart, "无收货地址");
        cart.findViewById(R.id.tv_go_to_pay).performClick();
        toast("请添加收货地址");
        shows(cart, "+ 添加收货地址");
        cart.findViewById(R.id.addAddress).performClick();
        // The add-address link starts NewAddrActivity for a result.
        assertEquals(NewAddrActivity.class.getName(), startedForResult(main).intent.getComponent().getClassName());

        // Buy now without an address still shows the 29.90 price, but it refuses to submit.
        SubmitOrderActivity order = AppRun.launch(SubmitOrderActivity.class, new Intent().putExtra("prodId", "101")
                .putExtra("count", "1").putExtra("skuId", "1011").putExtra("kind", "0"));
        shows(order.getWindow().getDecorView(), "¥29.90");
        order.findViewById(R.id.submit).performClick();
        toast("请选择收货地址");
        assertEquals(orders, AppRun.server().db.list("orders").size());
    }

    // ---- helpers ----

    /** The cashier for the seed's unpaid order, as the order screen opens it after submitting. */
    static ChoosePayModeActivity cashier() {
        // Builds the order hand-off the cashier reads: S900 at 48.00 under "result", with flag
        // "submitOrder".
        SubmitOrderDto order = new SubmitOrderDto();
        order.setSubNumber("S900");
        order.setTotalAmount("48.00");
        ChoosePayModeActivity cashier = AppRun.launch(ChoosePayModeActivity.class,
                new Intent().putExtra("result", order).putExtra("flag", "submitOrder"));
        // Waiting for 积分支付 shows the pay modes have loaded; the extra 300 lets any pending work
        // settle.
        shows(cashier.getWindow().getDecorView(), "积分支付");
        AppRun.waitFor(() -> false, 300);
        return cashier;
    }

    /** The screen this one started for a result, once it has. */
    static IntentForResult startedForResult(Activity from) {
        // A one-slot array lets the polling lambda keep the intent it finds.
        // getNextStartedActivityForResult takes that intent off Robolectric's queue, so the next
        // call sees the next one.
        IntentForResult[] started = new IntentForResult[1];
        assertTrue(AppRun.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null, 5000));
        return started[0];
    }

    static JsonObject order() {
        // Looked up by sub-order number on every call, so the status read is always the server's
        // current one.
        return AppRun.server().db.find("orders", "subNumber", "S900");
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type; when none matches, the failure names
        // the type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list row that holds v. */
    static View item(View v) {
        // Climbs until the parent is a RecyclerView, so the view returned is the row itself. v
        // must sit inside a RecyclerView.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A line of the user's cart on the server, as adding it from the product page leaves it. */
    static void inCart(String prodId, String skuId, int count) {
        // Written straight into the server's baskets as checked (checkSts 1) for user 1. basketId
        // is the sku plus a trailing 0, so 1011 gives 10110.
        JsonObject b = new JsonObject();
        b.addProperty("basketId", skuId + "0");
        b.addProperty("userId", "1");
        b.addProperty("prodId", prodId);
        b.addProperty("skuId", skuId);
        b.addProperty("kind", 0);
        b.addProperty("siteId", "");
        b.addProperty("serveType", "0");
        b.addProperty("checkSts", 1);
        b.addProperty("basketCount", count);
        AppRun.server().db.list("baskets").add(b);
    }

    static JsonObject basket(String skuId) {
        JsonObject b = AppRun.server().db.find("baskets", "skuId", skuId);
        // Fails with the sku as its message when no line holds it.
        assertNotNull(skuId, b);
        return b;
    }

    /** The main screen (the privacy terms accepted on an earlier launch); one runs at a time. */
    static ActivityController<MainActivity> mainScreen() {
        // FIRST set to false in the Protocol preferences keeps the first-launch privacy dialog
        // from covering the screen. commit writes it before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Protocol", 0).edit().putBoolean("FIRST", false).commit();
        // setup() takes the activity through create, start and resume. The 200 wait lets its first
        // work run.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        AppRun.waitFor(() -> false, 200);
        return main;
    }

    /** The main screen on its cart tab, as the product page's cart button opens it. */
    static MainActivity cartTab() {
        ActivityController<MainActivity> main = mainScreen();
        // Tag 3 in a new intent switches the running main screen to the cart tab.
        main.newIntent(new Intent().putExtra("tag", 3));
        return main.get();
    }

    /** The cart tab's view. */
    static View cart(MainActivity main) {
        // The root of exListView's window, so searches cover the whole cart screen, not only the
        // list.
        return main.findViewById(R.id.exListView).getRootView();
    }

    /** Waits until a visible text under root holds text (laying the tree out as a screen would). */
    static View shows(View root, String text) {
        View[] found = new View[1];
        // Each poll lays the tree out again, so the search sees rows built since the last pass. On
        // a timeout the message lists every text that was found.
        assertTrue("shows " + text + " in " + AppRun.texts(layOut(root)), AppRun.waitFor(() -> (found[0] = find(layOut(root), text)) != null, 5000));
        return found[0];
    }

    static void gone(View root, String text) {
        // Passes once no visible text contains text within the wait.
        assertTrue("gone " + text, AppRun.waitFor(() -> find(layOut(root), text) == null, 5000));
    }

    /** The row of a shop's line in the cart's list. */
    static View row(View cart, int shop, int line) {
        ExpandableListView list = layOut(cart).findViewById(R.id.exListView);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(shop, line));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    static View layOut(View root) {
        // A fixed frame of 1080 × 4000, exact in both directions. It is far taller than a phone
        // screen, so long lists lay out more rows and every view gets a size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return root;
    }

    private static View find(View v, String text) {
        // An invisible view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Depth first: returns the first visible TextView whose text contains text, not one that
        // equals it.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of id around or beside v: its nearest ancestor that holds one. */
    static View near(View v, int id) {
        // Starts at v itself and climbs. findViewById searches each ancestor's whole subtree, so a
        // view in v's own row is found before one farther out; past the root the search fails.
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            View found = at.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id);
    }

    static String text(View v) {
        // v must be a TextView.
        return ((TextView) v).getText().toString();
    }

    static void toast(String text) {
        // An exact match against the latest toast. The reset afterwards keeps the same text from
        // an earlier step from satisfying the next check.
        assertTrue("toast " + text + ", not " + ShadowToast.getTextOfLatestToast(),
                AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
        ShadowToast.reset();
    }

    /** The screen started for a result gives its result back to the one that started it. */
    static void answer(Activity caller, IntentForResult request, Activity callee) {
        // Passes the callee's result code and intent to the caller as if the callee had finished;
        // the 300 wait lets the caller act on it.
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        AppRun.waitFor(() -> false, 300);
    }
}
