/*
 * Opens screens directly by class through AppRun and checks what they show and which screen a tap
 * on them starts. setUp calls AppRun.ready before each test. open waits up to 5000 ms for an
 * awaited text, and tapIn turns a row tap into the started class plus its id or addComment extra.
 * The list test logs in first. The other tests check a tracking page's URL built from its extra,
 * and that confirming log-off removes the user on the server, logs out locally and returns to
 * MainActivity.
 */
package com.symerio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.symerio.platform.common.utils.SearchHistoryStore;
import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.module.mine.ui.activity.LogOffActivity;
import com.symerio.platform.ui.activity.ChatActivity;
import com.symerio.platform.ui.activity.CommentDetailActivity;
import com.symerio.platform.ui.activity.CommentsListActivity;
import com.symerio.platform.ui.activity.EditCommentActivity;
import com.symerio.platform.ui.activity.LaunchAppointmentActivity;
import com.symerio.platform.ui.activity.LogisticsInformationActivity;
import com.symerio.platform.ui.activity.PackageServiceActivity;
import com.symerio.platform.ui.activity.SerListActivity;
import com.symerio.platform.ui.activity.SideCommendActivity;
import com.symerio.platform.ui.base.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens nothing in the app starts, opened as the host can open any declared screen. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {
    @Before
    public void setUp() {
        // Runs before every test, so each test starts from what AppRun.ready sets up.
        AppRun.ready();
    }

    /** Opens the screen and waits until it shows the awaited text. */
    private static Activity open(Class<? extends Activity> type, Intent intent, String awaited) {
        Activity screen = AppRun.launch(type, intent);
        // Fails the test when the text has not appeared within 5000 ms, so later steps read a
        // loaded screen.
        assertTrue(AppRun.waitFor(() -> AppRun.texts(screen.getWindow().getDecorView()).contains(awaited), 5000));
        return screen;
    }

    /**
     * Clicks the first view in the screen's recyclerView whose text matches, then describes the
     * started intent as its class name, a space and one extra. For example, a tap that starts
     * LaunchAppointmentActivity with id 9011 gives that class name followed by " 9011".
     */
    private static String tapIn(Activity screen, String text) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View hit = null;
        // Only rows currently attached to the list are searched, and the loop stops at the first
        // row that yields a match.
        for (int i = 0; i < list.getChildCount() && hit == null; i++) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            hit = found.isEmpty() ? null : found.get(0);
        }
        hit.performClick();
        Intent next = AppRun.started(screen);
        // The id extra is read when the intent has one, otherwise the addComment extra, which is
        // how the edit-comment tap is told apart.
        return next.getComponent().getClassName() + " " + next.getExtras().get(next.hasExtra("id") ? "id" : "addComment");
    }

    @Test
    public void listScreensShowTheServersRecordsOfTheUser() {
        AppRun.login("tester", "abc12345");
        Activity waiting = open(SerListActivity.class, new Intent(), "S901");
        assertTrue(!AppRun.texts(waiting.getWindow().getDecorView()).contains("S902")); // nothing left to book
        assertEquals(LaunchAppointmentActivity.class.getName() + " 9011", tapIn(waiting, "发起预约"));

        Activity comments = open(CommentsListActivity.class, new Intent(), "追加评论");
        assertEquals(EditCommentActivity.class.getName() + " 1", tapIn(comments, "追加评论"));
        assertEquals(CommentDetailActivity.class.getName() + " 1502", tapIn(comments, "已追加"));

        // The position is stored under lat and lon before the nearby screen opens, so it is in
        // place when that screen loads its sites.
        SearchHistoryStore.getInstance(RuntimeEnvironment.getApplication()).putString("lat", "31.1875");
        SearchHistoryStore.getInstance(RuntimeEnvironment.getApplication()).putString("lon", "121.4370");
        Activity near = open(SideCommendActivity.class, new Intent(), "家电维修 到店检测");
        java.util.List<String> shown = AppRun.texts(near.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.indexOf("日常保洁 上门服务") < shown.indexOf("家电维修 到店检测")); // nearest first
    }

    @Test
    public void pageScreensOpenWithTheirExtras() {
        open(PackageServiceActivity.class, new Intent(), "已失效");
        Activity logistics = open(LogisticsInformationActivity.class, new Intent().putExtra("dvyFlowId", "SF1234"), "物流信息");
        // The layout's web view is the smtt SDK class; getView returns the android WebView beneath
        // it, whose last loaded URL the Robolectric shadow records and which must end with the
        // dvyFlowId extra as nu.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) logistics.findViewById(R.id.webView)).getView();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?nu=SF1234"));
        // ChatActivity is only checked to stay open rather than finish itself as soon as it
        // starts.
        assertTrue(!AppRun.launch(ChatActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void logOffAppliesAndSignsOut() {
        AppRun.login("tester", "abc12345");
        LogOffActivity screen = AppRun.launch(LogOffActivity.class, new Intent());
        screen.findViewById(R.id.set_logout).performClick();
        // Confirms the dialog's positive button; the checks that follow are the success toast, the
        // user with userId 1 gone from the server's users table, and ValidateUtils no longer
        // reporting a login.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(AppRun.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(AppRun.server().db.find("users", "userId", "1"));
        assertTrue(!ValidateUtils.isLoggedIn());
        // After log-off the screen must have started MainActivity.
        assertEquals(MainActivity.class.getName(), AppRun.started(screen).getComponent().getClassName());
    }
}
