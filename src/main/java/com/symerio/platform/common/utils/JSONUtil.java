/*
 * Converts between JSON text and Java objects with three parsers: fastjson for whole objects and
 * lists, org.json for pulling one named field out of an object, and Gson for parseJson2List.
 * getResultObject and getResultList chain the first two: org.json extracts the "result" field, its
 * text is written out again, and fastjson maps it to the target class. Some methods return null on
 * bad input, while others let the parser's exception reach the caller.
 */
package com.symerio.platform.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.symerio.platform.entity.ResultDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    // 阿里json序列号属性
    private static SerializerFeature[] serializerFeatures = {
            SerializerFeature.PrettyFormat, // 格式化输出
            SerializerFeature.WriteMapNullValue, // 是否输出值为null的字段
            SerializerFeature.WriteNullStringAsEmpty, // 将null和空 转成空字符串
            SerializerFeature.DisableCircularReferenceDetect, // 消除循环引用
            SerializerFeature.WriteNullListAsEmpty // list字段如果为null，输出为[]，而不是null
    };

    /**
     * @param object
     * @return 方法描述：将对象序列化成json字符串
     */
    public static String getJson(Object object) {
        // Uses fastjson's default settings, so fields holding null are left out. The other getJson
        // overloads make the same call.
        return JSON.toJSONString(object);
    }

    /**
     * @param list
     * @return 方法描述：将List对象序列化成json字符串
     */
    public static String getJson(List<?> list) {
        return JSON.toJSONString(list);
    }

    /**
     * @param list
     * @return 方法描述：将数组对象序列化成json字符串
     */
    public static String getJson(Object[] list) {
        return JSON.toJSONString(list);
    }

    /**
     * @param map
     * @return 方法描述：将Map对象序列化成json字符串
     */
    public static String getJson(Map<?, ?> map) {
        return JSON.toJSONString(map);
    }

    /**
     * @param json
     * @return 方法描述：将json字符串序列化成map对象
     */
    public static Map<?, ?> getMap(String json) {
        // The anonymous TypeReference subclass keeps the generic type Map<String, Object> at run
        // time, so the result is a map with string keys.
        return JSON.parseObject(json, new TypeReference<Map<String, Object>>() {
        });
    }

    /**
     * @param json
     * @param clazz
     * @return 方法描述：将json字符串反序列化成实体
     */
    public static Object getObject(String json, Class<?> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * @param json
     * @param clazz
     * @return 方法描述：将json字符串反序列化成List实体
     */
    public static List getArray(String json, Class<?> clazz) {
        // Expects a JSON array whose elements each map onto clazz, and returns them as a list in
        // array order.
        return JSON.parseArray(json, clazz);
    }

    /**
     * @param json
     * @return 方法描述：将json字符串反序列化成数组实体
     */
    public static Object[] getArray(String json) {
        // Elements come back as fastjson values (objects, arrays or primitives), not as any entity
        // class.
        return JSON.parseArray(json).toArray();
    }

    /**
     * @param json
     * @return 方法描述：将json字符串反序列化成实体
     */
    @SuppressWarnings("deprecation")
    public static JSONObject getJSONObject(String json, String fiels) {
        JSONObject result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optJSONObject gives null when the field is absent or is not an object. A null result
            // therefore means either a missing field or JSON that could not be parsed, which also
            // prints its stack trace.
            result = jsonObject.optJSONObject(fiels);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * 方法描述：将json字符串反序列化成实体
     *
     * @param json
     * @param fiels
     * @return JSONArray
     */
    @SuppressWarnings("deprecation")
    public static JSONArray getJSONArray(String json, String fiels) {
        // Catches every Exception, not only JSONException. It also returns null when the field is
        // missing or is not an array.
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optJSONArray(fiels);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param json
     * @param clazz
     * @return 方法描述：将json字符串反序列化成获取
     */
    public static Object getResultObject(String json, Class<?> clazz) {
        Object obj = null;
        // Blank input returns null before any parsing.
        if (AppUtils.isBlank(json)) {
            return obj;
        }
        try {
            // If "result" is missing, getJSONObject returns null and toString throws; the catch
            // prints the error and null is returned. For {"result":{"id":1}}, the inner {"id":1}
            // is parsed into clazz.
            obj = JSON.parseObject(
                    JSONUtil.getJSONObject(json, "result").toString(), clazz);
        } catch (Exception e) {
            System.out.println(e);
        }
        return obj;
    }

    /**
     * @param json
     * @param clazz
     * @return 方法描述：将json字符串反序列化成数组实体
     */
    public static List<?> getResultList(String json, Class<?> clazz) {
        // Nothing is caught here. When "result" is missing or is not an array, toString runs on
        // null and the exception reaches the caller.
        return JSON.parseArray(
                JSONUtil.getJSONArray(json, "result").toString(), clazz);
    }

    /**
     * @param json
     * @return 方法描述：将json字符串反序列化成ResultDto
     */
    public static ResultDto getResultDto(String json) {
        // Parses the whole reply, including its status and raw result, into ResultDto.
        return (ResultDto) JSON.parseObject(json, ResultDto.class);
    }

    public static void main(String[] args) {
        // Parses a fixed sample reply through getResultDto and prints its result field.
        ResultDto resultDto = getResultDto("{\"msg\":\"OK\",\"result\":{\"allActualCash\":0.3,\"allCash\":3.3,\"allCount\":3,\"allDiscount\":0,\"allFreightAmount\":3,\"allIntegral\":0,\"cityId\":64,\"cod\":false,\"defaultInvoice\":{\"company\":\"example-company\",\"contentId\":2,\"id\":79,\"titleId\":1,\"typeId\":1},\"pdAmount\":0,\"shopCarts\":[{\"cartItems\":[{\"amountDetail\":{\"cash\":0.1,\"num\":1,\"price\":0.1,\"promotionPrice\":0.1,\"totalAmount\":0.1},\"attribute\":\"颜色:绿色\",\"basketCount\":1,\"basketId\":1160,\"discountPrice\":0,\"distCommisRate\":0,\"emsTransFee\":0,\"expressTransFee\":0,\"isSupportCod\":0,\"mailTransFee\":0,\"pic\":\"2016/08/25/46c088a7-6d07-4fe8-8ef3-702ad7f2adce.jpg\",\"prodId\":805,\"prodName\":\"test2\",\"prodStatus\":1,\"props\":[{\"attrName\":\"颜色\",\"attrValue\":\"绿色\"}],\"shopId\":282,\"skuId\":1700,\"stockCounting\":0,\"supportDist\":0,\"total\":0.1,\"transportFree\":0,\"transportId\":113,\"transportType\":0,\"volume\":0,\"weight\":0},{\"amountDetail\":{\"cash\":0.1,\"num\":2,\"price\":0.1,\"promotionPrice\":0.1,\"totalAmount\":0.2},\"attribute\":\"颜色:绿色\",\"basketCount\":2,\"basketId\":1159,\"discountPrice\":0,\"distCommisRate\":0,\"emsTransFee\":0,\"expressTransFee\":0,\"isSupportCod\":0,\"mailTransFee\":0,\"pic\":\"2016/08/25/a21f78ad-d4a7-409e-858e-c54ca29419c9.jpg\",\"prodId\":804,\"prodName\":\"test1\",\"prodStatus\":1,\"props\":[{\"attrName\":\"颜色\",\"attrValue\":\"绿色\"}],\"shopId\":282,\"skuId\":1699,\"stockCounting\":0,\"supportDist\":0,\"total\":0.2,\"transportFree\":0,\"transportId\":112,\"transportType\":0,\"volume\":0,\"weight\":0}],\"currentSelectTransfee\":{\"deliveryAmount\":3,\"desc\":\"平邮[3.0元]\",\"freightMode\":\"mail\"},\"discountDetails\":[],\"discountPrice\":0,\"freePostage\":false,\"freightAmount\":3,\"orderTotalAmount\":0.3,\"shopId\":282,\"shopName\":\"小飞机\",\"status\":1,\"totalIntegral\":0,\"totalcash\":0.3,\"totalcount\":3,\"transfeeDtos\":[{\"deliveryAmount\":3,\"desc\":\"平邮[3.0元]\",\"freightMode\":\"mail\"},{\"deliveryAmount\":6,\"desc\":\"快递[6.0元]\",\"freightMode\":\"express\"}]}],\"type\":\"NORMAL\",\"userAddress\":{\"addrId\":208,\"area\":\"荔湾区\",\"city\":\"广州市\",\"cityId\":64,\"commonAddr\":\"1\",\"email\":\"\",\"id\":208,\"mobile\":\"13800000000\",\"province\":\"广东\",\"receiver\":\"张三\",\"subAdds\":\"摩登\",\"subPost\":\"\",\"telphone\":\"\",\"userId\":\"00000000-0000-0000-0000-000000000000\",\"userName\":\"100000000000\",\"version\":5}},\"status\":1,\"verId\":\"1.0\"}");
        System.out.println(resultDto.getResult());
    }

    /**
     * 将json转为List<T>集合
     *
     * @param json
     * @param clazz
     * @return List<T>
     */
    public static <T> ArrayList<T> parseJson2List(String json, Class<T> clazz) {

        try {
            // 得到T对象（也就是json中的一个节点）
            T t = (T) clazz.newInstance();
            // Null or empty text returns null, not an empty list.
            if (json != null && !"".equals(json)) {
                Gson gson = new Gson();
                ArrayList<T> tList = new ArrayList<T>();
                JSONArray jsonArry = new JSONArray(json.trim());
                // 得到要解析的节点个数
                int datalen = jsonArry.length();

                for (int i = 0; i < datalen; i++) {
                    Object object = jsonArry.get(i);
                    // Each element must be a JSON object. Any other element makes the cast throw
                    // ClassCastException, which is not caught.
                    JSONObject json2 = (JSONObject) object;
                    if (json2 != null) {
                        // Gson parses each element's text again into clazz. For [{"a":1},{"a":2}],
                        // the list holds two instances in array order.
                        t = gson.fromJson(json2.toString(), clazz);
                        tList.add(t);
                    }
                }
                return tList;
            }

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            // Malformed array text ends up here, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

}
