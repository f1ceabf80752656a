// Stand-in for React Native (not served): plain Java, only the members this project calls.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
  ArrayList<Object> toArrayList();
}
