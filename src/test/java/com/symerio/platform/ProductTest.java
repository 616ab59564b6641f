package com.symerio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.activity.SubmitOrderActivity;
import com.symerio.platform.ui.base.BaseApplication;

import java.util.List;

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
        AppRun.login("tester", "abc12345");
    }

    static ProductActivity open(String id, String shows) {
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

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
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

    @Test
    public void productPageRecordsTheVisitAndTogglesTheFavourite() {
        ProductActivity product = open("101", "现价 ¥ 29.90");
        assertTrue(screen(product).toString(), screen(product).contains("库存 50"));
        assertNotNull(BaseApplication.getInstance().getDaoSession().getProducHistoryDao().load(101L));
        assertEquals(1, AppRun.server().db.where("visits", v -> v.get("prodId").getAsString().equals("101")).size());

        product.findViewById(R.id.btnCollect).performClick();
        assertTrue(AppRun.waitFor(() -> ((TextView) product.findViewById(R.id.tvCollect)).getText().toString().equals("取消"), 5000));
        assertEquals(1, AppRun.server().db.where("favoriteProds", f -> f.get("prodId").getAsString().equals("101")).size());
        product.findViewById(R.id.btnCollect).performClick();
        assertTrue(AppRun.waitFor(() -> ((TextView) product.findViewById(R.id.tvCollect)).getText().toString().equals("收藏"), 5000));
        assertEquals(0, AppRun.server().db.list("favoriteProds").size());
    }

    @Test
    public void choosingPropertiesPicksTheSkuThatIsBought() {
        JsonObject address = new JsonObject();
        address.addProperty("userId", "1");
        address.addProperty("commonAddr", 1);
        AppRun.server().db.list("addresses").add(address);
        ProductActivity product = open("103", "现价 ¥ 129.00");
        product.findViewById(R.id.btnBuy).performClick();
        AppRun.elapse(50);
        Dialog choose = AppRun.dialog();
        View sheet = choose.getWindow().getDecorView();
        click(sheet, "32cm");
        AppRun.elapse(50);
        assertEquals("¥ 149.00", ((TextView) choose.findViewById(R.id.tvProdPrice)).getText().toString());
        assertTrue(screen(product).toString(), screen(product).contains("红色、32cm、1 件"));
        click(sheet, "黑色");
        AppRun.elapse(50);
        assertEquals("到货通知", ((TextView) choose.findViewById(R.id.tv_confirm)).getText().toString());
        click(sheet, "红色");
        AppRun.elapse(50);
        choose.findViewById(R.id.tv_confirm).performClick();
        Intent order = AppRun.started(product);
        assertEquals(SubmitOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1032", order.getStringExtra("skuId"));
        assertEquals("1", order.getStringExtra("count"));
    }

    @Test
    public void aProductWithoutStockTakesOneArrivalNotice() {
        ProductActivity product = open("104", "库存 0");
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
                assertTrue(AppRun.waitFor(() -> AppRun.server().db.list("arrivalNotices").size() == 1, 5000));
            } else {
                assertTrue(AppRun.waitFor(() -> "您已经添加过到货通知了, 无需重复添加!".equals(ShadowToast.getTextOfLatestToast()), 5000));
            }
        }
        assertEquals("1041", AppRun.server().db.list("arrivalNotices").get(0).getAsJsonObject().get("skuId").getAsString());
    }
}
