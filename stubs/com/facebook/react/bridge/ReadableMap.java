// Stand-in for React Native (not served): plain Java, only the members this project calls.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
  boolean hasKey(String name);

  boolean isNull(String name);

  String getString(String name);

  int getInt(String name);

  double getDouble(String name);

  HashMap<String, Object> toHashMap();
}
