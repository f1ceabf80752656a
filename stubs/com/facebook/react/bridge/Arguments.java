// Stand-in for React Native (not served): plain Java, only the members this project calls.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }

  /** Builds a bridge map from plain Java values, as JS would hand one in. */
  @SuppressWarnings("unchecked")
  public static WritableMap makeNativeMap(Map<String, Object> map) {
    WritableNativeMap out = new WritableNativeMap();
    for (Map.Entry<String, Object> e : map.entrySet()) {
      Object value = e.getValue();
      // Null or list values throw here; React Native's version stores null or a nested array.
      if (value instanceof String) out.putString(e.getKey(), (String) value);
      else if (value instanceof Boolean) out.putBoolean(e.getKey(), (Boolean) value);
      else if (value instanceof Number) out.putDouble(e.getKey(), ((Number) value).doubleValue());
      else if (value instanceof Map) out.putMap(e.getKey(), makeNativeMap((Map<String, Object>) value));
      else throw new IllegalArgumentException("Not a bridge value: " + value);
    }
    return out;
  }

  public static WritableArray makeNativeArray(List<Object> list) {
    WritableNativeArray out = new WritableNativeArray();
    for (Object value : list) {
      // Only strings pass; React Native also takes numbers, booleans, maps and null.
      if (value instanceof String) out.pushString((String) value);
      else throw new IllegalArgumentException("Not a bridge value: " + value);
    }
    return out;
  }

  static Object toJava(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
    return value;
  }
}
