// Stand-in for Smart Lock for Passwords (play-services-auth): its host, Google Play services, is
// absent on this device, so this plain store keeps credentials in the app's own preferences.
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

public class Credentials {
  public static CredentialsClient getClient(Activity activity) {
    return new CredentialsClient(activity);
  }
}
