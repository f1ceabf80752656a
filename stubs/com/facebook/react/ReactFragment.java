// Stand-in for React Native's host fragment (not served): plain Java. It creates the native modules
// and view managers of the packages it is given; no JavaScript runs, so its view only names the
// component and the modules it holds.
package com.facebook.react;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactFragment extends Fragment {
  protected static final String ARG_COMPONENT_NAME = "arg_component_name";
  protected static final String ARG_LAUNCH_OPTIONS = "arg_launch_options";

  private ReactApplicationContext reactContext;
  private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
  private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();

  public static Bundle argumentsFor(String componentName, Bundle launchOptions) {
    Bundle args = new Bundle();
    args.putString(ARG_COMPONENT_NAME, componentName);
    args.putBundle(ARG_LAUNCH_OPTIONS, launchOptions);
    return args;
  }

  /** The packages whose modules and view managers this host creates. */
  protected List<ReactPackage> getPackages() {
    return Collections.emptyList();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Unlike React Native, which loads and runs a JavaScript bundle, this stub runs none; it only
    // creates the packages' modules and view managers.
    reactContext = new ReactApplicationContext(requireContext().getApplicationContext());
    for (ReactPackage reactPackage : getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        // A repeated module name silently replaces the earlier module here, where React Native
        // rejects it unless the module allows override.
        nativeModules.put(module.getName(), module);
      }
      for (ViewManager manager : reactPackage.createViewManagers(reactContext)) {
        viewManagers.put(manager.getName(), manager);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    FrameLayout root = new FrameLayout(inflater.getContext());
    TextView label = new TextView(inflater.getContext());
    label.setGravity(Gravity.CENTER);
    label.setText(requireArguments().getString(ARG_COMPONENT_NAME) + "\nnative modules: " + String.join(", ", nativeModules.keySet())
        + "\nview managers: " + String.join(", ", viewManagers.keySet()));
    root.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    reactContext.onHostResume(getActivity());
  }

  public ReactContext getReactContext() {
    return reactContext;
  }

  public NativeModule getNativeModule(String name) {
    return nativeModules.get(name);
  }

  public ViewManager getViewManager(String name) {
    return viewManagers.get(name);
  }

  /** Hands back to JS ("hardwareBackPress"), which then owns it; false before the host exists. */
  public boolean onBackPressed() {
    if (reactContext == null) {
      return false;
    }
    // Here the event is only recorded in getJSCalls; nothing receives it.
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
    return true;
  }
}
