package com.symerio.platform.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SortUtil {
	/**
	 * Returns [0] as sorted "key=value" pairs joined by "&" and [1] as the same pairs in JSON,
	 * both without "file". {b=2, a=1} gives "a=1&b=2".
	 */
	public static String[] getParams(Map<String, Object> params) {
		String[] datas = new String[2];
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);

		StringBuffer param = new StringBuffer();
		JSONObject mp = new JSONObject();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			if (key.equals("file")) {
				continue;
			}
			Object value = params.get(key);
			param.append(key).append("=").append(value);
			if (i != keys.size() - 1) {
				param.append("&");
			}
			try {
				mp.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		datas[0] = param.toString();
		datas[1] = mp.toString();
		return datas;
	}
}
