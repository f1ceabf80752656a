/*
 * Looks up framework classes by name, some internal to the platform, once at class initialization,
 * and shares them as constants for the other utilities. The private constructor prevents
 * instances.
 */
package com.fullstory.util;

public class ClassInstances {
    private ClassInstances() {
    }

    public static final Class decorViewClass =
            ReflectionUtil.findClass("com.android.internal.policy.DecorView");
    public static final Class popupWindowClass =
            ReflectionUtil.findClass("android.widget.PopupWindow");
    public static final Class popupDecorViewClass =
            ReflectionUtil.findClass("android.widget.PopupWindow$PopupDecorView");
    /**
     * The drawable helper checks this for null before use, so code using it should do the same.
     */
    public static final Class animatedVectorDrawableRtClass =
            ReflectionUtil.findClass("android.graphics.drawable.AnimatedVectorDrawable$VectorDrawableAnimatorRT");
    public static final Class windowManagerGlobalClass = ReflectionUtil.findClass("android.view.WindowManagerGlobal");
}
