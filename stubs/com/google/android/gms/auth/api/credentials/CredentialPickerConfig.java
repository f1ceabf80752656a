// Stand-in for Smart Lock for Passwords (play-services-auth): its host, Google Play services, is
// absent on this device, so this plain store keeps credentials in the app's own preferences.
package com.google.android.gms.auth.api.credentials;

public class CredentialPickerConfig {
  public static class Prompt {
    public static final int CONTINUE = 1;
    public static final int SIGN_IN = 2;
    public static final int SIGN_UP = 3;
  }

  private final int prompt;
  private final boolean showCancelButton;

  CredentialPickerConfig(int prompt, boolean showCancelButton) {
    this.prompt = prompt;
    this.showCancelButton = showCancelButton;
  }

  public int getPrompt() {
    return prompt;
  }

  public boolean shouldShowCancelButton() {
    return showCancelButton;
  }

  public static class Builder {
    private int prompt = Prompt.CONTINUE;
    private boolean showCancelButton = true;

    public Builder setPrompt(int prompt) {
      this.prompt = prompt;
      return this;
    }

    public Builder setShowCancelButton(boolean show) {
      showCancelButton = show;
      return this;
    }

    public CredentialPickerConfig build() {
      return new CredentialPickerConfig(prompt, showCancelButton);
    }
  }
}
