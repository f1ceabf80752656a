// Stand-in for React Native (not served): plain Java, only the members this project calls.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
  void pushString(String value);

  void pushMap(ReadableMap value);
}
