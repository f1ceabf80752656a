// Stand-in for React Native (not served): plain Java, only the members this project calls.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();
}
