// Stand-in for Smart Lock for Passwords (play-services-auth): its host, Google Play services, is
// absent on this device, so this plain store keeps credentials in the app's own preferences.
package com.google.android.gms.auth.api.credentials;

public class CredentialRequestResponse {
  private final Credential credential;

  CredentialRequestResponse(Credential credential) {
    this.credential = credential;
  }

  public Credential getCredential() {
    return credential;
  }
}
