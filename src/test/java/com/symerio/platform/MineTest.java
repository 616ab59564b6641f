/*
 * Drives the Mine screens under Robolectric as a logged-in user: it clicks real views, then checks
 * both what the screens show and the records in the Db reached through AppRun.server(). Screens
 * are opened with open or AppRun.launch, and started intents are followed with AppRun.follow. A
 * result is handed back with answer only after the callee finishes, so its result code and data
 * are final. List contents are polled through row, gone and find, which force a layout so
 * RecyclerView children exist. Toasts and dialogs are checked through Robolectric shadows, and
 * setUp prepares the app and logs in before every test.
 */
package com.symerio.platform;

import com.baidu.mapapi.SDKInitializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.entity.AddrKeyValueDto;
import com.symerio.platform.module.mine.ui.activity.ArticleShareActivity;
import com.symerio.platform.module.mine.ui.activity.CollectionActivity;
import com.symerio.platform.module.mine.ui.activity.CouponsActivity;
import com.symerio.platform.module.mine.ui.activity.CouponsCenterActivity;
import com.symerio.platform.module.mine.ui.activity.FeedbackActivity;
import com.symerio.platform.module.mine.ui.activity.HelpActivity;
import com.symerio.platform.module.mine.ui.activity.IntegralActivity;
import com.symerio.platform.module.mine.ui.activity.InvoiceSelectActivity;
import com.symerio.platform.module.mine.ui.activity.MessageActivity;
import com.symerio.platform.module.mine.ui.activity.NoticeListActivity;
import com.symerio.platform.module.mine.ui.activity.RedpacketActivity;
import com.symerio.platform.module.mine.ui.activity.SpendListActivity;
import com.symerio.platform.server.Db;
import com.symerio.platform.ui.activity.AboutUsActivity;
import com.symerio.platform.ui.activity.AddressManageActivity;
import com.symerio.platform.ui.activity.BDLocationActivity;
import com.symerio.platform.ui.activity.NewSerAddrActivity;
import com.symerio.platform.ui.fragment.AddressFragment;
import com.symerio.platform.ui.fragment.InboxFragment;
import com.symerio.platform.ui.fragment.SystemMessageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs under Mine against the server stand-in, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Runs before each test, so every case starts ready and logged in; the owned helper then
     * counts only records whose userId is "1".
     */
    @Before
    public void setUp() {
        AppRun.ready();
        AppRun.login("tester", "abc12345");
    }

    // ---- addresses ----

    @Test
    public void deliveryAddressIsAddedFromTheRegionPickerEditedAndDeleted() {
        // Extra tag 1 is given in both tests that use the delivery list, which lives in the
        // AddressFragment; the service list is the pager's page 0.
        AddressManageActivity manage = open(AddressManageActivity.class, new Intent().putExtra("tag", 1));
        View page = fragment(manage, AddressFragment.class).getView();
        page.findViewById(R.id.tv_add).performClick();
        // The request is kept in add because the form's own result is handed back only after the
        // region pick is done and the form has finished.
        IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        Activity form = AppRun.follow(add.intent);
        type(form, R.id.et_name, "王五");
        type(form, R.id.et_phone, "13700000003");
        type(form, R.id.et_detail, "天河路1号");
        form.findViewById(R.id.tv_area).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = AppRun.follow(pick.intent);
        // Regions are picked province, city, district in that order, and each level reloads the
        // list. The list view is fetched again each time, and the test waits up to 5 s for the
        // name before clicking its position.
        for (String region : new String[]{"广东省", "广州市", "天河区"}) {
            ListView list = picker.findViewById(R.id.lv_addr);
            assertTrue(region, AppRun.waitFor(() -> position(list, region) >= 0, 5000));
            list.performItemClick(null, position(list, region), 0);
        }
        // The picked regions reach the form only through this result; without it tv_area keeps its
        // old text and the form has no areaId to save.
        answer(form, pick, picker);
        assertEquals("广东省、广州市、天河区", text(form, R.id.tv_area));
        form.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitFor(form::isFinishing, 5000));
        JsonObject saved = record("addresses", "receiver", "王五");
        // areaId is read through Db.text so it compares as text, and the district picked last
        // decides it.
        assertEquals("440106", Db.text(saved.get("areaId")));
        assertEquals("天河路1号", saved.get("subAdds").getAsString());

        // The add form's result goes back to the manage screen only now, after the form finished
        // and its result code was set.
        answer(manage, add, form);
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        row(rows, "姓名：王五").findViewById(R.id.llAddressEdit).performClick();
        IntentForResult edit = shadowOf(manage).getNextStartedActivityForResult();
        Activity editor = AppRun.follow(edit.intent);
        assertEquals("天河路1号", text(editor, R.id.et_detail));
        type(editor, R.id.et_name, "王小五");
        editor.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitFor(editor::isFinishing, 5000));
        // The edited record is looked up by addrId rather than by receiver, since the receiver
        // itself changed.
        assertEquals("王小五", record("addresses", "addrId", saved.get("addrId")).get("receiver").getAsString());
        answer(manage, edit, editor);

        row(rows, "姓名：王小五").findViewById(R.id.llAddressDelete).performClick();
        gone(rows, "姓名：王小五");
        // The delete must reach the server, not just the list: find yields null once the record is
        // removed.
        assertNull(AppRun.server().db.find("addresses", "addrId", saved.get("addrId")));
    }

    @Test
    public void theDefaultAddressMovesWhenAnotherIsChosenOrItIsDeleted() {
        AddressManageActivity manage = open(AddressManageActivity.class, new Intent().putExtra("tag", 1));
        RecyclerView rows = fragment(manage, AddressFragment.class).getView().findViewById(R.id.recyclerView);
        row(rows, "姓名：李四").findViewById(R.id.ivCommonAddress).performClick();
        // The new default is awaited through the icon's selected state; the former default row
        // must then be unselected and record 1's commonAddr reset to 0.
        assertTrue(AppRun.waitFor(() -> row(rows, "姓名：李四").findViewById(R.id.ivCommonAddress).isSelected(), 5000));
        assertFalse(row(rows, "姓名：张三").findViewById(R.id.ivCommonAddress).isSelected());
        assertEquals(0, record("addresses", "addrId", "1").get("commonAddr").getAsInt());

        row(rows, "姓名：李四").findViewById(R.id.llAddressDelete).performClick();
        gone(rows, "姓名：李四");
        // Deleting the current default hands the default back to record 1, so its commonAddr
        // returns to 1.
        assertEquals(1, record("addresses", "addrId", "1").get("commonAddr").getAsInt());

        // service addresses: the new default also becomes the location once the user agrees
        RecyclerView service = rows(page(manage, 0));
        row(service, "姓名：李四").findViewById(R.id.ivCommonAddress).performClick();
        assertTrue(AppRun.waitFor(() -> record("serviceAddresses", "id", "2").get("common").getAsBoolean(), 5000));
        assertFalse(record("serviceAddresses", "id", "1").get("common").getAsBoolean());
        assertTrue(AppRun.waitFor(() -> AppRun.dialog() != null, 5000));
        sure();
        assertTrue(AppRun.waitFor(() -> "浦东新区世纪大道100号".equals(location()), 5000));
        row(service, "姓名：李四").findViewById(R.id.llAddressDelete).performClick();
        gone(service, "姓名：李四");
        assertTrue(record("serviceAddresses", "id", "1").get("common").getAsBoolean());
        assertTrue(AppRun.waitFor(() -> AppRun.dialog() != null, 5000));
        sure();
        // After the second default is deleted, record 1 becomes default again, and confirming the
        // new dialog puts its address back as the location.
        assertTrue(AppRun.waitFor(() -> "朝阳区建国路88号1单元".equals(location()), 5000));
    }

    @Test
    public void serviceAddressIsPlacedOnTheMapAndThenChosenAsTheLocation() {
        // The map screen needs a fix: fine location is granted, and the shadow LocationManager
        // gets an enabled GPS provider with a last known fix at 29.65, 91.13.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.65);
        fix.setLongitude(91.13);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setAdminArea("西藏自治区");
        place.setLocality("拉萨市");
        place.setSubLocality("城关区");
        place.setThoroughfare("北京中路");
        place.setAddressLine(0, "拉萨市城关区北京中路");
        // The shadow geocoder answers reverse lookups with this one place, so the form's area
        // reads province, city and district joined by 、, and subAddr takes the address line.
        shadowOf(SDKInitializer.getGeocoder(app())).setFromLocation(Collections.singletonList(place));

        Activity form = AppRun.launch(NewSerAddrActivity.class, new Intent());
        form.findViewById(R.id.tv_area).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity map = AppRun.follow(pick.intent);
        // Save is clicked on every poll until the map finishes, because the map may not have
        // placed the fix when it is first clicked.
        assertTrue(AppRun.waitFor(() -> {
            map.findViewById(R.id.tv_save).performClick();
            return map.isFinishing();
        }, 5000));
        answer(form, pick, map);
        assertEquals("西藏自治区、拉萨市、城关区", text(form, R.id.tv_area));
        type(form, R.id.et_name, "赵六");
        type(form, R.id.et_phone, "13600000004");
        type(form, R.id.et_detail, "北京中路9号");
        saveServiceAddress(form);
        JsonObject saved = record("serviceAddresses", "receiver", "赵六");
        // lat is compared as text, so the fix's 29.65 must be stored with exactly that text.
        assertEquals("29.65", saved.get("lat").getAsString());
        assertEquals("拉萨市城关区北京中路", saved.get("subAddr").getAsString());

        Activity chooser = AppRun.launch(BDLocationActivity.class, new Intent());
        // The chooser is expected to show the geocoded thoroughfare. Tapping a saved address
        // finishes it and keeps sub-locality plus detail as the location, e.g. 城关区 followed by
        // 北京中路9号.
        assertTrue(AppRun.waitFor(() -> "北京中路".equals(text(chooser, R.id.tv_location)), 5000));
        row(chooser.findViewById(R.id.recyclerView), "北京中路9号").performClick();
        assertTrue(chooser.isFinishing());
        assertEquals("城关区北京中路9号", location());
        // The test relies on saved being the server's live record: it is polled directly rather
        // than fetched again, and choosing it also clears record 1's common flag.
        assertTrue(AppRun.waitFor(() -> saved.get("common").getAsBoolean(), 5000));
        assertFalse(record("serviceAddresses", "id", "1").get("common").getAsBoolean());

        AddressManageActivity manage = open(AddressManageActivity.class, new Intent());
        row(rows(page(manage, 0)), "姓名：赵六").findViewById(R.id.llAddressEdit).performClick();
        Activity editor = AppRun.follow(shadowOf(manage).getNextStartedActivityForResult().intent);
        // The editor shows the stored subAddr in tv_area rather than the three region names the
        // new form showed.
        assertEquals("拉萨市城关区北京中路", text(editor, R.id.tv_area));
        type(editor, R.id.et_name, "赵小六");
        saveServiceAddress(editor);
        assertEquals("赵小六", saved.get("receiver").getAsString());
    }

    /** Saves the service address form; a place no service site covers is confirmed first. */
    private static void saveServiceAddress(Activity form) {
        // Older dialogs are cleared so the wait below can only be ended by a dialog that this
        // click raises.
        ShadowAlertDialog.reset();
        form.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitFor(() -> form.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        // A form still open after the wait means the click raised the dialog; its positive button
        // then completes the save, and the form gets 2 s to finish.
        if (!form.isFinishing()) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        }
        assertTrue(AppRun.waitFor(form::isFinishing, 2000));
    }

    // ---- coupons and red packets ----

    @Test
    public void aCouponTakenInTheCentreIsUsableAndUsedAndExpiredOnesShowApart() {
        FragmentActivity center = open(CouponsCenterActivity.class, new Intent());
        // Page 1 of the centre lists coupons to take; one tap must give the user exactly one
        // record for couponId 1.
        row(rows(page(center, 1)), "满100.0减10.0元").performClick();
        toast("领取成功");
        assertEquals(1, owned("userCoupons", "couponId", "1"));

        FragmentActivity mine = open(CouponsActivity.class, new Intent());
        // The test expects the user's pages to be 0 usable, 1 used and 2 expired: the newly taken
        // coupon is on page 0 and absent from page 2.
        row(rows(page(mine, 0)), "满100.0减10.0元");
        row(rows(page(mine, 1)), "满300.0减50.0元");
        row(rows(page(mine, 2)), "满50.0减5.0元");
        gone(rows(page(mine, 2)), "满100.0减10.0元");
    }

    @Test
    public void aCouponIsTakenOnceAndTypedCodesMustMatch() {
        FragmentActivity center = open(CouponsCenterActivity.class, new Intent());
        View coupon = row(rows(page(center, 1)), "满100.0减10.0元");
        coupon.performClick();
        toast("领取成功");
        // A second tap on the same row must be refused with its own toast and leave the count at
        // 1.
        coupon.performClick();
        toast("您已领取过该优惠券");
        assertEquals(1, owned("userCoupons", "couponId", "1"));

        // Page 3 holds code entry: a wrong code gives the error toast and changes nothing, while
        // the matching code adds couponId 2.
        View typed = page(open(CouponsActivity.class, new Intent()), 3).getView();
        ((EditText) typed.findViewById(R.id.et_password)).setText("SHOP2023");
        typed.findViewById(R.id.tv_conform).performClick();
        toast("卡密错误");
        ((EditText) typed.findViewById(R.id.et_password)).setText("SHOP2024");
        typed.findViewById(R.id.tv_conform).performClick();
        toast("领取成功");
        assertEquals(1, owned("userCoupons", "couponId", "2"));

        // Red packet codes are entered the same way on page 3. A fresh RedpacketActivity is then
        // opened so page 0 reloads and lists the new packet.
        View packet = page(open(RedpacketActivity.class, new Intent()), 3).getView();
        ((EditText) packet.findViewById(R.id.et_password)).setText("RED888");
        packet.findViewById(R.id.tv_conform).performClick();
        toast("领取成功");
        row(rows(page(open(RedpacketActivity.class, new Intent()), 0)), "口令红包");
    }

    // ---- favourites ----

    @Test
    public void favouriteGoodsShopsAndSitesAreListedAndRemoved() {
        FragmentActivity favourites = open(CollectionActivity.class, new Intent());
        String[][] cases = {{"安溪铁观音 250g", "favoriteProds", "prodId", "104"}, {"快修师傅", "favoriteShops", "shopId", "3"},
                {"安心家政浦东站", "favoriteSites", "siteId", "2"}};
        // Each case is row text, server list, field and id, and page i follows the order goods,
        // shops, sites. Cancelling and confirming must drop the row, and the user's matching
        // record count becomes 0.
        for (int i = 0; i < cases.length; i++) {
            RecyclerView rows = rows(page(favourites, i));
            row(rows, cases[i][0]).findViewById(R.id.tv_cancle).performClick();
            sure();
            gone(rows, cases[i][0]);
            assertEquals(0, owned(cases[i][1], cases[i][2], cases[i][3]));
        }
        // After the removal the sites page shows its empty view, while goods page 0 still lists
        // another item, so cancelling removes one favourite, not the page.
        assertEquals(View.VISIBLE, page(favourites, 2).getView().findViewById(R.id.llListEmpty).getVisibility());
        row(rows(page(favourites, 0)), "天然矿泉水 12瓶");
    }

    // ---- messages and notices ----

    @Test
    public void aMessageReadShowsReadOnTheListAndADeletedOneGoes() {
        // The controller is kept so that pause().resume() can bring the screen back to the front,
        // which is when the test expects the inbox to redraw.
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class,
                new Intent(app(), MessageActivity.class)).setup();
        MessageActivity messages = screen.get();
        Fragment inboxPage = fragment(messages, InboxFragment.class);
        RecyclerView inbox = rows(inboxPage);
        // An unread title is black. Reading the detail sets status 1 on msgId 1, but the title
        // turns gray only after the resume.
        assertEquals(Color.BLACK, title(row(inbox, "下单通知")).getCurrentTextColor());
        row(inbox, "下单通知").performClick();
        Activity detail = AppRun.follow(AppRun.started(messages));
        assertTrue(AppRun.waitFor(() -> text(detail, R.id.tv_content).equals("您的订单[202401010001]已提交"), 5000));
        assertEquals(1, record("inboxMessages", "msgId", 1).get("status").getAsInt());
        screen.pause().resume();
        assertTrue(AppRun.waitFor(() -> title(row(inbox, "下单通知")).getCurrentTextColor() == Color.GRAY, 5000));

        // The broadcast row's tv_time shows the unread count, here 1; once the single broadcast is
        // read and the screen resumes, it is hidden.
        assertEquals("1", ((TextView) row(inbox, "系统广播").findViewById(R.id.tv_time)).getText().toString());
        row(inbox, "系统广播").performClick();
        Activity broadcasts = AppRun.follow(AppRun.started(messages));
        row(broadcasts.findViewById(R.id.recyclerView), "系统维护通知").performClick();
        Activity broadcast = AppRun.follow(AppRun.started(broadcasts));
        assertTrue(AppRun.waitFor(() -> text(broadcast, R.id.tv_content).equals("本周六凌晨系统维护两小时"), 5000));
        screen.pause().resume();
        assertTrue(AppRun.waitFor(() -> row(inbox, "系统广播").findViewById(R.id.tv_time).getVisibility() == View.GONE, 5000));

        // Checking one row and pressing delete removes only that message: msgId 1 leaves the
        // server while the user's msgId 11 stays.
        row(inbox, "下单通知").findViewById(R.id.checkbox_item).performClick();
        inboxPage.getView().findViewById(R.id.btn_del).performClick();
        sure();
        gone(inbox, "下单通知");
        row(inbox, "发货通知");
        assertNull(AppRun.server().db.find("inboxMessages", "msgId", 1));
        assertEquals(1, owned("inboxMessages", "msgId", "11"));

        // Page 2 lists service conversations by name, and both the platform's and a shop's must
        // appear.
        List<String> service = AppRun.texts(page(messages, 2).getView());
        assertTrue(service.toString(), service.contains("平台客服") && service.contains("优品生活馆_小优"));
    }

    @Test
    public void serviceDialoguesLoadPageByPageAndAReturnShowsTheFirstPageAgain() {
        // Eleven copies of the second dialogue, with shopIds 2 to 12, are appended to the server's
        // list before the screen loads. The counts below imply 13 rows in all: page one shows 10,
        // load-more adds 3, and a resume reloads page one.
        JsonArray dialogues = AppRun.server().db.list("dialogues");
        for (int i = 2; i <= 12; i++) {
            JsonObject copy = dialogues.get(1).getAsJsonObject().deepCopy();
            copy.addProperty("shopId", i);
            dialogues.add(copy);
        }
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class,
                new Intent(app(), MessageActivity.class)).setup();
        View service = page(screen.get(), 2).getView();
        RecyclerView rows = service.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 10, 5000));
        ((RefreshLayout) service.findViewById(R.id.refreshLayout)).autoLoadMore();
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 13, 5000));
        screen.pause().resume();
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getItemCount() == 10, 5000));
    }

    @Test
    public void deletingTheLastMessagesEmptiesTheListAndHidesTheSelectionBar() {
        MessageActivity messages = open(MessageActivity.class, new Intent());
        View system = fragment(messages, SystemMessageFragment.class).getView();
        RecyclerView rows = system.findViewById(R.id.recyclerView);
        row(rows, "系统维护通知").findViewById(R.id.checkbox_item).performClick();
        system.findViewById(R.id.btn_del).performClick();
        sure();
        gone(rows, "系统维护通知");
        row(rows, "新功能上线");
        // checkbox_all then selects every remaining message, so the second delete leaves only the
        // placeholder row.
        system.findViewById(R.id.checkbox_all).performClick();
        system.findViewById(R.id.btn_del).performClick();
        sure();
        row(rows, "暂无数据");
        assertEquals(View.GONE, system.findViewById(R.id.ll_select_all).getVisibility());
        // Deletion is per user: every system message stays on the server, with deletedBy holding
        // "1".
        for (Object m : AppRun.server().db.list("systemMessages")) {
            assertTrue(m.toString(), m.toString().contains("\"deletedBy\":[\"1\"]"));
        }
        // With no system messages left for the user, a freshly opened inbox no longer shows the
        // broadcast entry.
        gone(rows(fragment(open(MessageActivity.class, new Intent()), InboxFragment.class)), "系统广播");
    }

    @Test
    public void aNoticeOpensFromTheList() {
        Activity notices = open(NoticeListActivity.class, new Intent());
        row(notices.findViewById(R.id.recyclerView), "春节期间配送安排").performClick();
        Activity notice = AppRun.follow(AppRun.started(notices));
        assertTrue(AppRun.waitFor(() -> text(notice, R.id.mTvName).equals("春节期间配送安排"), 5000));
        // trim drops whitespace around the content, so only the notice text itself is compared.
        assertEquals("春节期间部分地区配送将延迟1-3天，敬请谅解。", text(notice, R.id.mTvContent).trim());
    }

    // ---- articles ----

    @Test
    public void anArticleIsReadAndAShareIsLikedAndCommented() {
        FragmentActivity discover = open(ArticleShareActivity.class, new Intent());
        // Page 0 lists articles and page 1 lists shares; each row opens its detail through the
        // rl_prod area.
        row(rows(page(discover, 0)), "春季家居清洁指南").findViewById(R.id.rl_prod).performClick();
        Activity article = AppRun.follow(AppRun.started(discover));
        row(article.findViewById(R.id.recyclerView), "春季家居清洁指南");

        row(rows(page(discover, 1)), "周末做了红烧肉").findViewById(R.id.rl_prod).performClick();
        Activity share = AppRun.follow(AppRun.started(discover));
        // The share starts with one like. A tap on ll_zan must raise it to 2 and add user id "1"
        // to the article's likedBy.
        assertTrue(AppRun.waitFor(() -> text(share, R.id.tv_agree).equals("点赞 (1)"), 5000));
        share.findViewById(R.id.ll_zan).performClick();
        assertTrue(AppRun.waitFor(() -> text(share, R.id.tv_agree).equals("点赞 (2)"), 5000));
        assertTrue(record("articles", "id", "3").getAsJsonArray("likedBy").toString().contains("\"1\""));

        share.findViewById(R.id.ll_comment).performClick();
        type(share, R.id.et_edit, "看着就香");
        share.findViewById(R.id.tv_commit).performClick();
        toast("发布成功");
        row(share.findViewById(R.id.recyclerView), "看着就香");
        // The count text has two spaces, and 2 means the new comment joined one existing comment.
        assertEquals("评论  2", text(share, R.id.tv_comment));
    }

    @Test
    public void aShareIsWrittenInACategoryWithAPictureFromTheGallery() {
        // Camera and storage permissions are granted first so the add-picture flow goes straight
        // to its intents.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity discover = open(ArticleShareActivity.class, new Intent());
        page(discover, 1).getView().findViewById(R.id.tv_share).performClick();
        Activity form = AppRun.follow(AppRun.started(discover));
        form.findViewById(R.id.ll_cate).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity categories = AppRun.follow(pick.intent);
        row(categories.findViewById(R.id.recyclerView), "美食分享").findViewById(R.id.tv_name).performClick();
        answer(form, pick, categories);
        assertEquals("美食分享", text(form, R.id.tv_categray));

        // Adding a picture is a chain: the dialog's photo option starts ACTION_PICK. Its content
        // URI result makes the form start a crop, whose result carries a 300 by 300 bitmap in the
        // data extra, and the upload toast follows.
        form.findViewById(R.id.tv_add).performClick();
        AppRun.dialog().findViewById(R.id.tv_photo).performClick();
        IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        toast("上传成功！");

        type(form, R.id.et_title, "自制酸奶");
        type(form, R.id.et_name, "小张");
        type(form, R.id.et_content, "牛奶加菌粉，八小时即成。");
        form.findViewById(R.id.tv_share).performClick();
        assertTrue(AppRun.waitFor(form::isFinishing, 5000));
        JsonObject written = record("articles", "name", "自制酸奶");
        // The picked category is stored as catId 3, and pic must name a record in the photos list,
        // which ties the article to the upload.
        assertEquals("3", written.get("catId").getAsString());
        assertEquals("APP", written.get("platform").getAsString());
        assertNotNull(AppRun.server().db.find("photos", "name", written.get("pic")));
    }

    // ---- points, spending, invoices, feedback, help, about ----

    @Test
    public void pointsAndSpendingAreListed() {
        Activity points = open(IntegralActivity.class, new Intent());
        row(points.findViewById(R.id.recyclerView), "每日签到");
        assertEquals("120分", text(points, R.id.tv_integral));
        Activity spending = open(SpendListActivity.class, new Intent());
        // The row's texts are read in view order: title, time, then amount.
        assertEquals(Arrays.asList("积分抵扣", "2024-01-01 00:00:02", "20积分"),
                AppRun.texts(row(spending.findViewById(R.id.recyclerView), "积分抵扣")));
        row(spending.findViewById(R.id.recyclerView), "99.0元");
    }

    @Test
    public void anInvoiceTitleIsAddedAndDeleted() {
        Activity invoices = open(InvoiceSelectActivity.class, new Intent().putExtra("Mine", "Mine"));
        RecyclerView rows = invoices.findViewById(R.id.recyclerView);
        invoices.findViewById(R.id.tv_add).performClick();
        IntentForResult add = shadowOf(invoices).getNextStartedActivityForResult();
        Activity form = AppRun.follow(add.intent);
        // rb_company switches the form to a company title that takes a name and a tax number.
        form.findViewById(R.id.rb_company).performClick();
        type(form, R.id.et_company, "上海某某贸易有限公司");
        type(form, R.id.et_number, "91310115MA1000000Y");
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(AppRun.waitFor(form::isFinishing, 5000));
        answer(invoices, add, form);
        row(rows, "纳税人识别号：91310115MA1000000Y");
        // The added title is expected to get titleId 2 on the server.
        assertEquals(2, record("invoices", "company", "上海某某贸易有限公司").get("titleId").getAsInt());

        row(rows, "发票抬头：张三").findViewById(R.id.ll_delete).performClick();
        sure();
        gone(rows, "发票抬头：张三");
        assertNull(AppRun.server().db.find("invoices", "company", "张三"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() {
        Activity feedback = open(FeedbackActivity.class, new Intent());
        // Submitting with nothing typed must toast and leave feedbacks empty. The later submit
        // saves etTitle's text in the mobile field.
        feedback.findViewById(R.id.btnSubmitComments).performClick();
        toast("意见内容不可为空");
        assertEquals(0, AppRun.server().db.list("feedbacks").size());
        type(feedback, R.id.etTitle, "13800000001");
        type(feedback, R.id.etContent, "希望增加夜间配送");
        feedback.findViewById(R.id.btnSubmitComments).performClick();
        assertTrue(AppRun.waitFor(feedback::isFinishing, 5000));
        assertEquals("13800000001", record("feedbacks", "content", "希望增加夜间配送").get("mobile").getAsString());
    }

    @Test
    public void aHelpPageOpensAndAboutShowsTheVersion() {
        Activity help = open(HelpActivity.class, new Intent());
        ExpandableListView topics = help.findViewById(R.id.newsListView);
        assertTrue(AppRun.waitFor(() -> topics.getExpandableListAdapter() != null, 5000));
        // Group 1 is expanded first so child 0 has a flat position to click; the started intent's
        // title extra then names the page shown.
        topics.expandGroup(1);
        topics.performItemClick(null, topics.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        Intent page = AppRun.started(help);
        assertEquals("退换货政策", page.getStringExtra("title"));
        Activity shown = AppRun.follow(page);
        assertEquals("退换货政策", text(shown, R.id.tv_title));

        Activity about = open(AboutUsActivity.class, new Intent());
        // Only the prefix is checked, so the test does not depend on the app's version.
        assertTrue(text(about, R.id.mTvVersion).startsWith("版本号："));
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass points the given intent at the type, so callers pass only extras.
        return AppRun.launch(type, intent.setClass(app(), type));
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type, and fails the test with an
        // AssertionError when none is attached.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The screen started for a result gives its result back to the one that started it. */
    private static void answer(Activity caller, IntentForResult request, Activity callee) {
        shadowOf(caller).receiveResult(request.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        // The never-true condition only lets the caller's result handling run for 300 ms before
        // the test goes on.
        AppRun.waitFor(() -> false, 300);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int position(ListView list, String value) {
        // The adapter may be null before the picker's first load, so the guard yields -1 instead
        // of throwing; items are matched by AddrKeyValueDto.getValue.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (value.equals(((AddrKeyValueDto) list.getAdapter().getItem(i)).getValue())) {
                return i;
            }
        }
        return -1;
    }

    /** The page of the screen's tab pager, shown as the user's tap on its tab does. */
    private static Fragment page(FragmentActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        AppRun.waitFor(() -> false, 200);
        // Pages are found by the tag form FragmentPagerAdapter gives its pages, after the 200 ms
        // pause lets the pager create the page at index.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
    }

    /** The location the app keeps for nearby services. */
    private static String location() {
        // Reads the "location" entry of SearchHistoryStore, where the address chosen on the
        // chooser or confirmed in a dialog is expected to appear.
        return SearchHistoryStore.getInstance(app()).getString("location", "");
    }

    private static RecyclerView rows(Fragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    private static TextView title(View row) {
        return row.findViewById(R.id.tv_title);
    }

    private static void toast(String text) {
        assertTrue("toast " + text + ", not " + ShadowToast.getTextOfLatestToast(),
                AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Reset after a match so that a later toast check cannot be passed by this toast.
        ShadowToast.reset();
    }

    /** The confirm button of the dialog on top. */
    private static void sure() {
        AppRun.dialog().findViewById(R.id.dialog_btn_sure).performClick();
    }

    /** How many of the user's records in a list hold value in field. */
    private static int owned(String list, String field, String value) {
        // Both fields go through Db.text, so numeric and string ids compare alike, and only
        // records with userId "1" count.
        return AppRun.server().db.where(list, r -> Db.text(r.get("userId")).equals("1")
                && Db.text(r.get(field)).equals(value)).size();
    }

    /** The user's server record whose field holds value. */
    private static JsonObject record(String list, String field, Object value) {
        JsonObject r = AppRun.server().db.find(list, field, value);
        // The failure message names list, field and value, so a missing record is easy to trace.
        assertNotNull(list + " " + field + "=" + value, r);
        return r;
    }

    /** The row showing text, once the list shows it. */
    private static View row(RecyclerView rows, String text) {
        // The one-element array lets the lambda pass the found view out, since a lambda cannot
        // assign a local variable.
        View[] found = new View[1];
        assertTrue("row " + text, AppRun.waitFor(() -> (found[0] = find(rows, text)) != null, 5000));
        return found[0];
    }

    private static void gone(RecyclerView rows, String text) {
        assertTrue("row gone " + text, AppRun.waitFor(() -> find(rows, text) == null, 5000));
    }

    private static View find(RecyclerView rows, String text) {
        // Measuring and laying out at 1080 by 6000 px binds adapter changes into child views
        // before the search; rows below that height have no child view and cannot match.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 6000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (String shown : AppRun.texts(rows.getChildAt(i))) {
                // Any text in the row that contains the target counts, so a prefixed label such as
                // a name with its caption still matches.
                if (shown.contains(text)) {
                    return rows.getChildAt(i);
                }
            }
        }
        return null;
    }
}
