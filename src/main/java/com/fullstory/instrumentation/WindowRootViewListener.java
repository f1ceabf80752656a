/*
 * Handles each root view the scanner finds: marks it in the scanner's shared visited map and,
 * unless it is a popup decor view, looks up its Window and passes both to the scanner's consumer.
 */
package com.fullstory.instrumentation;

import android.view.View;
import android.view.Window;

import com.fullstory.util.Log;

class WindowRootViewListener implements WindowScanner.WindowRootViewConsumer {
    final WindowScanner scanner;

    WindowRootViewListener(WindowScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void onRootView(View v) {
        // Detached views have no Handler and are skipped unmarked, so a later scan can still
        // report them.
        if (v.getHandler() == null) return;

        // already visited
        if (this.scanner.visitedViews.put(v, 1) == 1) return;

        if (!WindowScanner.isRootViewType(v)) {
            try {
                Window w = WindowScanner.findWindow(v);

                if (w == null) {
                    Log.e("Couldn't get a window from a view: " + v.getClass());
                } else {
                    scanner.consumer.onWindowFound(w, v);
                }
            } catch (IllegalAccessException e) {
                Log.e("Exception getting a window from a view: " + v.getClass());
            }
        }
    }
}
