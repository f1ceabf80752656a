// Stand-in for Play Core's missing-splits check (not served): this app is installed whole, so no
// split is ever missing.
package com.google.android.play.core.missingsplits;

import android.content.Context;

public class MissingSplitsManagerFactory {
  public static MissingSplitsManager create(Context context) {
    return new MissingSplitsManager();
  }
}
