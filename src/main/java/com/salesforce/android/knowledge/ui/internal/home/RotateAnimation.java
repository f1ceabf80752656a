package com.salesforce.android.knowledge.ui.internal.home;

import android.view.View;

final class RotateAnimation {
    private RotateAnimation() {
    }

    /** Turns the view to the angle (degrees) over the short animation time. */
    static void rotate(View view, int degrees) {
        // Cancelling first stops a running turn, so a second quick call turns from the current
        // angle toward the new one.
        view.animate().cancel();
        view.animate()
                .rotation(degrees)
                .setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime))
                .start();
    }
}
