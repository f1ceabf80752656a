// Stand-in for React Native (not served): plain Java, only the members this project calls.
// As in React Native, views are made with the activity as the base context (its theme), while
// JS modules are those of the application's react context.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ThemedReactContext extends ReactContext {
  private final ReactApplicationContext reactApplicationContext;

  public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
    super(base);
    this.reactApplicationContext = reactApplicationContext;
  }

  @Override
  public List<JSCall> getJSCalls() {
    return reactApplicationContext.getJSCalls();
  }

  @Override
  public <T> T getJSModule(Class<T> moduleInterface) {
    return reactApplicationContext.getJSModule(moduleInterface);
  }
}
