// Stand-in for React Native (not served): plain Java, only the members this project calls.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
