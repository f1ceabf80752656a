// Stand-in for React Native (not served): plain Java, only the members this project calls.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
  private final List<Object> values = new ArrayList<>();

  @Override public int size() { return values.size(); }
  @Override public String getString(int index) { return (String) values.get(index); }
  @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }

  @Override public void pushString(String value) { values.add(value); }
  @Override public void pushMap(ReadableMap value) { values.add(value); }
  @Override public void pushArray(ReadableArray value) { values.add(value); }
  @Override public void pushNull() { values.add(null); }

  @Override public ArrayList<Object> toArrayList() {
    ArrayList<Object> out = new ArrayList<>();
    for (Object value : values) {
      out.add(Arguments.toJava(value));
    }
    return out;
  }

  @Override public String toString() { return toArrayList().toString(); }
}
