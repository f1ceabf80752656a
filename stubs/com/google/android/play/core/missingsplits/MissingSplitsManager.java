// Stand-in for Play Core's missing-splits check (not served): nothing is missing, so the app is
// never disabled.
package com.google.android.play.core.missingsplits;

public class MissingSplitsManager {
  public boolean disableAppIfMissingRequiredSplits() {
    return false;
  }
}
