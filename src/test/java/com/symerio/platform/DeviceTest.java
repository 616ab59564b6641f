/*
 * Exercises the app's device and outside-service jobs under Robolectric: location and reverse
 * geocoding, JPush messages and notifications, QR scanning, the update check and download, product
 * sharing and the customer service web page. Each helper fakes one input through a shadow: a last
 * known location with a geocoder answer, a broadcast as the push service sends it, or a generated
 * QR bitmap handed to the scanner. The tests then read what the app started, showed or stored.
 * AppRun supplies launched screens and the in-process server, and setUp also starts the app's
 * providers.
 */
package com.symerio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.ui.activity.AppointDetailActivity;
import com.symerio.platform.ui.activity.BDLocationActivity;
import com.symerio.platform.ui.activity.ChatActivity;
import com.symerio.platform.ui.activity.CoustomCodeActivity;
import com.symerio.platform.ui.activity.CustomerServiceWebActivity;
import com.symerio.platform.ui.activity.DialogActivity;
import com.symerio.platform.ui.activity.LoginActivity;
import com.symerio.platform.ui.activity.ProductActivity;
import com.symerio.platform.ui.base.MainActivity;
import com.symerio.platform.widgets.zxing.CaptureFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The device jobs: location, push, share, update, scan and customer service. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * The Robolectric application, used throughout for permissions, system services and the cache
     * directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppRun.ready();
        AppRun.startProviders();
    }

    /** Puts the device at a point with the given street, as the location service and geocoder know it. */
    private void deviceAt(double lat, double lng, String street, String place) {
        // Both location permissions are granted before the fix is set. The address gives
        // thoroughfare as the street home shows, feature name as the place, and a district, which
        // the address screen lists after the place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.CHINA);
        address.setThoroughfare(street);
        address.setFeatureName(place);
        address.setLocality("上海市");
        address.setSubLocality("徐汇区");
        address.setLatitude(lat);
        address.setLongitude(lng);
        shadowOf(SDKInitializer.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    /** Agrees to the privacy dialog that the main screen shows on a first launch. */
    private static void consent() {
        // Clicks sure on each showing dialog that has that button, which covers the privacy prompt
        // on a first launch.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_btn_sure) != null) {
                d.findViewById(R.id.dialog_btn_sure).performClick();
            }
        }
    }

    @Test
    public void locationReachesHomeTheServicesTabAndTheAddressScreen() {
        // One point and street that home, the Services tab and the address screen should all
        // report.
        deviceAt(31.1875, 121.4370, "漕溪北路", "徐家汇");
        MainActivity main = AppRun.launch(MainActivity.class, new Intent());
        consent();
        TextView homeLocation = main.findViewById(R.id.tv_location);
        assertTrue(AppRun.waitFor(() -> "漕溪北路".equals(homeLocation.getText().toString()), 5000));
        // The fix is also saved, as a latitude string, in SearchHistoryStore.
        assertEquals("31.1875", SearchHistoryStore.getInstance(main).getString("lat"));
        // the first fix reaches the Services tab too: the services near it with their sites
        RecyclerView services = main.findViewById(R.id.recyclerview);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(services).contains("安心家政徐汇站"), 5000));

        main.findViewById(R.id.tv_change_adr).performClick();
        Intent pick = AppRun.started(main);
        BDLocationActivity screen = (BDLocationActivity) AppRun.follow(pick);
        TextView here = screen.findViewById(R.id.tv_location);
        assertTrue(AppRun.waitFor(() -> "漕溪北路".equals(here.getText().toString()), 5000));
        ((EditText) screen.findViewById(R.id.tvSearch)).setText("徐家汇");
        // A keyword search for the place name on the address screen.
        screen.findViewById(R.id.tv_search).performClick();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("徐家汇"), 5000));
        // The results are the place and then its district: the feature name and sub-locality set
        // in deviceAt.
        assertEquals("[徐家汇, 徐汇区]", AppRun.texts(list).toString());
        // Picking the place finishes the screen, and a toast reports three service sites nearby.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_address).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(AppRun.waitFor(() -> "附近有3个服务站点".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // the Services tab now lists what is near the picked place, nearest first
        assertTrue(AppRun.waitFor(() -> AppRun.texts(services).contains("4.7km"), 5000));
        // Each card reads as icon, title, price, sales, site and distance. The three 0.1km cards
        // of one site come before the 4.7km card.
        assertEquals("[服, 日常保洁 上门服务, ￥100.00, 66已购买, 安心家政徐汇站, 0.1km, 服, 空调清洗, ￥120.00, 30已购买, 安心家政徐汇站, 0.1km, "
                + "套, 保洁套餐, ￥480.00, 5已购买, 安心家政徐汇站, 0.1km, 服, 家电维修 到店检测, ￥50.00, 9已购买, 快修师傅静安店, 4.7km]", AppRun.texts(services).toString());
    }

    /** A JPush custom message, as the push service broadcasts it to the receiver the manifest declares. */
    private void push(String title, String message, String extra) {
        // The action and extra keys are the ones JPush uses; setPackage limits the broadcast to
        // this app's receivers.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.TITLE", title).putExtra("cn.jpush.android.MESSAGE", message)
                .putExtra("cn.jpush.android.EXTRA", extra));
        AppRun.elapse(100);
    }

    @Test
    public void pushRemindsOfAnAppointmentAndForcesARelogin() {
        AppRun.login("tester", "abc12345");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Message type 4 with target R901 posts notification 1. Tapping it opens the appointment
        // detail for R901, marked as coming from a push.
        push("预约提醒", "您预约的服务明天开始", "{\"getMsgType\":\"4\",\"getTarget\":\"R901\"}");
        Notification reminder = shadowOf(notifications).getNotification(1);
        assertEquals("预约提醒", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您预约的服务明天开始", reminder.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(AppointDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("R901", open.getStringExtra("orderNum"));
        assertTrue(open.getBooleanExtra("isPush", false));

        // a type the app does not know shows nothing and keeps the user signed in
        notifications.cancelAll();
        push("活动", "新品上架", "{\"getMsgType\":\"9\",\"getTarget\":\"901\"}");
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(ValidateUtils.isLoggedIn());

        // Type 6 is a forced sign-out. From the open screen a DialogActivity shows the message,
        // and confirming goes to login with the user signed out.
        Activity current = AppRun.launch(ChatActivity.class, new Intent());
        push("下线通知", "您的账号已于10:30在另一台手机登录", "{\"getMsgType\":\"6\"}");
        Activity prompt = AppRun.follow(AppRun.started(current));
        assertTrue(prompt instanceof DialogActivity);
        assertEquals("您的账号已于10:30在另一台手机登录", ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), AppRun.started(prompt).getComponent().getClassName());
        assertTrue(!ValidateUtils.isLoggedIn());
    }

    private static Bitmap picture(String code) throws WriterException {
        // A white 240 × 240 bitmap with a QR code of code drawn on it pixel by pixel; null leaves
        // it blank, with no code at all.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (code != null) {
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        return bitmap;
    }

    /** Opens the scanner from the home tab, shows it the picture and hands its result back. */
    private MainActivity scan(Bitmap picture) {
        // The camera permission is granted, then the scanner fragment analyses the bitmap in place
        // of a camera frame. It finishes its screen, and its result is handed back to the main
        // screen by hand.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = AppRun.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.iv_scan).performClick();
        Intent open = AppRun.started(main);
        CoustomCodeActivity scanner = (CoustomCodeActivity) AppRun.follow(open);
        ((CaptureFragment) scanner.getSupportFragmentManager().findFragmentById(R.id.fl_my_container)).analyze(picture);
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(open, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppRun.elapse(100);
        return main;
    }

    @Test
    public void scannedProductCodeOpensTheProduct() throws Exception {
        // A link to product 101's page on the app's server, encoded as a QR code.
        MainActivity main = scan(picture(AppRun.server().url() + "views/101"));
        Intent product = AppRun.started(main);
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("101", product.getStringExtra("id"));
    }

    @Test
    public void pictureWithoutCodeIsReported() throws Exception {
        MainActivity main = scan(picture(null));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppRun.started(main));
    }

    @Test
    public void newerVersionIsDownloadedAndItsSignatureChecked() {
        ShadowStatFs.registerStats(app.getCacheDir(), 25600, 25600, 25600); // 100 MB free
        // A deep copy of the first release, so the seeded entry stays unchanged beside the newer
        // one.
        JsonObject release = AppRun.server().db.list("appVersions").get(0).getAsJsonObject().deepCopy();
        release.addProperty("versionCode", 132);
        release.addProperty("file", "symerio-1.2.4.apk");
        release.addProperty("content", "1. 服务地址可按关键字搜索\n2. 修复已知问题");
        AppRun.server().db.list("appVersions").add(release); // the server publishes a newer version
        AppRun.launch(MainActivity.class, new Intent());
        assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertEquals("1. 服务地址可按关键字搜索\n2. 修复已知问题", shadowOf(offer).getMessage().toString());
        // Accepting the offer starts a download with a progress dialog. The wait allows 10000,
        // twice the usual limit, for it to close.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.elapse(100);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.waitFor(() -> !progress.isShowing(), 10000));
        // the whole package arrived; Robolectric's package manager reads no signature from it
        // (nor from the installed app), so the check refuses it: deleted, never offered for install
        assertEquals(100, progress.getProgress());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!new File(app.getCacheDir(), "exampleapp.apk").exists());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void olderServerVersionOffersNoUpdate() {
        // The seeded release, set to 130, is not offered as newer. The negated wait expects 2000
        // to pass with no dialog.
        AppRun.server().db.list("appVersions").get(0).getAsJsonObject().addProperty("versionCode", 130);
        AppRun.launch(MainActivity.class, new Intent());
        assertTrue(!AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000));
    }

    /** The product page of the seed's product 101, once its detail has arrived. */
    private ProductActivity productPage() {
        ProductActivity page = AppRun.launch(ProductActivity.class, new Intent().putExtra("id", "101"));
        // Waits for the product name, which shows the detail has arrived.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(page.getWindow().getDecorView()).contains("薰衣草洗衣液"), 5000));
        return page;
    }

    @Test
    public void productShareOpensTheShareSheet() {
        // The permissions are granted first, so the share path does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ProductActivity page = productPage();
        page.findViewById(R.id.llToProdContent).performClick();
        Intent sheet = AppRun.started(page);
        // The share sheet wraps the send intent. Its text is the product name, a newline, and the
        // link to the product's page.
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("薰衣草洗衣液\n" + AppRun.server().url() + "views/101", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void customerServicePageRoutesItsLinksAndTakesAPickedPicture() throws Exception {
        AppRun.login("tester", "abc12345");
        ProductActivity page = productPage();
        page.findViewById(R.id.rl_kefu).performClick();
        Intent open = AppRun.started(page);
        String url = AppRun.server().url() + "im/index/1011/1";
        assertEquals(url, open.getStringExtra("url"));
        // The chat page opens at the server path im/index/1011/1.
        CustomerServiceWebActivity service = (CustomerServiceWebActivity) AppRun.follow(open);
        // getView on the smtt WebView is cast to an Android WebView so that its Robolectric shadow
        // can be read.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) service.findViewById(R.id.wv_detail)).getView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // the page's links, each tapped as the WebView hands a tap to its client
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        List<String> opened = new ArrayList<>();
        while (link.find()) {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
            Intent next = AppRun.started(service);
            if (next != null) {
                opened.add(next.getComponent().getShortClassName() + " " + next.getExtras().get(next.hasExtra("id") ? "id"
                        : next.hasExtra("shopId") ? "shopId" : "orderNum"));
            }
        }
        assertEquals("[.ui.activity.ProductActivity 101, .ui.activity.ShopIndexActivity 1, .ui.activity.SerOrderDetailActivity S901]",
                opened.toString());
        assertTrue(service.isFinishing()); // the last link, "callback", ends the page

        // the page's file input: a picture picked from the gallery is handed back to the page
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri[][] handed = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> handed[0] = value, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        Intent gallery = AppRun.started(service);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            picture(null).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(service).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(AppRun.waitFor(() -> handed[0] != null, 5000));
        assertTrue(new File(handed[0][0].getPath()).length() > 0); // the picture, compressed when large
    }
}
