// Stand-in for Apptentive's React Native module (not served): a plain module under its JS name.
package com.apptentive.android.sdk.reactlibrary;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class RNApptentiveModule extends ReactContextBaseJavaModule {
  public RNApptentiveModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "RNApptentiveModule";
  }
}
