/*
 * Gathers small stateless UI and text helpers. They wire one click listener to the buttons in a
 * view tree, show a centered short toast, pull numbers out of text, format prices, build a display
 * address from several entity types and read the app version name. The address builder relies on
 * isBlank, so only null or empty fields are skipped. The price check leans on ValidateUtils.
 */
package com.symerio.platform.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.symerio.platform.entity.AddressDto;
import com.symerio.platform.entity.AppiontItemDto;
import com.symerio.platform.entity.SerAdderssDto;
import com.symerio.platform.entity.SiteDto;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述: 应用工具类
 */
public class AppUtils {

    /**
     * 遍历view的所有层级，给其中的Button和ImageButton设置点击事件监听
     *
     * @param view
     * @param listener
     */
    public static void bindClickListener(View view, View.OnClickListener listener) {
        // Only the children are examined, so a Button passed in directly gets no listener, and an
        // argument that is not a ViewGroup does nothing.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                // 如果是Button或者ImageButton埋入监听器，如果是父容器，递归查找布局中的ImageButton
                if (child instanceof Button || child instanceof ImageButton) {
                    // Button subclasses such as CheckBox or RadioButton also match here and
                    // receive the listener.
                    child.setOnClickListener(listener);
                } else if (child instanceof ViewGroup) {
                    bindClickListener(child, listener);
                }
            }
        }
    }

    /**
     * 居中显示提示信息
     *
     * @param context 上下文
     * @param text    文本
     */
    public static void showCenterToast(Context context, String text) {
        // A null context is ignored silently rather than throwing.
        if (context != null) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    /**
     * 返回的字符串数字
     */
    public static String extractNumbers(String content) {
        String numbers="";
        // Matches integers with an optional decimal part. Every match is appended with no
        // separator, so "a12b3.5c" yields "123.5", and text with no digits yields "".
        String regEx="\\d+(\\.\\d+)?";
        // 编译正则表达式
        Pattern pattern = Pattern.compile(regEx);
        // 指定要匹配的字符串
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            // 拼接当前的匹配子字符串
            numbers+=matcher.group();
        }
        return numbers;
    }

    public static String formatPrice(double amount) {
        // The pattern "0.00" always prints two decimals, so 3.1 becomes "3.10". DecimalFormat uses
        // the default locale's symbols and half-even rounding.
        DecimalFormat df = new DecimalFormat("0.00");
        boolean isNotNull = ValidateUtils.isNotNull(amount);//是否非null
        return isNotNull ? df.format(amount) : "";
    }

    //获取完整地址
    public static String getFullAddress(Object addressable) {
        // For each supported type, a non-blank specificAddr wins outright. Otherwise province,
        // city, area and a detail field are concatenated with no separator, skipping blank parts:
        // province "A", city "", area "C" and detail "D" give "ACD". Any other type, including
        // null, returns "".
        StringBuilder address = new StringBuilder("");
        if (addressable instanceof SerAdderssDto) {
            SerAdderssDto address1 = (SerAdderssDto) addressable;
            String specificAddr = address1.getSpecificAddr();
            // Because isBlank does not trim, a specificAddr holding only spaces is still returned
            // exactly as stored.
            if (!isBlank(specificAddr)) {
                return address1.getSpecificAddr();
            }
            if (!isBlank(address1.getProvince())) {
                address.append(address1.getProvince());
            }
            if (!isBlank(address1.getCity())) {
                address.append(address1.getCity());
            }
            if (!isBlank(address1.getArea())) {
                address.append(address1.getArea());
            }
            if (!isBlank(address1.getSubAddr())) {
                address.append(address1.getSubAddr());
            }
        } else if (addressable instanceof SiteDto) {
            SiteDto address1 = (SiteDto) addressable;
            String specificAddr = address1.getSpecificAddr();
            if (!isBlank(specificAddr)) {
                return address1.getSpecificAddr();
            }
            if (!isBlank(address1.getProvince())) {
                address.append(address1.getProvince());
            }
            if (!isBlank(address1.getCity())) {
                address.append(address1.getCity());
            }
            if (!isBlank(address1.getArea())) {
                address.append(address1.getArea());
            }
            // SiteDto uses detailAddr as its last part, where SerAdderssDto uses subAddr.
            if (!isBlank(address1.getDetailAddr())) {
                address.append(address1.getDetailAddr());
            }
        } else if (addressable instanceof AddressDto) {
            AddressDto address1 = (AddressDto) addressable;
            String specificAddr = address1.getSpecificAddr();
            if (!isBlank(specificAddr)) {
                return address1.getSpecificAddr();
            }
            if (!isBlank(address1.getProvince())) {
                address.append(address1.getProvince());
            }
            if (!isBlank(address1.getCity())) {
                address.append(address1.getCity());
            }
            if (!isBlank(address1.getArea())) {
                address.append(address1.getArea());
            }
            if (!isBlank(address1.getSubAddr())) {
                address.append(address1.getSubAddr());
            } else if (!isBlank(address1.getSubAdds())) {
                address.append(address1.getSubAdds());
            }
        } else if (addressable instanceof AppiontItemDto) {
            AppiontItemDto address1 = (AppiontItemDto) addressable;
            String specificAddr = address1.getSpecificAddr();
            if (!isBlank(specificAddr)) {
                return address1.getSpecificAddr();
            }
            if (!isBlank(address1.getProvince())) {
                address.append(address1.getProvince());
            }
            if (!isBlank(address1.getCity())) {
                address.append(address1.getCity());
            }
            if (!isBlank(address1.getArea())) {
                address.append(address1.getArea());
            }
            if (!isBlank(address1.getDetailAddr())) {
                address.append(address1.getDetailAddr());
            }
        }
        return address.toString();
    }

    public static boolean isBlank(String str) {
        // Blank here means null or length zero only. A whitespace-only string such as " " is not
        // blank, unlike with ValidateUtils.isEmpty(String), which trims.
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotBlank(Object obj) {
        // A String as isBlank, a collection when it has items, anything else when not null.
        return obj instanceof String ? !isBlank((String) obj) : ValidateUtils.isNotEmpty(obj);
    }
    //获取应用版本名称
    public static String getVersionName(Context context) {
        // 获取packagemanager的实例  
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是当前应用的包名
         String version=null;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the package lookup throws NameNotFoundException; the error is only
        // printed.
        return version;
    }



}
