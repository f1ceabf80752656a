// Stand-in for React Native (not served): plain Java, only the members this project calls.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
  private final List<Object> values = new ArrayList<>();

  @Override public void pushString(String value) { values.add(value); }
  @Override public void pushMap(ReadableMap value) { values.add(value); }

  @Override public ArrayList<Object> toArrayList() {
    ArrayList<Object> out = new ArrayList<>();
    for (Object value : values) {
      out.add(Arguments.toJava(value));
    }
    return out;
  }

  @Override public String toString() { return toArrayList().toString(); }
}
