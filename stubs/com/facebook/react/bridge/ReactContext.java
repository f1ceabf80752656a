// Stand-in for React Native (not served): plain Java, only the members this project calls.
// JS modules asked for with getJSModule record each call, since no JavaScript runs here.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReactContext extends ContextWrapper {
  /** A call made on a JS module: module interface name, method name and arguments. */
  public static final class JSCall {
    public final String module;
    public final String method;
    public final List<Object> args;

    JSCall(String module, String method, Object[] args) {
      this.module = module;
      this.method = method;
      this.args = args == null ? new ArrayList<>() : Arrays.asList(args);
    }
  }

  private final List<JSCall> jsCalls;
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
    jsCalls = new ArrayList<>();
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void onHostResume(Activity activity) {
    currentActivity = activity;
  }

  public List<JSCall> getJSCalls() {
    return jsCalls;
  }

  @SuppressWarnings("unchecked")
  public <T> T getJSModule(Class<T> moduleInterface) {
    return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[] {moduleInterface},
        (proxy, method, args) -> {
          jsCalls.add(new JSCall(moduleInterface.getSimpleName(), method.getName(), args));
          return null;
        });
  }
}
