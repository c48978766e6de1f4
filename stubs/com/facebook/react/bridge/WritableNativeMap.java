package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Stand-in for React Native's WritableNativeMap, a map that JS receives as an object. The real
 * one lives in native code; this one is a plain HashMap.
 */
public class WritableNativeMap extends HashMap<String, Object> {

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public boolean hasKey(String key) {
        return containsKey(key);
    }

    public String getString(String key) {
        return (String) get(key);
    }
}
