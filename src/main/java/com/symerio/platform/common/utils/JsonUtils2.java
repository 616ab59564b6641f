package com.symerio.platform.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds the payment request that the Allinpay plug-in takes from the order data the server
 * returns.
 */
public class JsonUtils2 {

    /**
     * The server has already signed the order, so every field it sent is carried over unchanged.
     * Fields without a value (JSON null) are left out. A null order gives an empty request.
     */
    public static JSONObject buildRequest(JSONObject order) {
        JSONObject request = new JSONObject();
        if (order == null) {
            return request;
        }
        Iterator<String> keys = order.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = order.opt(key);
            if (value == null || value == JSONObject.NULL) {
                continue;
            }
            try {
                request.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return request;
    }
}
