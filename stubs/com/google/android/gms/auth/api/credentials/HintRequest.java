// Stand-in for Smart Lock for Passwords (play-services-auth): its host, Google Play services, is
// absent on this device, so this plain store keeps credentials in the app's own preferences.
package com.google.android.gms.auth.api.credentials;

public class HintRequest {
  private final CredentialPickerConfig hintPickerConfig;
  private final String[] accountTypes;

  HintRequest(CredentialPickerConfig config, String[] accountTypes) {
    this.hintPickerConfig = config;
    this.accountTypes = accountTypes;
  }

  public CredentialPickerConfig getHintPickerConfig() {
    return hintPickerConfig;
  }

  public String[] getAccountTypes() {
    return accountTypes;
  }

  public static class Builder {
    private CredentialPickerConfig config = new CredentialPickerConfig.Builder().build();
    private String[] accountTypes = new String[0];

    public Builder setHintPickerConfig(CredentialPickerConfig config) {
      this.config = config;
      return this;
    }

    /**
     * The flag is dropped; the library's HintRequest keeps it.
     */
    public Builder setEmailAddressIdentifierSupported(boolean supported) {
      return this;
    }

    public Builder setAccountTypes(String... types) {
      accountTypes = types;
      return this;
    }

    public HintRequest build() {
      return new HintRequest(config, accountTypes);
    }
  }
}
