package com.symerio.platform;

import static com.symerio.platform.BuyTest.gone;
import static com.symerio.platform.BuyTest.near;
import static com.symerio.platform.BuyTest.shows;
import static com.symerio.platform.BuyTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.symerio.platform.module.mine.ui.activity.OrderActivity;
import com.symerio.platform.ui.activity.LogisticsActivity;
import com.symerio.platform.ui.activity.OrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After the sale (issue 15): my orders, refunds and returns, comments. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {
    @Before
    public void setUp() {
        AppRun.ready();
        AppRun.login("tester", "abc12345");
    }

    @Test
    public void myOrdersListByStatusAndTakeTheirActions() {
        OrderActivity orders = AppRun.launch(OrderActivity.class, new Intent());
        View toShip = page(orders, 1);
        gone(toShip, "S1502");
        tap(shows(toShip, "S1501"), R.id.btnOrderRedButton);
        toast("提醒发货成功");
        assertTrue(order("S1501").get("remindDelivery").getAsBoolean());
        shows(toShip, "已提醒卖家");
        assertTrue(AppRun.waitFor(() -> "1".equals(badge(orders, 1).getText().toString()), 5000));

        View toReceive = page(orders, 2);
        tap(shows(toReceive, "S1502"), R.id.btnOrderGrayButton);
        Activity logistics = AppRun.follow(waitStarted(orders, LogisticsActivity.class));
        shows(logistics.getWindow().getDecorView(), "到达北京转运中心");
        shows(logistics.getWindow().getDecorView(), "SF1502");
        tap(shows(toReceive, "S1502"), R.id.btnOrderRedButton);
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        toast("确认收货成功");
        assertEquals(4, order("S1502").get("status").getAsInt());
        gone(toReceive, "S1502");

        View closed = page(orders, 4);
        tap(shows(closed, "S1504"), R.id.btnDelete);
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        toast("删除成功！");
        assertEquals(1, order("S1504").get("deleteStatus").getAsInt());

        BuyTest.item(shows(page(orders, 3), "S1503")).performClick();
        Activity detail = AppRun.follow(waitStarted(orders, OrderDetailsActivity.class));
        shows(detail.getWindow().getDecorView(), "¥127.90");
        shows(detail.getWindow().getDecorView(), "安溪铁观音 250g");
    }

    // ---- helpers ----

    /** The page of the screen's tab pager, as a tap on its tab shows it. */
    static View page(FragmentActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        AppRun.waitFor(() -> false, 200);
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + index).getView();
    }

    static TextView badge(OrderActivity orders, int tab) {
        return ((com.flyco.tablayout.SlidingTabLayout) orders.findViewById(R.id.tab)).getMsgView(tab);
    }

    /** Taps the view of id in the list row that shows text. */
    static void tap(View shown, int id) {
        near(shown, id).performClick();
    }

    static Intent waitStarted(Activity from, Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        assertTrue("started " + type.getSimpleName(), AppRun.waitFor(() -> {
            Intent i = AppRun.started(from);
            next[0] = i != null && i.getComponent().getClassName().equals(type.getName()) ? i : next[0];
            return next[0] != null;
        }, 5000));
        return next[0];
    }

    static JsonObject order(String subNumber) {
        return AppRun.server().db.find("orders", "subNumber", subNumber);
    }
}
