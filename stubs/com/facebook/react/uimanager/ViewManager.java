// Stand-in for React Native (not served): plain Java, only the members this project calls.
// createView builds the view; updateProperties sets props through the @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    return null;
  }

  public T createView(ThemedReactContext reactContext) {
    return createViewInstance(reactContext);
  }

  public void updateProperties(T view, Map<String, Object> props) {
    for (Method method : getClass().getMethods()) {
      ReactProp prop = method.getAnnotation(ReactProp.class);
      if (prop != null && props.containsKey(prop.name())) {
        try {
          method.invoke(this, view, props.get(prop.name()));
        } catch (IllegalAccessException | InvocationTargetException e) {
          throw new IllegalStateException("Prop " + prop.name() + " failed", e);
        }
      }
    }
  }
}
