package com.symerio.platform;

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
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.entity.AddrKeyValueDto;
import com.symerio.platform.server.Db;
import com.symerio.platform.ui.activity.AddressManageActivity;
import com.symerio.platform.ui.activity.BDLocationActivity;
import com.symerio.platform.ui.activity.NewSerAddrActivity;
import com.symerio.platform.ui.fragment.AddressFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs under Mine (issue 17) against the server stand-in, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MineTest.Places.class)
public class MineTest {
    @Before
    public void setUp() {
        AppRun.ready();
        Places.known.clear();
        AppRun.login("tester", "abc12345");
    }

    // ---- addresses ----

    @Test
    public void deliveryAddressIsAddedFromTheRegionPickerEditedAndDeleted() {
        AddressManageActivity manage = open(AddressManageActivity.class, new Intent().putExtra("tag", 1));
        View page = fragment(manage, AddressFragment.class).getView();
        page.findViewById(R.id.tv_add).performClick();
        IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        Activity form = AppRun.follow(add.intent);
        type(form, R.id.et_name, "王五");
        type(form, R.id.et_phone, "13700000003");
        type(form, R.id.et_detail, "天河路1号");
        form.findViewById(R.id.tv_area).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = AppRun.follow(pick.intent);
        for (String region : new String[]{"广东省", "广州市", "天河区"}) {
            ListView list = picker.findViewById(R.id.lv_addr);
            assertTrue(region, AppRun.waitFor(() -> position(list, region) >= 0, 5000));
            list.performItemClick(null, position(list, region), 0);
        }
        answer(form, pick, picker);
        assertEquals("广东省、广州市、天河区", text(form, R.id.tv_area));
        form.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitFor(form::isFinishing, 5000));
        JsonObject saved = record("addresses", "receiver", "王五");
        assertEquals("440106", Db.text(saved.get("areaId")));
        assertEquals("天河路1号", saved.get("subAdds").getAsString());

        answer(manage, add, form);
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        row(rows, "姓名：王五").findViewById(R.id.llAddressEdit).performClick();
        IntentForResult edit = shadowOf(manage).getNextStartedActivityForResult();
        Activity editor = AppRun.follow(edit.intent);
        assertEquals("天河路1号", text(editor, R.id.et_detail));
        type(editor, R.id.et_name, "王小五");
        editor.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitFor(editor::isFinishing, 5000));
        assertEquals("王小五", record("addresses", "addrId", saved.get("addrId")).get("receiver").getAsString());
        answer(manage, edit, editor);

        row(rows, "姓名：王小五").findViewById(R.id.llAddressDelete).performClick();
        gone(rows, "姓名：王小五");
        assertNull(AppRun.server().db.find("addresses", "addrId", saved.get("addrId")));
    }

    @Test
    public void theDefaultAddressMovesWhenAnotherIsChosenOrItIsDeleted() {
        AddressManageActivity manage = open(AddressManageActivity.class, new Intent().putExtra("tag", 1));
        RecyclerView rows = fragment(manage, AddressFragment.class).getView().findViewById(R.id.recyclerView);
        row(rows, "姓名：李四").findViewById(R.id.ivCommonAddress).performClick();
        assertTrue(AppRun.waitFor(() -> row(rows, "姓名：李四").findViewById(R.id.ivCommonAddress).isSelected(), 5000));
        assertFalse(row(rows, "姓名：张三").findViewById(R.id.ivCommonAddress).isSelected());
        assertEquals(0, record("addresses", "addrId", "1").get("commonAddr").getAsInt());

        row(rows, "姓名：李四").findViewById(R.id.llAddressDelete).performClick();
        gone(rows, "姓名：李四");
        assertEquals(1, record("addresses", "addrId", "1").get("commonAddr").getAsInt());
    }

    @Test
    public void serviceAddressIsPlacedOnTheMapAndThenChosenAsTheLocation() {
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
        Places.known.add(place);

        Activity form = AppRun.launch(NewSerAddrActivity.class, new Intent());
        form.findViewById(R.id.tv_area).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        Activity map = AppRun.follow(pick.intent);
        assertTrue(AppRun.waitFor(() -> {
            map.findViewById(R.id.tv_save).performClick();
            return map.isFinishing();
        }, 5000));
        answer(form, pick, map);
        assertEquals("西藏自治区、拉萨市、城关区", text(form, R.id.tv_area));
        type(form, R.id.et_name, "赵六");
        type(form, R.id.et_phone, "13600000004");
        type(form, R.id.et_detail, "北京中路9号");
        form.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppRun.waitFor(() -> form.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        if (!form.isFinishing()) {
            // no service site in that city: the app says so and returns the address once confirmed
            ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        }
        assertTrue(AppRun.waitFor(form::isFinishing, 2000));
        JsonObject saved = record("serviceAddresses", "receiver", "赵六");
        assertEquals("29.65", saved.get("lat").getAsString());
        assertEquals("拉萨市城关区北京中路", saved.get("subAddr").getAsString());

        Activity chooser = AppRun.launch(BDLocationActivity.class, new Intent());
        assertTrue(AppRun.waitFor(() -> "北京中路".equals(text(chooser, R.id.tv_location)), 5000));
        row(chooser.findViewById(R.id.recyclerView), "北京中路9号").performClick();
        assertTrue(chooser.isFinishing());
        assertEquals("城关区北京中路9号", SearchHistoryStore.getInstance(app()).getString("location", ""));
        assertTrue(AppRun.waitFor(() -> saved.get("common").getAsBoolean(), 5000));
        assertFalse(record("serviceAddresses", "id", "1").get("common").getAsBoolean());
    }

    // ---- helpers ----

    /** The device's geocoder: the places a test puts here are what it finds. */
    @Implements(Geocoder.class)
    public static class Places {
        static final List<Address> known = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return new ArrayList<>(known);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return AppRun.launch(type, intent.setClass(app(), type));
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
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
        AppRun.waitFor(() -> false, 300);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int position(ListView list, String value) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (value.equals(((AddrKeyValueDto) list.getAdapter().getItem(i)).getValue())) {
                return i;
            }
        }
        return -1;
    }

    /** The user's server record whose field holds value. */
    private static JsonObject record(String list, String field, Object value) {
        JsonObject r = AppRun.server().db.find(list, field, value);
        assertNotNull(list + " " + field + "=" + value, r);
        return r;
    }

    /** The row showing text, once the list shows it. */
    private static View row(RecyclerView rows, String text) {
        View[] found = new View[1];
        assertTrue("row " + text, AppRun.waitFor(() -> (found[0] = find(rows, text)) != null, 5000));
        return found[0];
    }

    private static void gone(RecyclerView rows, String text) {
        assertTrue("row gone " + text, AppRun.waitFor(() -> find(rows, text) == null, 5000));
    }

    private static View find(RecyclerView rows, String text) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 6000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (String shown : AppRun.texts(rows.getChildAt(i))) {
                if (shown.contains(text)) {
                    return rows.getChildAt(i);
                }
            }
        }
        return null;
    }
}
