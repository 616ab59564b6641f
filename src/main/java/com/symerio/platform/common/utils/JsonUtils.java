/*
 * Thin wrappers around fastjson's JSON class that turn objects into JSON text and parse text back
 * into typed objects, lists or the API's ResultDto.
 */
package com.symerio.platform.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.symerio.platform.entity.ResultDto;

import java.util.List;

public class JsonUtils {

    private static SerializerFeature[] FEATURES = {
            SerializerFeature.PrettyFormat,//json美化
            SerializerFeature.WriteMapNullValue,//null类型也输出
            SerializerFeature.WriteNullStringAsEmpty,//String 类型的null输出为空字符串
            SerializerFeature.DisableCircularReferenceDetect,//禁止循环引用
            SerializerFeature.WriteNullListAsEmpty//list字段如果为null 输出为[] 而不是null
    };

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static String listToJson(List<?> list) {
        return JSON.toJSONString(list);
    }

    /**
     * Returns an instance of cls.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    /**
     * Returns a raw List whose elements fastjson builds as instances of cls; callers cast it to
     * the element type.
     */
    public static List parseList(String json, Class<?> cls) {
        return JSON.parseArray(json, cls);
    }

    /**
     * Same as fromJson with ResultDto as the target class.
     */
    public static ResultDto parseResult(String json) {
        return JSON.parseObject(json, ResultDto.class);
    }

}
