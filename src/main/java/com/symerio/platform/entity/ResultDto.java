/*
 * Response wrapper whose result holds untyped data. The two typed getters convert that data on
 * each call by writing it to a Gson JsonTree and reading it back as the requested type or as a
 * List of it. Setters let a wrapper be built or changed locally.
 */
package com.symerio.platform.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的统一结构：status 为 1 表示成功，msg 为提示信息，result 为数据。
 * result 保存 json 解析出的原始值（字符串、数字、布尔、Map 或 List），
 * getResult(Class) 和 getResultList(Class) 再把它转换成需要的实体。
 */
public class ResultDto implements Serializable {

    private int status;
    private String msg;
    /**
     * Declared as Object so that one wrapper can carry any payload until a typed getter converts
     * it.
     */
    private Object result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * 把 result 转换成实体，result 为空时返回 null
     */
    public <T> T getResult(Class<T> clazz) {
        if (result == null) {
            return null;
        }
        Gson gson = new Gson();
        // Each call creates a new Gson and a new object, so repeated calls return distinct
        // instances, and edits to them are never written back to result.
        return gson.fromJson(gson.toJsonTree(result), clazz);
    }

    /**
     * 把 result（json 数组）转换成实体列表，result 为空时返回 null
     */
    public <T> List<T> getResultList(Class<T> clazz) {
        if (result == null) {
            return null;
        }
        Gson gson = new Gson();
        // Only a null result yields null. A result that is not a JSON array makes Gson throw
        // instead.
        return gson.fromJson(gson.toJsonTree(result), TypeToken.getParameterized(List.class, clazz).getType());
    }
}
