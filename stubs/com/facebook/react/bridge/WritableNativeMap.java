// Stand-in for React Native (not served): plain Java, only the members this project calls.
// A map backed by a LinkedHashMap; nested maps and arrays are kept as bridge values.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
  private final Map<String, Object> values = new LinkedHashMap<>();

  @Override public boolean hasKey(String name) { return values.containsKey(name); }
  /**
   * A missing key counts as null here; React Native's map throws NoSuchKeyException for it.
   */
  @Override public boolean isNull(String name) { return values.get(name) == null; }

  private Object value(String name) {
    if (!values.containsKey(name)) {
      // A missing key throws IllegalArgumentException here, where React Native throws its
      // NoSuchKeyException.
      throw new IllegalArgumentException("No such key: " + name);
    }
    return values.get(name);
  }

  @Override public String getString(String name) { return (String) value(name); }
  @Override public int getInt(String name) { return ((Number) value(name)).intValue(); }
  @Override public double getDouble(String name) { return ((Number) value(name)).doubleValue(); }

  @Override public void putString(String key, String value) { values.put(key, value); }
  @Override public void putDouble(String key, double value) { values.put(key, value); }
  @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
  @Override public void putMap(String key, ReadableMap value) { values.put(key, value); }
  @Override public void putArray(String key, ReadableArray value) { values.put(key, value); }

  @Override public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> out = new HashMap<>();
    for (Map.Entry<String, Object> e : values.entrySet()) {
      out.put(e.getKey(), Arguments.toJava(e.getValue()));
    }
    return out;
  }

  @Override public String toString() { return toHashMap().toString(); }
}
