/*
 * Registers one native module, RNApptentiveModule, with React Native, building it from the
 * application context the bridge passes in, and adds no view managers.
 */
package com.apptentive.android.sdk.reactlibrary;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNApptentivePackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(
                              ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(
        new RNApptentiveModule(reactContext)
    );
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list means this package adds no native UI components.
    return Collections.emptyList();
  }
}
