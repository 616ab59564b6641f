/*
 * Wraps a String-to-String map so it can be serialized. Serialization succeeds only if the map
 * instance itself is Serializable.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 可放入 Intent 的 Map
 */
public class SerializableMap implements Serializable {

    private Map<String,String> map;

    public Map<String,String> getMap() {
        return map;
    }

    public void setMap(Map<String,String> map) {
        this.map = map;
    }
}
