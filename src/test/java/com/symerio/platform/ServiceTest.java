/*
 * Runs after-purchase service flows while logged in as tester, checking both the texts shown and
 * AppRun's server db. Screens are launched directly or followed from the intent the previous
 * screen started. The tests cover buying and paying for a service at a chosen site, order and
 * appointment tabs, booking, changing and cancelling an item, slot and expiry limits, store time
 * with a moved address, family members guarded by a picture code, and a session that cannot be
 * renewed. The helpers page, pickTime, item and code share these steps.
 */
package com.symerio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.symerio.platform.common.utils.FlowLayout;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.entity.Token;
import com.symerio.platform.greenDao.TokenDao;
import com.symerio.platform.module.mine.ui.activity.AppiontmentActivity;
import com.symerio.platform.module.mine.ui.activity.FamilyActivity;
import com.symerio.platform.module.mine.ui.activity.ServicesActivity;
import com.symerio.platform.module.mine.ui.activity.StoreTimeOrderActivity;
import com.symerio.platform.server.Db;
import com.symerio.platform.ui.activity.AppointDetailActivity;
import com.symerio.platform.ui.activity.ChoosePayModeActivity;
import com.symerio.platform.ui.activity.LaunchAppointmentActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.activity.SerItemListActivity;
import com.symerio.platform.ui.activity.SerOrderDetailActivity;
import com.symerio.platform.ui.activity.SubmitOrderActivity;
import com.symerio.platform.ui.base.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Services after buying: service orders, appointments, store time, family members. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    @Before
    public void setUp() {
        AppRun.ready();
        AppRun.login("tester", "abc12345");
    }

    @Test
    public void aServiceBoughtAtAChosenSiteIsPaidAndReadyToBook() {
        // The position is stored before the product opens. The page must first show one site, and
        // the steps below switch it to another by picking from a site list started for a result.
        SearchHistoryStore.getInstance(RuntimeEnvironment.getApplication()).putString("lat", "31.1875");
        SearchHistoryStore.getInstance(RuntimeEnvironment.getApplication()).putString("lon", "121.4370");
        ProductActivity product = ProductTest.open("202", "安心家政徐汇站");
        product.findViewById(R.id.tv_shop).performClick();
        product.findViewById(R.id.tv_change_tip).performClick();
        // The site list is started for a result; BuyTest.answer hands the picked site back to the
        // product page, which must then show that site's address.
        IntentForResult pick = shadowOf(product).getNextStartedActivityForResult();
        Activity sites = AppRun.follow(pick.intent);
        BuyTest.item(BuyTest.shows(decor(sites), "安心家政浦东站")).performClick();
        BuyTest.answer(product, pick, sites);
        BuyTest.shows(decor(product), "上海市浦东新区世纪大道100号");
        // Buy opens the sheet, and its confirm starts the order screen. Submitting the order
        // finishes that screen and starts the cashier.
        product.findViewById(R.id.btnBuy).performClick();
        AppRun.elapse(50);
        AppRun.dialog().findViewById(R.id.tv_confirm).performClick();
        Activity order = AppRun.follow(AppRun.started(product));
        BuyTest.shows(decor(order), "到站体验");
        order.findViewById(R.id.submit).performClick();
        assertTrue(AppRun.waitFor(order::isFinishing, 5000));
        ChoosePayModeActivity cashier = (ChoosePayModeActivity) AppRun.follow(AppRun.started(order));
        BuyTest.shows(decor(cashier), "积分支付");
        // The waitFor result is ignored; the call is there only for its 300 ms timeout before the
        // balance option is tapped.
        AppRun.waitFor(() -> false, 300);
        cashier.findViewById(R.id.rl_yue).performClick();
        Dialog password = AppRun.dialog();
        ((TextView) password.findViewById(R.id.et_pay_password)).setText("123456");
        password.findViewById(R.id.dialog_btn_sure).performClick();
        BuyTest.toast("支付成功");

        // The paid order is the first with kind 1 and status 2; its subNumber opens both its
        // detail and its item list.
        JsonObject paid = AppRun.server().db.where("orders", o -> o.get("kind").getAsInt() == 1 && o.get("status").getAsInt() == 2).get(0);
        Activity detail = AppRun.launch(SerOrderDetailActivity.class, new Intent().putExtra("orderNum", paid.get("subNumber").getAsString()));
        BuyTest.shows(decor(detail), "服务站点：安心家政浦东站");
        BuyTest.shows(decor(detail), "到站服务");
        Activity items = AppRun.launch(SerItemListActivity.class, new Intent().putExtra("subNumber", paid.get("subNumber").getAsString()));
        // The item shows one use with one left, and the tv_cancle button beside it must start
        // LaunchAppointmentActivity.
        BuyTest.near(BuyTest.shows(decor(items), "共1次,剩余1次"), R.id.tv_cancle).performClick();
        assertEquals(LaunchAppointmentActivity.class.getName(), AppRun.started(items).getComponent().getClassName());
    }

    @Test
    public void aHomeVisitIsNotOrderedWithoutAServiceAddress() {
        // Every service address is removed first, so the order has no address to use.
        for (JsonObject a : AppRun.server().db.where("serviceAddresses", a -> true)) {
            AppRun.server().db.remove("serviceAddresses", a);
        }
        int orders = AppRun.server().db.list("orders").size();
        // The extras are the ones the order screen reads: product 201, SKU 2011, count 1, kind 1,
        // serveType 0 and site 1.
        Activity order = AppRun.launch(SubmitOrderActivity.class, new Intent().putExtra("prodId", "201")
                .putExtra("count", "1").putExtra("skuId", "2011").putExtra("kind", "1").putExtra("has", true)
                .putExtra("serveType", "0").putExtra("siteId", "1"));
        BuyTest.shows(decor(order), "¥100.00");
        order.findViewById(R.id.submit).performClick();
        // Submitting without an address only shows the toast, and the orders count must stay as it
        // was.
        BuyTest.toast("请选择服务地址");
        assertEquals(orders, AppRun.server().db.list("orders").size());
    }

    @Test
    public void serviceOrdersShowTheirItemsAndWhatIsLeftToBook() {
        ServicesActivity services = AppRun.launch(ServicesActivity.class, new Intent());
        // On tab 2, S901 must show with its item name, while S902 and S1601 must not appear.
        View waiting = page(services, 2);
        View row = BuyTest.item(BuyTest.shows(waiting, "S901"));
        assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).contains("日常保洁"));
        BuyTest.gone(waiting, "S902"); // nothing left
        BuyTest.gone(waiting, "S1601"); // run out
        // The row's reservation button must start a screen with id 9011, the item of S901 still to
        // book.
        row.findViewById(R.id.tvReservation).performClick();
        assertEquals("9011", AppRun.started(services).getStringExtra("id"));

        Activity detail = AppRun.launch(SerOrderDetailActivity.class, new Intent().putExtra("orderNum", "S901"));
        BuyTest.shows(decor(detail), "有效期至：2029-12-31");
        BuyTest.shows(decor(detail), "上门地址:建国路88号1单元");
        // The detail's booking button starts the item list with subId 9010, and following it must
        // show four uses with three left.
        BuyTest.shows(decor(detail), "去预约").performClick();
        Intent list = AppRun.started(detail);
        assertEquals("9010", list.getStringExtra("subId"));
        Activity items = AppRun.follow(list);
        BuyTest.shows(decor(items), "共4次,剩余3次");
    }

    @Test
    public void aFinishedServiceOrderIsListedAndDeleted() {
        ServicesActivity services = AppRun.launch(ServicesActivity.class, new Intent());
        // Tab 3 must show S1602 and not S901.
        View done = page(services, 3);
        View row = BuyTest.item(BuyTest.shows(done, "S1602"));
        BuyTest.gone(done, "S901"); // not finished
        // Uses btnDeleteByServered when that button is visible and btnDelete otherwise, so the
        // test works whichever one the row shows.
        View delete = row.findViewById(R.id.btnDeleteByServered).getVisibility() == View.VISIBLE
                ? row.findViewById(R.id.btnDeleteByServered) : row.findViewById(R.id.btnDelete);
        delete.performClick();
        // Once the delete is confirmed, the row must leave the tab and order S1602 must be gone
        // from the server.
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
        BuyTest.gone(done, "S1602");
        assertEquals(null, AppRun.server().db.find("orders", "subNumber", "S1602"));
    }

    @Test
    public void aServiceItemIsBookedAtAFreeTimeThenChangedAndCancelled() {
        Activity items = AppRun.launch(SerItemListActivity.class, new Intent().putExtra("subNumber", "S901"));
        BuyTest.near(BuyTest.shows(decor(items), "共4次,剩余3次"), R.id.tv_cancle).performClick();
        Activity launch = AppRun.follow(AppRun.started(items));
        BuyTest.shows(decor(launch), "建国路88号1单元");
        type(launch, R.id.et_name, "张三");
        type(launch, R.id.et_phone, "13800000001");
        // Picks 10:00 on day 1, the day after today; the returned text is what the form shows, and
        // it is reused below on the success and edit screens.
        String time = pickTime(launch, 1, "10:00");
        launch.findViewById(R.id.tv_confirm).performClick();
        BrowseTest.dialogWith("预约单已生效正在审核中，请您耐心等待并关注审核状态").findViewById(R.id.dialog_btn_sure).performClick();
        // The new booking is the status 0 reserve for item 9011, and booking must lower that
        // item's surplusCount from 3 to 2.
        JsonObject booked = AppRun.server().db.where("reserves", r -> r.get("status").getAsInt() == 0
                && Db.text(r.get("serviceItemId")).equals("9011")).get(0);
        assertEquals(2, item("9011").get("surplusCount").getAsInt());

        Activity success = AppRun.follow(AppRun.started(launch));
        // The success screen shows the picked time with ":00" appended for the seconds.
        BuyTest.shows(decor(success), time + ":00");
        success.findViewById(R.id.tv_confirm).performClick();
        Activity detail = AppRun.follow(AppRun.started(success));
        BuyTest.shows(decor(detail), booked.get("reserveNo").getAsString());
        BuyTest.shows(decor(detail), "S901");

        // Tab 1 of the appointments lists the new booking; btnDelete on its row opens the edit
        // screen rather than deleting anything.
        AppiontmentActivity appointments = AppRun.launch(AppiontmentActivity.class, new Intent());
        View awaiting = page(appointments, 1);
        View row = BuyTest.item(BuyTest.shows(awaiting, booked.get("reserveNo").getAsString()));
        BuyTest.near(row, R.id.btnDelete).performClick();
        Activity edit = AppRun.follow(AppRun.started(appointments));
        BuyTest.shows(decor(edit), time);
        // Moves the booking to 11:00 on day 2. The server must mark it update true and store the
        // new start, which is formatted to minutes so it compares with the form's text.
        String later = pickTime(edit, 2, "11:00");
        edit.findViewById(R.id.tv_confirm).performClick();
        BuyTest.toast("修改成功");
        assertTrue(booked.get("update").getAsBoolean());
        assertEquals(later, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(booked.get("startReserveTime").getAsLong()));

        // The red button cancels once confirmed: status must become 50, the row must leave the
        // tab, and surplusCount must go back to 3.
        row.findViewById(R.id.btnOrderRedButton).performClick();
        BrowseTest.dialogWith("是否确认取消订单？").findViewById(R.id.dialog_btn_sure).performClick();
        BuyTest.toast("取消成功");
        BuyTest.gone(awaiting, booked.get("reserveNo").getAsString());
        assertEquals(50, booked.get("status").getAsInt());
        assertEquals(3, item("9011").get("surplusCount").getAsInt());
    }

    @Test
    public void timesWithoutRoomCannotBeChosen() {
        // With reserveLateMinute set to 24 * 60 = 1440, every slot shown for today must be
        // unclickable, while 08:00 on tab 2 must be clickable.
        JsonObject settings = AppRun.server().db.list("serviceSettings").get(0).getAsJsonObject();
        settings.addProperty("reserveLateMinute", 24 * 60);
        Activity launch = AppRun.launch(LaunchAppointmentActivity.class, new Intent().putExtra("id", "9011"));
        launch.findViewById(R.id.tv_time).performClick();
        Activity times = AppRun.follow(shadowOf(launch).getNextStartedActivityForResult().intent);
        // Waiting for 20:00 to show means today's slots have loaded before they are checked.
        BuyTest.shows(decor(times), "20:00");
        FlowLayout today = times.findViewById(R.id.fl_content);
        for (int i = 0; i < today.getChildCount(); i++) {
            assertFalse(((TextView) today.getChildAt(i)).getText().toString(), today.getChildAt(i).isClickable());
        }
        ((TabLayout) times.findViewById(R.id.tab_top)).getTabAt(2).select();
        assertTrue(BuyTest.shows(decor(times), "08:00").isClickable());

        // a site's slot holds one appointment: another's time is refused and nothing is booked
        settings.addProperty("reserveLateMinute", 60);
        // Moves reserve 1601 to exactly 10:00 tomorrow, with seconds and milliseconds zeroed, so
        // it falls on the same slot as the booking tried below.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        AppRun.server().db.find("reserves", "id", "1601").addProperty("startReserveTime", tomorrow.getTimeInMillis());
        launch = AppRun.launch(LaunchAppointmentActivity.class, new Intent().putExtra("id", "9011"));
        BuyTest.shows(decor(launch), "建国路88号1单元");
        type(launch, R.id.et_name, "张三");
        type(launch, R.id.et_phone, "13800000001");
        pickTime(launch, 1, "10:00");
        launch.findViewById(R.id.tv_confirm).performClick();
        // The refused booking must leave 4 reserves and item 9011's surplusCount at 3.
        BuyTest.toast("该时间段已约满，请选择其他时间");
        assertEquals(4, AppRun.server().db.list("reserves").size());
        assertEquals(3, item("9011").get("surplusCount").getAsInt());
    }

    @Test
    public void anAppointmentCannotBeCancelledTooCloseToItsTime() {
        JsonObject reserve = AppRun.server().db.find("reserves", "id", "1601");
        // 60 * 60000 ms puts the appointment one hour ahead, inside the two-hour limit the toast
        // names, so status must stay 10 and the item's count 3.
        reserve.addProperty("startReserveTime", System.currentTimeMillis() + 60 * 60000L);
        Activity detail = AppRun.launch(AppointDetailActivity.class, new Intent().putExtra("orderNum", "R1601"));
        BuyTest.shows(decor(detail), "王阿姨");
        detail.findViewById(R.id.tv_cancle).performClick();
        BuyTest.toast("距预约时间不足2小时，不能取消预约");
        assertEquals(10, reserve.get("status").getAsInt());
        assertEquals(3, item("9011").get("surplusCount").getAsInt());
    }

    @Test
    public void anExpiredPackageIsRefused() {
        Activity items = AppRun.launch(SerItemListActivity.class, new Intent().putExtra("subNumber", "S1601"));
        // The expired package S1601 shows its count with an expired mark and no visible book
        // button. Opening the booking for its item 16011 directly must toast and leave confirm
        // unclickable.
        View shown = BuyTest.shows(decor(items), "共2次,剩余1次(已失效)");
        assertTrue(BuyTest.near(shown, R.id.tv_cancle).getVisibility() != View.VISIBLE);
        Activity launch = AppRun.launch(LaunchAppointmentActivity.class, new Intent().putExtra("id", "16011"));
        BuyTest.toast("该服务所属套餐已过期，无法预约");
        assertFalse(launch.findViewById(R.id.tv_confirm).isClickable());

        AppiontmentActivity appointments = AppRun.launch(AppiontmentActivity.class, new Intent());
        View row = BuyTest.item(BuyTest.shows(page(appointments, 1), "R1602"));
        // For an expired package, editing only shows a dialog and starts nothing. Cancelling warns
        // that the use is not given back, so status must become 50 while surplusCount stays at 1.
        row.findViewById(R.id.btnDelete).performClick();
        BrowseTest.dialogWith("该预约所属套餐已过期，不能修改").dismiss();
        assertNull(AppRun.started(appointments));
        row.findViewById(R.id.btnOrderRedButton).performClick();
        BrowseTest.dialogWith("该预约所属套餐已过期，取消将不回退次数").findViewById(R.id.dialog_btn_sure).performClick();
        BuyTest.toast("取消成功");
        assertEquals(50, AppRun.server().db.find("reserves", "id", "1602").get("status").getAsInt());
        assertEquals(1, item("16011").get("surplusCount").getAsInt());
    }

    @Test
    public void storeTimeIsListedWithItsUsageAndItsServiceAddressMoves() {
        StoreTimeOrderActivity orders = AppRun.launch(StoreTimeOrderActivity.class, new Intent());
        // Tapping the row opens the detail with orderNum S1603 and kind 8. The red button opens a
        // centre that must show 8.0 hours left, and its records list a 2.0 hour entry linked to
        // appointment R1604.
        View row = BuyTest.item(BuyTest.shows(decor(orders), "S1603"));
        row.performClick();
        Intent detail = AppRun.started(orders);
        assertEquals("S1603 8", detail.getStringExtra("orderNum") + " " + detail.getStringExtra("kind"));
        BuyTest.shows(decor(AppRun.follow(detail)), "家政储时卡 10小时");
        row.findViewById(R.id.btnOrderRedButton).performClick();
        Activity center = AppRun.follow(AppRun.started(orders));
        BuyTest.shows(decor(center), "剩余8.0小时");

        BuyTest.shows(decor(center), "储时记录").performClick();
        Activity record = AppRun.follow(AppRun.started(center));
        BuyTest.shows(decor(record), "2.0小时");
        BuyTest.shows(decor(record), "R1604").performClick();
        Intent appointment = AppRun.started(record);
        assertEquals(AppointDetailActivity.class.getName() + " R1604", appointment.getComponent().getClassName() + " "
                + appointment.getStringExtra("orderNum"));

        // Location permission and a geocoder result for the searched street are set up before the
        // map opens, so the map's search can return that place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Address place = new Address(Locale.CHINA);
        place.setAdminArea("上海市");
        place.setLocality("上海市");
        place.setSubLocality("浦东新区");
        place.setThoroughfare("世纪大道");
        place.setFeatureName("世纪大道");
        place.setLatitude(31.2304);
        place.setLongitude(121.544);
        shadowOf(SDKInitializer.getGeocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(place));
        BuyTest.near(BuyTest.shows(decor(center), "漕溪北路100号"), R.id.ll_address).performClick();
        Activity change = AppRun.follow(AppRun.started(center));
        change.findViewById(R.id.ll_address).performClick();
        IntentForResult pick = shadowOf(change).getNextStartedActivityForResult();
        Activity map = AppRun.follow(pick.intent);
        EditText search = map.findViewById(R.id.et_search);
        search.setText("世纪大道");
        // The keyboard's search action must open a popup of places, and row 0 is picked from it.
        // Save is tapped on each check of the waitFor condition until the map finishes with a
        // result intent.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000));
        ListView places = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        places.performItemClick(null, 0, 0);
        assertTrue(AppRun.waitFor(() -> {
            map.findViewById(R.id.tv_save).performClick();
            return map.isFinishing() && shadowOf(map).getResultIntent() != null;
        }, 5000));
        // The map's result goes back to the change screen. With the detail typed in, confirming
        // must store the address text, specificAddr and lat on stgServices 1601, as the assertion
        // spells out.
        BuyTest.answer(change, pick, map);
        type(change, R.id.et_detail, "世纪大道200号");
        change.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitFor(change::isFinishing, 5000));
        JsonObject stg = AppRun.server().db.find("stgServices", "id", "1601");
        assertEquals("上海市、上海市、浦东新区 世纪大道200号 31.2304", stg.get("serveAddress").getAsString() + " "
                + stg.get("specificAddr").getAsString() + " " + stg.get("lat").getAsString());
        // Opening the centre again from a copy of its intent must show the new street address.
        BuyTest.shows(decor(AppRun.follow(new Intent(center.getIntent()))), "世纪大道200号");
    }

    @Test
    public void familyMembersAreAddedWithThePictureCodeEditedAndDeleted() {
        FamilyActivity family = AppRun.launch(FamilyActivity.class, new Intent());
        BuyTest.shows(decor(family), "张小明");
        // code waits for the picture refresh, clears imgCodes, opens the form and returns the code
        // the server stored for this device.
        String code = code(() -> family.findViewById(R.id.btn_send).performClick());
        Dialog form = AppRun.dialog();
        // Saving must close the dialog and store the member with phone, relation and receiveSms
        // false.
        fill(form, "李华", "13700000002", "女儿", code);
        form.findViewById(R.id.tv_save).performClick();
        BuyTest.shows(decor(family), "李华");
        assertFalse(form.isShowing());
        JsonObject added = AppRun.server().db.find("families", "name", "李华");
        assertEquals("13700000002 女儿 false", added.get("phone").getAsString() + " " + added.get("relation").getAsString() + " "
                + added.get("receiveSms").getAsBoolean());

        // Tapping an existing member reopens the same dialog filled with its values, and a fresh
        // code is read for it.
        code = code(() -> BuyTest.item(BuyTest.shows(decor(family), "张小明")).performClick());
        assertEquals("儿子", ((EditText) form.findViewById(R.id.et_relation)).getText().toString());
        fill(form, "张小明", "13700000009", "儿子", code);
        form.findViewById(R.id.tv_save).performClick();
        BuyTest.shows(decor(family), "13700000009");
        assertEquals("13700000009", AppRun.server().db.find("families", "id", "1601").get("phone").getAsString());

        BuyTest.near(BuyTest.shows(decor(family), "李华"), R.id.tv_dele).performClick();
        BrowseTest.dialogWith("是否删除家属？").findViewById(R.id.dialog_btn_sure).performClick();
        BuyTest.gone(decor(family), "李华");
        assertNull(AppRun.server().db.find("families", "name", "李华"));
    }

    @Test
    public void aFamilyMemberWithAMissingFieldOrAWrongCodeIsNotSaved() {
        FamilyActivity family = AppRun.launch(FamilyActivity.class, new Intent());
        String code = code(() -> family.findViewById(R.id.btn_send).performClick());
        Dialog form = AppRun.dialog();
        // An empty relation is refused first. Then a code sure to differ from the real one (0000,
        // or 1111 when the real one is 0000) is refused, so the form stays open and families keeps
        // its single record.
        fill(form, "李华", "13700000002", "", code);
        form.findViewById(R.id.tv_save).performClick();
        BuyTest.toast("请填写家属关系");
        fill(form, "李华", "13700000002", "女儿", code.equals("0000") ? "1111" : "0000");
        form.findViewById(R.id.tv_save).performClick();
        BuyTest.toast("图片验证码错误");
        assertTrue(form.isShowing());
        assertEquals(1, AppRun.server().db.list("families").size());
    }

    @Test
    public void aSessionTheServerKeepsRefusingIsAskedForOnceMoreAndThenShown() {
        // as after an SMS code login, no password is kept to renew the session with
        TokenDao tokens = BaseApplication.getInstance().getDaoSession().getTokenDao();
        // With the stored password cleared and the server's tokens expired, the session cannot be
        // renewed, so opening any screen must end in the login toast.
        Token token = tokens.loadAll().get(0);
        token.setPassword(null);
        tokens.update(token);
        AppRun.server().db.expireTokens();
        AppRun.launch(FamilyActivity.class, new Intent());
        BuyTest.toast("请先登录");
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The page of a tabbed screen, shown as a tap on its tab does. */
    private static View page(FragmentActivity screen, int index) {
        // Switches the pager, waits 200 ms, then finds the page under the tag FragmentPagerAdapter
        // gives it: "android:switcher:", the pager id, ":" and the index.
        ViewPager pager = screen.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        AppRun.waitFor(() -> false, 200);
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + index).getView();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks a slot of a day (0 today) in the time screen the form opens; the form then shows it. */
    private static String pickTime(Activity form, int day, String slot) {
        // The form starts the time screen for a result. The slot is awaited on the open tab so the
        // screen has loaded, then tapped on the chosen day's tab. Confirming and BuyTest.answer
        // return the result, and the form's tv_time text is returned.
        form.findViewById(R.id.tv_time).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity times = AppRun.follow(pick.intent);
        BuyTest.shows(decor(times), slot);
        ((TabLayout) times.findViewById(R.id.tab_top)).getTabAt(day).select();
        BuyTest.shows(decor(times), slot).performClick();
        times.findViewById(R.id.tv_confirm).performClick();
        BuyTest.answer(form, pick, times);
        return ((TextView) form.findViewById(R.id.tv_time)).getText().toString();
    }

    /** A service item as the server holds it. */
    private static JsonObject item(String id) {
        // Walks every order's serviceSubOrderItemDtos lines and their serviceItems for the id;
        // orders without that array go through an empty JsonArray. Gson hands back the stored
        // object itself, so later reads of it see the server's changes.
        for (JsonElement o : AppRun.server().db.list("orders")) {
            for (JsonElement line : o.getAsJsonObject().has("serviceSubOrderItemDtos")
                    ? o.getAsJsonObject().getAsJsonArray("serviceSubOrderItemDtos") : new com.google.gson.JsonArray()) {
                for (JsonElement item : line.getAsJsonObject().getAsJsonArray("serviceItems")) {
                    if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                        return item.getAsJsonObject();
                    }
                }
            }
        }
        throw new AssertionError("no item " + id);
    }

    /**
     * The code in the picture the server draws for this device when the form opens, as the user
     * reads it. The form asks for a new picture each second.
     */
    private static String code(Runnable open) {
        // Waiting 1100 ms, past the one-second refresh, and then emptying imgCodes means the
        // record found afterwards comes from the form just opened.
        AppRun.waitFor(() -> false, 1100);
        while (AppRun.server().db.list("imgCodes").size() > 0) {
            AppRun.server().db.list("imgCodes").remove(0);
        }
        open.run();
        // The code is looked up under the device id robolectric-device-1, and the test fails if no
        // code appears within 5000 ms.
        assertTrue(AppRun.waitFor(() -> AppRun.server().db.find("imgCodes", "deviceId", "robolectric-device-1") != null, 5000));
        return AppRun.server().db.find("imgCodes", "deviceId", "robolectric-device-1").get("code").getAsString();
    }

    /**
     * All four fields are set each time, so a blank relation or a changed code replaces whatever
     * the form held before.
     */
    private static void fill(Dialog form, String name, String phone, String relation, String code) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_relation)).setText(relation);
        ((EditText) form.findViewById(R.id.et_code)).setText(code);
    }
}
