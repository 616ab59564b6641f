package com.symerio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.symerio.platform.server.Db;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.MainActivity;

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

/** Buying (issue 14): the cart, submitting an order, paying, unpaid orders. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    @Before
    public void setUp() {
        AppRun.ready();
        AppRun.login("tester", "abc12345");
    }

    @Test
    public void addingToTheCartFromTheProductPageCountsOnTheCartTab() {
        ActivityController<MainActivity> main = mainScreen();
        ProductActivity product = ProductTest.open("101", "现价 ¥ 29.90");
        product.findViewById(R.id.btnAddCart).performClick();
        AppRun.elapse(50);
        Dialog choose = AppRun.dialog();
        choose.findViewById(R.id.btnAppCommonAdd).performClick();
        choose.findViewById(R.id.tv_confirm).performClick();
        toast("加入购物车成功！");
        assertTrue(AppRun.waitFor(() -> "2".equals(text(product.findViewById(R.id.tvCartNumber))), 5000));
        List<JsonObject> baskets = AppRun.server().db.where("baskets", b -> true);
        assertEquals(1, baskets.size());
        assertEquals("1011", Db.text(baskets.get(0).get("skuId")));
        assertEquals(2, baskets.get(0).get("basketCount").getAsInt());

        product.findViewById(R.id.rlShopCart).performClick();
        main.newIntent(AppRun.started(product));
        shows(main.get().findViewById(R.id.navigation_bar), "2");
        shows(cart(main.get()), "薰衣草洗衣液 1L");
        shows(cart(main.get()), "合计：￥59.80");
    }

    // ---- helpers ----

    /** The main screen (the privacy terms accepted on an earlier launch); one runs at a time. */
    static ActivityController<MainActivity> mainScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Protocol", 0).edit().putBoolean("FIRST", false).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        AppRun.waitFor(() -> false, 200);
        return main;
    }

    /** The main screen on its cart tab, as the product page's cart button opens it. */
    static MainActivity cartTab() {
        ActivityController<MainActivity> main = mainScreen();
        main.newIntent(new Intent().putExtra("tag", 3));
        return main.get();
    }

    /** The cart tab's view. */
    static View cart(MainActivity main) {
        return main.findViewById(R.id.exListView).getRootView();
    }

    /** Waits until a visible text under root holds text (laying the tree out as a screen would). */
    static View shows(View root, String text) {
        View[] found = new View[1];
        assertTrue("shows " + text + " in " + AppRun.texts(root), AppRun.waitFor(() -> (found[0] = find(layOut(root), text)) != null, 5000));
        return found[0];
    }

    static View layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return root;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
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
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            View found = at.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void toast(String text) {
        assertTrue("toast " + text + ", not " + ShadowToast.getTextOfLatestToast(),
                AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
        ShadowToast.reset();
    }

    /** The screen started for a result gives its result back to the one that started it. */
    static void answer(Activity caller, IntentForResult request, Activity callee) {
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        AppRun.waitFor(() -> false, 300);
    }
}
