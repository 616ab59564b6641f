package com.symerio.platform.common.easuiUtils;

import android.content.Context;

import com.symerio.platform.ui.base.BaseApplication;

/**
 * The signed-in account on this device: user name, nickname and portrait, kept through
 * PreferenceUtils. The user name is also the account id the chat user cache is keyed by.
 */
public class AccountUtils {

    private static final String KEY_USER_NAME = "account_userName";
    private static final String KEY_NICK_NAME = "account_nickName";
    private static final String KEY_PORTRAIT = "account_portrait";

    /**
     * 保存当前登录的用户名
     */
    public static void saveUserName(String userName) {
        PreferenceUtils.putString(context(), KEY_USER_NAME, userName);
    }

    /**
     * The login screens' name for saveUserName.
     */
    public static void setCurrentUserName(String userName) {
        saveUserName(userName);
    }

    public static void saveNickName(String nickName) {
        PreferenceUtils.putString(context(), KEY_NICK_NAME, nickName);
    }

    public static void savePortrait(String portrait) {
        PreferenceUtils.putString(context(), KEY_PORTRAIT, portrait);
    }

    /**
     * The saved user name, or null when nobody is signed in.
     */
    public static String getAccountId() {
        return PreferenceUtils.getString(context(), KEY_USER_NAME);
    }

    /**
     * Removes the saved user name, nickname and portrait. Storing null removes a key.
     */
    public static void clearAccount() {
        PreferenceUtils.putString(context(), KEY_USER_NAME, null);
        PreferenceUtils.putString(context(), KEY_NICK_NAME, null);
        PreferenceUtils.putString(context(), KEY_PORTRAIT, null);
    }

    /**
     * 退出登录: the sign-out screens' name for clearAccount.
     */
    public static void logout() {
        clearAccount();
    }

    private static Context context() {
        return BaseApplication.getAppContext();
    }
}
