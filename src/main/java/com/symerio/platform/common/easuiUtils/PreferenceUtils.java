package com.symerio.platform.common.easuiUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	/**
	 * Every method here uses the one preferences file with this name. Reassigning it moves later
	 * calls to another file.
	 */
	public static String PREFS_NAME = "TrineaAndroidCommon";
	
	/**
	 * 
	 * Store string data to system
	 * 
	 * @param key
	 *            data key
	 * @param value
	 *            data value
	 * @return boolean
	 */
	public static boolean putString(Context context, String key, String value) {
		SharedPreferences setPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns false when the write fails.
		if (!editor.commit()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 
	 * get System Attribute String Value
	 * 
	 * @param value
	 *            data key
	 * @return string, null if not set
	 */
	public static String getString(Context context, String value) {
		// Gives null when the key is missing.
		return getStringOrDefault(context, value, null);
	}

	/**
	 * 
	 * get System Attribute String Value
	 * 
	 *         Return Results (if not set ,return defValue)
	 */
	public static String getStringOrDefault(Context context, String value, String defValue) {
		SharedPreferences getPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// SharedPreferences throws ClassCastException if the key holds a non-string, such as a
		// value stored by putLong.
		return getPreferences.getString(value, defValue);
	}

	/**
	 * 
	 * Store long value to system
	 * 
	 * @param key
	 *            data key
	 * @param value
	 *            data value
	 * @return boolean
	 */
	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences setPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setPreferences.edit();
		editor.putLong(key, value);
		if (!editor.commit()) {
			return false;
		} else {
			return true;
		}
	}
}
