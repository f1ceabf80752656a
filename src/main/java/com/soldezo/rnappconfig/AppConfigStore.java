package com.soldezo.rnappconfig;

import android.content.Context;

import com.soldezo.androidapp.R;
import com.soldezo.narwhal.Environment;

/**
 * The app's configuration. The environment comes from settings: the base URL from the system
 * property {@code soldezo.baseUrl}, else the string resource {@code environment_base_url}; the
 * domain from {@code soldezo.domain}, else the resource {@code environment_domain}.
 */
public class AppConfigStore {
  private final Environment environment;

  public AppConfigStore(Context context) {
    // The system property wins over the resource.
    String baseUrl = System.getProperty("soldezo.baseUrl", context.getString(R.string.environment_base_url));
    String domain = System.getProperty("soldezo.domain", context.getString(R.string.environment_domain));
    // valueOf is case-sensitive and throws IllegalArgumentException for any name that isn't a
    // Domain constant. A bad setting therefore fails when this store is constructed.
    environment = new Environment(baseUrl, Environment.Domain.valueOf(domain));
  }

  public Environment getEnvironment() {
    return environment;
  }
}
