// Stand-in for Smart Lock for Passwords (play-services-auth): its host, Google Play services, is
// absent on this device, so this plain store keeps credentials in the app's own preferences.
package com.google.android.gms.auth.api.credentials;

public class CredentialRequest {
  private final boolean passwordLoginSupported;

  CredentialRequest(boolean passwordLoginSupported) {
    this.passwordLoginSupported = passwordLoginSupported;
  }

  public boolean isPasswordLoginSupported() {
    return passwordLoginSupported;
  }

  public static class Builder {
    private boolean passwordLoginSupported;

    public Builder setPasswordLoginSupported(boolean supported) {
      passwordLoginSupported = supported;
      return this;
    }

    /**
     * Builds with no sign-in method set; the library's build() throws then.
     */
    public CredentialRequest build() {
      return new CredentialRequest(passwordLoginSupported);
    }
  }
}
