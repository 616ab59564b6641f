package com.symerio.platform;

import static org.junit.Assert.assertEquals;

import com.symerio.platform.common.utils.ValidateUtils;
import com.symerio.platform.entity.Token;
import com.symerio.platform.ui.base.BaseApplication;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account jobs against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        AppRun.ready();
    }

    @Test
    public void passwordLoginStoresTheToken() {
        AppRun.login("tester", "abc12345");
        List<Token> tokens = BaseApplication.getInstance().getDaoSession().getTokenDao().loadAll();
        assertEquals(1, tokens.size());
        assertEquals("1", tokens.get(0).getUserId());
        assertEquals("tester", tokens.get(0).getLoginAccount());
        assertEquals(true, ValidateUtils.isLoggedIn());
    }
}
