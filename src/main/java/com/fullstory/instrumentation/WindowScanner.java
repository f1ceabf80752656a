/*
 * Locates the process's window root views through hidden window-manager internals and reports each
 * one, with its Window, to a consumer. The constructor picks one strategy: when
 * WindowManagerGlobal and its getViewRootNames, getRootView and getInstance methods were all
 * found, scans ask for roots by name; otherwise it reflects the mRoots array from
 * WindowManagerGlobal, falling back to WindowManagerImpl.getDefault. scanViews runs the chosen
 * strategy and passes every root to a WindowRootViewListener. That listener shares visitedViews
 * with this scanner and forwards new windows to the consumer given to setConsumer, so setConsumer
 * should be called before scanning.
 */
package com.fullstory.instrumentation;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.Window;
import android.view.WindowManagerGlobal;

import com.fullstory.instrumentation.safe.ErrorCatcher;
import com.fullstory.util.ClassInstances;
import com.fullstory.util.Log;
import com.fullstory.util.ReflectionUtil;
import com.fullstory.util.WeakHashMapInt;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WindowScanner {
    interface WindowRootViewConsumer {
        void onRootView(final View rootView);
    }

    public interface WindowConsumer {
        void onWindowFound(Window window, View rootView);
    }

    /**
     * Resolved once per class load, and a null here is treated as a member that could not be
     * found; viewRootNamesMethod and rootViewMethod are only checked for null, since
     * listViewsByName calls the framework methods directly.
     */
    static final Field windowField;
    static final Method viewRootNamesMethod;
    static final Method rootViewMethod;
    static final Method getInstanceMethod;
    /**
     * Shared with WindowRootViewListener, which records each root view here so later scans do not
     * report it again.
     */
    WeakHashMapInt visitedViews = new WeakHashMapInt();
    WindowConsumer consumer;
    /**
     * Set only by initRoots for the mRoots strategies; rootsLock stays null when no mLock field
     * exists, and the roots are then copied without locking.
     */
    private Field rootsField;
    private Object rootsLock;
    private Object windowManagerGlobal;
    private WindowRootViewConsumer rootViewConsumer = new WindowRootViewListener(this);

    static {
        windowField = ReflectionUtil.findField(ClassInstances.decorViewClass, "mWindow");
        viewRootNamesMethod = ReflectionUtil.findMethod(ClassInstances.windowManagerGlobalClass, "getViewRootNames");
        rootViewMethod = ReflectionUtil.findMethod(ClassInstances.windowManagerGlobalClass, "getRootView", String.class);
        getInstanceMethod = ReflectionUtil.findMethod(ClassInstances.windowManagerGlobalClass, "getInstance");
    }

    private boolean usesWindowManagerGlobal;

    public WindowScanner() {
        if (ClassInstances.windowManagerGlobalClass != null && viewRootNamesMethod != null && rootViewMethod != null && getInstanceMethod != null) {
            usesWindowManagerGlobal = true;
            Log.i("Initialized WindowScanner with WindowManagerGlobal.getViewRootNames");
        }

        // The mRoots fallbacks run only when the by-name strategy is unavailable, and
        // WindowManagerImpl is tried only after WindowManagerGlobal fails.
        if (!usesWindowManagerGlobal && !initGlobalRoots()) {
            if (!initImplRoots()) {
                Log.e("Failed to init WindowManagerGlobal");
            }
        }
    }

    private List listViewsFromRoots(WindowRootViewConsumer consumer) {
        List r = new ArrayList();

        ViewRootImpl[] rootsCopy;
        // The framework array is copied under its own lock so the roots can be walked, and
        // consumers run, without holding that lock.
        try {
            if (rootsLock != null) {
                synchronized (rootsLock) {
                    ViewRootImpl[] roots = (ViewRootImpl[]) rootsField.get(windowManagerGlobal);
                    rootsCopy = Arrays.copyOf(roots, roots.length, ViewRootImpl[].class);
                }
            } else {
                ViewRootImpl[] roots = (ViewRootImpl[]) rootsField.get(windowManagerGlobal);
                rootsCopy = Arrays.copyOf(roots, roots.length, ViewRootImpl[].class);
            }
        } catch (Throwable e) {
            ErrorCatcher.report("Failed to list views", e);
            return r;
        }

        for (ViewRootImpl root : rootsCopy) {
            View v = root.getView();

            consumer.onRootView(v);

            r.add(v);
        }

        return r;
    }

    /**
     * Reads the roots field and the singleton from the given class, then the optional lock. The
     * field is stored last, so a failure before that leaves rootsField unset and lets the caller
     * try the next class.
     */
    private void initRoots(Class windowManagerGlobalClass, Method getInstanceMethod) throws IllegalAccessException, NoSuchFieldException, InvocationTargetException {
        Field rootsField = windowManagerGlobalClass.getDeclaredField("mRoots");
        rootsField.setAccessible(true);
        windowManagerGlobal = getInstanceMethod.invoke(null);
        try {
            Field lockField = windowManagerGlobalClass.getDeclaredField("mLock");
            lockField.setAccessible(true);
            rootsLock = lockField.get(windowManagerGlobal);
        } catch (Throwable e) {
            ErrorCatcher.report("Could not locate lock, assuming none", e);
        }
        this.rootsField = rootsField;
    }

    /**
     * Asks WindowManagerGlobal for every view-root name and resolves each name to its root view;
     * each view is offered to the consumer before it is added to the result.
     */
    private List listViewsByName(WindowRootViewConsumer consumer) {
        List r = new ArrayList();

        WindowManagerGlobal manager = WindowManagerGlobal.getInstance();
        String[] winNames = manager.getViewRootNames();

        for (String winName : winNames) {
            View v = manager.getRootView(winName);
            consumer.onRootView(v);

            r.add(v);
        }

        return r;
    }

    private boolean initGlobalRoots() {
        if (ClassInstances.windowManagerGlobalClass == null) {
            Log.e("Failed to locate WindowManagerGlobal");
            return false;
        }

        if (getInstanceMethod == null) {
            Log.e("Failed to locate WindowManagerGlobal.getInstance");
            return false;
        }

        try {
            initRoots(ClassInstances.windowManagerGlobalClass, getInstanceMethod);

            Log.i("Initialized WindowScanner with WindowManagerGlobal.mRoots " +
                    (rootsLock != null ? "(with lock)" : "(no lock)"));
        } catch (Throwable e) {
            ErrorCatcher.report("Failed to locate WindowManagerGlobal bits", e);
            return false;
        }
        return true;
    }

    @SuppressLint("PrivateApi")
    private boolean initImplRoots() {
        try {
            Class windowManagerImplClass = Class.forName("android.view.WindowManagerImpl");
            Method getDefaultMethod = windowManagerImplClass.getDeclaredMethod("getDefault");

            initRoots(windowManagerImplClass, getDefaultMethod);

            Log.i("Initialized WindowScanner with WindowManagerImpl.mRoots " +
                    (rootsLock != null ? "(with lock)" : "(no lock)"));
        } catch (Throwable e) {
            ErrorCatcher.report("Failed to locate WindowManagerImpl bits", e);
            return false;
        }
        return true;
    }

    /**
     * True only for instances of the popup decor class; when that class was not found, no view
     * matches.
     */
    static boolean isRootViewType(View v) {
        return ClassInstances.popupDecorViewClass != null && ClassInstances.popupDecorViewClass.isAssignableFrom(v.getClass());
    }

    /**
     * Decor views use the cached mWindow field. Other views scan only the fields declared by their
     * own class, not superclasses, and take the first Window-typed one in the order
     * getDeclaredFields returns, which Java leaves unspecified; null means none was found.
     */
    static Window findWindow(View v) throws IllegalAccessException {
        Class decorClass = v.getClass();

        // decor views expose mWindow directly; otherwise take the first Window-typed field
        if (windowField != null && ClassInstances.decorViewClass.isAssignableFrom(decorClass)) {
            return (Window) windowField.get(v);
        } else {
            for (Field f : decorClass.getDeclaredFields()) {
                if (Window.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return (Window) f.get(v);
                }
            }

            return null;
        }
    }

    /**
     * The returned list holds every root seen in this pass, including ones already visited; only
     * the consumer callbacks are deduplicated.
     */
    public List scanViews() {
        if (usesWindowManagerGlobal) {
            return listViewsByName(this.rootViewConsumer);
        } else {
            return listViewsFromRoots(this.rootViewConsumer);
        }
    }

    public void setConsumer(WindowConsumer consumer) {
        this.consumer = consumer;
    }
}
