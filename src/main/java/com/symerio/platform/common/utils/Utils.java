/*
 * Static helpers shared by screens: attach one click listener to every Button and ImageButton
 * under a layout, show a centered toast, read display size and package version, color the tail of
 * a TextView with HTML, pull digits out of text, format a double to two decimals, and build a
 * display address from one of four address-bearing entity types. The methods keep no state.
 * getServerAddress relies on isNull to decide which address fields count as present.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.symerio.platform.entity.AddressDto;
import com.symerio.platform.entity.AppiontItemDto;
import com.symerio.platform.entity.SerAdderssDto;
import com.symerio.platform.entity.SiteDto;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * 遍历所有的Button，并设置监听
     *
     * @param view 父view
     */
    public static void findButtonSetOnClickListener(View view, View.OnClickListener onClickListener) {
        // Only a ViewGroup root is searched, so a root that is itself a Button gets no listener.
        // Children are visited depth-first through the recursive call below.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View viewChild = viewGroup.getChildAt(i);
                if (viewChild instanceof Button) {
                    viewChild.setOnClickListener(onClickListener);
                } else if (viewChild instanceof ImageButton) {
                    viewChild.setOnClickListener(onClickListener);
                } else if (viewChild instanceof ViewGroup) {
                    findButtonSetOnClickListener(viewChild, onClickListener);
                }
            }
        }
    }

    /**
     * 显示Toast
     */
    public static void showToast(Context context, String string) {
        // A null context is ignored, so the call shows nothing instead of failing.
        if (context != null) {
            Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    /**
     * 设置字体颜色
     */
    public static void setTextFromHtml(TextView textView, String string, String colorString, String color) {
        // Both the plain part and the colored part are parsed as HTML, so tags in either are
        // rendered. For example ("Total: ", "5", "#FF0000") yields "Total: <font
        // color='#FF0000'>5</font>", which shows Total: followed by a red 5.
        textView.setText(Html.fromHtml(string
                + "<font color='" + color + "'>"
                + colorString + "</font>"));
    }

    /**
     * 获取字符串中的数字
     */
    public static String getNumByStr(String str) {
        // Matches an integer with an optional fractional part.
        String regEx = "\\d+(\\.\\d+)?"; // 正则表达式
        String resultStr = "";

        Matcher matcher = Pattern.compile(regEx).matcher(str); // 把正则表达式和字符串编译成一个Matcher对象

        // Every match is appended with no separator, so "a12b3.5c" gives "12" then "3.5" and
        // returns "123.5". Text with no digits returns an empty string.
        while (matcher.find()) {
            resultStr += matcher.group();
        }
        return resultStr;
    }

    /**
     * 获取double数值后小数点后两位
     */
    public static String getDoubleNum(double doubleNum) {
        // The pattern keeps exactly two decimals and at least one integer digit, so 3.14159
        // becomes "3.14" and 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("0.00");
        // Values rejected by AppUtils.isNotBlank yield an empty string rather than a formatted
        // number.
        if (AppUtils.isNotBlank(doubleNum)) {
            return df.format(doubleNum);
        } else {
            return "";
        }
    }

    /**
     * 获取服务点地址
     */
    public static String getServerAddress(Object object) {
        // An object of any other type, or null, falls through every instanceof check and gets this
        // empty string.
        String result = "";

        if (object instanceof SerAdderssDto) {
            SerAdderssDto nearbyDto = (SerAdderssDto) object;
            // A non-empty specific address replaces the composed one entirely. Otherwise province,
            // city, area and sub-address are joined with no separators and empty parts are
            // skipped, so "A", empty, "C", "D" gives "ACD".
            if (!isNull(nearbyDto.getSpecificAddr())) {
                return nearbyDto.getSpecificAddr();
            }

            if (!isNull(nearbyDto.getProvince())) {
                result += nearbyDto.getProvince();
            }

            if (!isNull(nearbyDto.getCity())) {
                result += nearbyDto.getCity();
            }

            if (!isNull(nearbyDto.getArea())) {
                result += nearbyDto.getArea();
            }

            if (!isNull(nearbyDto.getSubAddr())) {
                result += nearbyDto.getSubAddr();
            }

        } else if (object instanceof SiteDto) {
            SiteDto siteDto = (SiteDto) object;

            // Same order as above, but the last part comes from the detail field.
            if (!isNull(siteDto.getSpecificAddr())) {
                return siteDto.getSpecificAddr();
            }

            if (!isNull(siteDto.getProvince())) {
                result += siteDto.getProvince();
            }

            if (!isNull(siteDto.getCity())) {
                result += siteDto.getCity();
            }

            if (!isNull(siteDto.getArea())) {
                result += siteDto.getArea();
            }

            if (!isNull(siteDto.getDetailAddr())) {
                result += siteDto.getDetailAddr();
            }

        } else if (object instanceof AddressDto) {
            AddressDto nearbyDto = (AddressDto) object;

            if (!isNull(nearbyDto.getSpecificAddr())) {
                return nearbyDto.getSpecificAddr();
            }

            if (!isNull(nearbyDto.getProvince())) {
                result += nearbyDto.getProvince();
            }

            if (!isNull(nearbyDto.getCity())) {
                result += nearbyDto.getCity();
            }

            if (!isNull(nearbyDto.getArea())) {
                result += nearbyDto.getArea();
            }

            // Only this type falls back to the second sub-address field when the first is empty,
            // so at most one of the two is appended.
            if (!isNull(nearbyDto.getSubAddr())) {
                result += nearbyDto.getSubAddr();
            } else {
                if (!isNull(nearbyDto.getSubAdds())) {
                    result += nearbyDto.getSubAdds();
                }
            }

        } else if (object instanceof AppiontItemDto) {
            AppiontItemDto mItem = (AppiontItemDto) object;

            if (!isNull(mItem.getSpecificAddr())) {
                return mItem.getSpecificAddr();
            }

            if (!isNull(mItem.getProvince())) {
                result += mItem.getProvince();
            }

            if (!isNull(mItem.getCity())) {
                result += mItem.getCity();
            }

            if (!isNull(mItem.getArea())) {
                result += mItem.getArea();
            }

            if (!isNull(mItem.getDetailAddr())) {
                result += mItem.getDetailAddr();
            }
        }

        return result;
    }

    /**
     * 为空判断
     */
    public static boolean isNull(String s) {
        // True for null or zero length; a string of spaces counts as present.
        return TextUtils.isEmpty(s);
    }

    // 获取版本号
    public static int getVersionNumber(Context context) {
        String pkName = context.getPackageName();
        int versionNumber = 0;
        try {
            // Only versionCode is read from the package info; the flag's extra data goes unused.
            int versionCode = context.getPackageManager().getPackageInfo(pkName, PackageManager.GET_CONFIGURATIONS).versionCode;
            return versionNumber = versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails, the trace is printed and 0 is returned.
            e.printStackTrace();
        }
        return versionNumber;
    }

    // 获取版本名称
    public static String getVersionName(Context context) {
        String pkName = context.getPackageName();
        String versionName = null;
        try {
            String versionNname = context.getPackageManager().getPackageInfo(pkName, PackageManager.GET_CONFIGURATIONS).versionName;
            return versionName = versionNname;
        } catch (PackageManager.NameNotFoundException e) {
            // When the lookup fails, the name stays null, so callers must handle a null result.
            e.printStackTrace();
        }
        return versionName;
    }

}
