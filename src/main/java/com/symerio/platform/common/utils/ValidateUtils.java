/*
 * Collects validation helpers: emptiness checks for strings, objects and collections; regex checks
 * for phone numbers, names, emoji and passwords; login state read from the greenDAO token table;
 * the app version name; and HTML stripping. The login helpers depend on the DaoSession that
 * SdkInit.initDatabase stores on BaseApplication.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.symerio.platform.entity.Token;
import com.symerio.platform.greenDao.DaoSession;
import com.symerio.platform.ui.base.BaseApplication;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述: 检验工具类
 */
public class ValidateUtils {
    //判断是否为空
    public static boolean isEmpty(String inputStr) {
        // Trims before measuring, so " " counts as empty here. A String-typed argument selects
        // this overload rather than isEmpty(Object).
        return !(inputStr != null && inputStr.trim().length() > 0);
    }

    //字符串非空
    public static boolean isNotEmpty(String inputStr) {
        return !isEmpty(inputStr);
    }

    //对象、集合或数字是否为空：null、""与空集合为空，数字（含0）不为空
    public static boolean isEmpty(Object obj) {
        // Only null, the exact string "" and collections with no items count as empty. A number
        // such as 0, or " " passed as an Object, is not empty.
        return isEmptyObject(obj) || (obj instanceof Collection && isEmptyCollection((Collection<?>) obj));
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
    /**
     * 判断是否为空
     *
     * @param inputStr
     * @return
     */
    public static boolean isEmptyObject(Object inputStr) {
        return inputStr == null || "".equals(inputStr);
    }
    /**
     * 判断是否为null
     *
     * @param inputStr
     * @return
     */
    public static boolean isNull(Object inputStr) {
        return inputStr == null;
    }

    /**
     * 判断是否非空(Object)
     *
     * @param inputStr
     * @return
     */
    public static boolean isNotEmptyObject(Object inputStr) {
        return !isEmptyObject(inputStr);
    }

    //判断集合是否为空
    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.size() <= 0;
    }
    /**
     * 判断非空
     *
     * @param collection
     * @return
     */
    public static boolean isNotEmptyCollection(Collection<?> collection) {
        return !isEmptyCollection(collection);
    }

    /**
     * 判断非空
     *
     * @param inputStr
     * @return
     */
    public static boolean isNotNull(Object inputStr) {
        return !isNull(inputStr);
    }

    //判断是否是手机号码格式
    public static boolean isPhone(String phone) {
        Pattern p = Pattern.compile("^[1][345789][0-9]{9}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    //判断是否是固定电话格式
    public static boolean isTelephone(String telephone) {
        Pattern p1 = null, p2 = null;
        Matcher m = null;
        boolean b = false;
        p1 = Pattern.compile("^[0][1-9][0-9]{1,2}-[0-9]{5,10}$");
        p2 = Pattern.compile("^[1-9]{1}[0-9]{5,8}$");

        p1 = Pattern.compile("^\\d{3}-\\d{8}|\\d{4}-\\d{7}$");

        // matches() requires the whole input to be three digits, a hyphen and eight digits, or
        // four digits, a hyphen and seven digits, as in "010-12345678".
        m = p1.matcher(telephone);
        b = m.matches();
        return b;
    }

    //检验姓名
    public static boolean isValidName(String name) {
        String eL = "^[a-zA-Z0-9\\u4E00-\\u9FA5\\d_-]*$";//姓名只能包含字母、数字、下划线、横线，可以是汉字;
        // The * quantifier lets an empty string pass, so "" is a valid name.
        Pattern p = Pattern.compile(eL);
        Matcher match = p.matcher(name);
        if (match.matches() == false) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean containsEmoji(String content) {
        // find() returns true at the first character in either of the two supplementary-plane
        // ranges or in U+2600–U+27FF, so one such character anywhere is enough.
        Pattern p = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]");
        Matcher m = p.matcher(content);
        if (m.find()) {
            return true;
        }
        return false;
    }

    public static boolean isLoggedIn() {
        BaseApplication baseApplication = BaseApplication.getInstance();
        DaoSession daoSession = baseApplication.getDaoSession();
        // Logged in means at least one Token row exists; reading it needs the DaoSession set up by
        // SdkInit.initDatabase.
        return ValidateUtils.isNotEmptyCollection(daoSession.getTokenDao().loadAll());
    }


    public static String getUserId() {//取缓存中第一个Token的用户Id
        BaseApplication baseApplication = BaseApplication.getInstance();
        DaoSession daoSession = baseApplication.getDaoSession();
        List<Token> list=daoSession.getTokenDao().loadAll();
        // Precondition: at least one Token row must exist, as isLoggedIn checks, because index 0
        // is read directly.
        return list.get(0).getUserId();

    }


    /**
     * 密码设置
     * （不能全为数字、全为字母或全为符号，长度6-16位）
     */

    public static boolean isValidPassword(String psw) {
        // The lookaheads reject input made only of digits, only of letters or only of the listed
        // symbols. They also reject any input containing a space or a character in U+FE30–U+FFFF,
        // and the length must be 6 to 16. "abc123" passes, while "123456" fails.
        String reg = "^(?!^[0-9]+$)(?!^[a-zA-Z]+$)(?!^[~!@#$%\\\\^&*\\\\(\\\\)\\-_+={}|\\\\[\\\\];':\\\\\\\",\\\\.\\\\\\\\\\/\\\\?]+$)(?!^.*?[\\uFF00-\\uFFFF ].*?$)(?!^.*?[\\uFE30-\\uFFA0].*?$).{6,16}$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(psw);
        boolean isMatch = matcher.matches();
        if (isMatch) {
            return true;
        } else {
            return false;
        }
    }

    //获取当前软件版本名称
    public static String getVersionName(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }
    /**
     * 去除html标签
     * @param html
     * @return
     */
    public static String stripHtml(String html){
        Pattern p=null;
        Matcher m=null;
        Pattern p2=null;
        Matcher m2=null;
        //去除空白字符
        String strRegex="\\s*|\t|\r|\n";
        p=Pattern.compile(strRegex);
        m=p.matcher(html);
        html=m.replaceAll("");
        //去除HTML标签
        String strRegex2="<[^>]*>";
        p2=Pattern.compile(strRegex2);
        m2=p2.matcher(html);
        html=m2.replaceAll("");
        html = html.replaceAll("<[^>]*>","");
        return html;
    }
}
