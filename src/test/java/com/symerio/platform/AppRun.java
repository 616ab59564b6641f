package com.symerio.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.symerio.platform.sdk.SdkManager;
import com.symerio.platform.server.StandInServer;
import com.symerio.platform.ui.activity.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * How the start and the tests drive the app under Robolectric: the server stand-in (started once,
 * the app pointed at it through symerio.baseUrl), the device's id, the main looper, started
 * screens, and the texts a screen shows.
 */
public final class AppRun {
    private AppRun() {
    }

    /** The server stand-in of this run; the app's requests go to it. */
    public static StandInServer server() {
        return StandInServer.get();
    }

    /** A device has an id; Robolectric's has none until one is set. */
    public static void device() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "robolectric-device-1");
    }

    /**
     * The state the app is in once the welcome screen and the privacy consent have run: the
     * device's id, the database (SdkManager.shutdown runs SdkInit.initDatabase) and the SDKs
     * (push registration id, location, share). Tests that open a screen directly start here.
     */
    public static void ready() {
        forgetFileProviderRoots();
        server().reset();
        device();
        SdkManager.getInstance().shutdown();
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * FileProvider keeps the folders it serves in a static map, built against the first test's
     * data dirs; a new process starts without it, so each test does too.
     */
    private static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through the login screen with account and password, as a user does. */
    public static void login(String account, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.etUsername)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.img_isSelect).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        if (!waitFor(login::isFinishing, 10000)) {
            throw new AssertionError("login as " + account + " did not finish: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper (and the clock, by step) until the condition holds or time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Lets the app's clock run: timers and delayed posts fire. */
    public static void elapse(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The intent the app started last from this activity, or null. */
    public static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Starts the screen the intent names, as the host would. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the app as the host does: the manifest's launcher activity, then each screen it starts
     * (the welcome screen's timer, the guide's pages on a first launch) until the main screen.
     */
    public static Activity startFromLauncher(boolean log) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (log) {
            System.out.println("launcher: " + launch.getComponent().getClassName());
        }
        Activity screen = follow(launch);
        for (int step = 0; step < 10 && !(screen instanceof com.symerio.platform.ui.base.MainActivity); step++) {
            Intent next = null;
            for (int t = 0; t < 30 && next == null; t++) {
                elapse(500);
                next = started(screen);
                if (next == null && screen instanceof com.symerio.platform.ui.activity.GuideActivity) {
                    pageOn(screen);
                }
            }
            if (next == null) {
                throw new AssertionError(screen.getClass().getSimpleName() + " led nowhere");
            }
            if (log) {
                System.out.println(screen.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            }
            screen = follow(next);
        }
        return screen;
    }

    /** The guide is paged by the user: the next page, or the button of the last one. */
    private static void pageOn(Activity guide) {
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.vp_guide);
        View enter = guide.findViewById(R.id.btn_enter);
        if (enter.getVisibility() == View.VISIBLE) {
            enter.performClick();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /** The texts shown in a view tree (visible views only), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString().trim();
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The dialog on top, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * A device creates the manifest's content providers when the app's process starts (okdownload
     * gets its context from its own); Robolectric builds one only when asked. This starts them all.
     */
    @SuppressWarnings("unchecked")
    public static void startProviders() {
        try {
            android.content.pm.PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                    RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
            for (android.content.pm.ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class<android.content.ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
