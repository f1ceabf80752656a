// Stand-in for React Native (not served): plain Java, only the members this project calls.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
  int size();

  String getString(int index);

  ReadableMap getMap(int index);

  ArrayList<Object> toArrayList();
}
