/*
 * Handles the install-referrer broadcast by cutting the referrer extra down to the text after its
 * first '?'. Unless a file pick is pending, it then hands the same rewritten intent to the
 * conversion-tracking install receiver.
 */
package com.soldezo.androidapp.async;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldezo.androidapp.FilePickResult;
import com.soldezo.core.logging.Logger;

import com.google.common.base.Objects;

public class InstallBroadcastReceiver extends BroadcastReceiver {
    private static final Logger logger = Logger.forClass(InstallBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Any other action, or an intent without extras, falls through and does nothing.
        if (Objects.equal(intent.getAction(), "com.android.vending.INSTALL_REFERRER") && extras != null) {
            String referrer = extras.getString("referrer");
            if (referrer != null) {
                logger.debug("Referrer data: {}", referrer);
                // For "store?utm_source=x" the split gives two parts and the extra becomes
                // "utm_source=x". With "a?b?c" only "b" is kept, and a referrer with no '?' is
                // left as it was.
                String[] split = referrer.split("\\?");
                if (split.length > 1) {
                    intent.putExtra("referrer", split[1]);
                }
            }
            // The extra is rewritten even when forwarding is skipped here.
            if (!FilePickResult.instance.isPending()) {
                new com.google.ads.conversiontracking.InstallReceiver().onReceive(context, intent);
            }
        }
    }
}
