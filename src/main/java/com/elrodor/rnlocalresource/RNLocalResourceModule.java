/*
 * Exposes to React Native JavaScript a promise-based method that reads a raw resource by name and
 * resolves with its text. The name is looked up in the app's own package, the stream is read whole
 * and then closed, and any failure rejects the promise.
 */
package com.elrodor.rnlocalresource;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class RNLocalResourceModule extends ReactContextBaseJavaModule {

  public RNLocalResourceModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Android's getIdentifier returns 0 when no raw resource has this name; the caller passes that 0
   * on, openRawResource then throws, and the promise is rejected.
   */
  private int getResourceId(String resourceName) {
    return this.getReactApplicationContext().getResources().getIdentifier(
        resourceName,
        "raw",
        this.getReactApplicationContext().getPackageName()
    );
  }

  private String readResourceAsString(int resourceId) throws IOException {
    final InputStream inputStream = this.getReactApplicationContext().getResources().
        openRawResource(resourceId);
    try {
      return IOUtils.toString(inputStream);
    } finally {
      // Runs in finally so the stream is closed whether reading succeeds or throws.
      IOUtils.closeQuietly(inputStream);
    }
  }

  @ReactMethod
  public void getRawResource(String resourceName, Promise promise) {
    int resourceId = this.getResourceId(resourceName);

    try {
      promise.resolve(
          this.readResourceAsString(resourceId)
      );
    } catch (Exception e) {
      e.printStackTrace();
      promise.reject(e);
    }
  }

  @Override
  public String getName() {
    // JavaScript reaches this module by this exact name.
    return "RNLocalResourceModule";
  }
}
