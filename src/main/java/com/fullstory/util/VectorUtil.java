package com.fullstory.util;

import android.animation.AnimatorSet;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VectorUtil {
    /**
     * Both reflective handles are resolved only from API level P and may be null; any failure
     * using them is caught in hasFiniteAnimation.
     */
    static final Field animatorSetField =
            ReflectionUtil.findField(Build.VERSION_CODES.P, AnimatedVectorDrawable.class, "mAnimatorSet");

    static final Method isInfiniteMethod =
            ReflectionUtil.findMethod(Build.VERSION_CODES.P, ClassInstances.animatedVectorDrawableRtClass, "isInfinite", new Class[0]);

    /**
     * Whether this is a Vector or AnimatedVector Drawable.
     *
     * @param backgroundDrawable The drawable to verify.
     * @return True if a Vector or Animated Vector Drawable, false otherwise.
     */
    public static boolean isVectorOrAnimatedVector(Drawable backgroundDrawable) {
        return backgroundDrawable instanceof VectorDrawable ||
                (backgroundDrawable instanceof AnimatedVectorDrawable);
    }

    /**
     * For any non-animated drawable this will return false, for animated vector drawables
     * this will return true only if the vector is running and has a finite
     * animation attached.
     *
     * @return whether this is running with a finite animation
     */
    public static boolean hasFiniteAnimation(Drawable backgroundDrawable) {
        if (!(backgroundDrawable instanceof AnimatedVectorDrawable)) {
            return false;
        }

        AnimatedVectorDrawable animatedDrawable = (AnimatedVectorDrawable) backgroundDrawable;

        // A stopped animation counts as not finite, whatever its length.
        if (!animatedDrawable.isRunning()) {
            return false;
        }

        // Below N the method always returns false, because the inner animator is never inspected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The field holds either a plain AnimatorSet or the render-thread animator, so
                // each type is checked separately.
                Object animatorSet = animatorSetField
                        .get(animatedDrawable);
                if (animatorSet instanceof AnimatorSet) {
                    // AnimatorSet reports -1 as its total duration when it repeats forever.
                    return ((AnimatorSet) animatorSet).getTotalDuration() != -1;
                } else if (ClassInstances.animatedVectorDrawableRtClass != null &&
                        ClassInstances.animatedVectorDrawableRtClass.isInstance(animatorSet)) {
                    return !((Boolean) isInfiniteMethod.invoke(animatorSet));
                }
            } catch (Throwable t) {
                // Reflection failures, including a null field or method, land here and give false.
                Log.e("Error grabbing animator set from animated vector drawable");
            }
        }
        return false;
    }
}
