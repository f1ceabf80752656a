// Stand-in for Smart Lock for Passwords (play-services-auth): its host, Google Play services, is
// absent on this device, so this plain store keeps credentials in the app's own preferences.
package com.google.android.gms.auth.api.credentials;

public class CredentialPickerConfig {
  private final int prompt;

  CredentialPickerConfig(int prompt) {
    this.prompt = prompt;
  }

  public int getPrompt() {
    return prompt;
  }

  public static class Builder {
    private int prompt;

    public Builder setPrompt(int prompt) {
      this.prompt = prompt;
      return this;
    }

    /**
     * The flag is dropped; the library keeps it.
     */
    public Builder setShowCancelButton(boolean show) {
      return this;
    }

    public CredentialPickerConfig build() {
      return new CredentialPickerConfig(prompt);
    }
  }
}
