/*
 * Runs a fresh first launch from the manifest's launcher, accepts the privacy dialog and checks
 * the bottom bar's five tab titles. Clicking tabs 3 and 4, and an onNewIntent with tag 3, must
 * each start LoginActivity while the pager stays on page 0. Tab 1 must then move the pager to page
 * 1 without starting any screen. Server state is reset before the device is set up.
 */
package com.symerio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.symerio.platform.ui.activity.LoginActivity;
import com.symerio.platform.ui.base.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The start-up job: from the manifest's launcher to the main screen's five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void launcherReachesMainTabsAndCartAndMineAskForLogin() {
        AppRun.server().reset();
        AppRun.device();
        Activity screen = AppRun.startFromLauncher(false);
        assertTrue(screen instanceof MainActivity);

        Dialog privacy = AppRun.dialog();
        assertNotNull("privacy dialog on first launch", privacy);
        privacy.findViewById(R.id.dialog_btn_sure).performClick();
        // The 500 ms elapse lets the dismissal take effect before isShowing is checked.
        AppRun.elapse(500);
        assertTrue(!privacy.isShowing());

        BottomNavigationBar nav = screen.findViewById(R.id.navigation_bar);
        // The item container id comes from the navigation library's own R class, not the app's.
        ViewGroup tabs = nav.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        assertEquals(5, tabs.getChildCount());
        List<String> titles = AppRun.texts(tabs);
        assertEquals("[首页, 分类, 服务, 购物车, 我的]", titles.toString());

        ViewPager pager = screen.findViewById(R.id.vp_pager);
        AppRun.started(screen);
        // Indices count from 0, so 3 and 4 are 购物车 and 我的 in the title list checked above.
        for (int tab : new int[]{3, 4}) {
            tabs.getChildAt(tab).performClick();
            AppRun.elapse(300);
            Intent next = AppRun.started(screen);
            assertNotNull("tab " + tab + " asks for login", next);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            // The pager staying on 0 shows the tab switch was held back while login was asked for.
            assertEquals(0, pager.getCurrentItem());
        }
        // The cart asked for by another screen waits for the login as well.
        ReflectionHelpers.callInstanceMethod(screen, "onNewIntent", ClassParameter.from(Intent.class, new Intent().putExtra("tag", 3)));
        AppRun.elapse(300);
        assertEquals(LoginActivity.class.getName(), AppRun.started(screen).getComponent().getClassName());
        assertEquals(0, pager.getCurrentItem());
        // Tab 1 (分类) needs no login: the pager moves to 1 and started returns null.
        tabs.getChildAt(1).performClick();
        AppRun.elapse(300);
        assertEquals(1, pager.getCurrentItem());
        assertNull(AppRun.started(screen));
    }
}
