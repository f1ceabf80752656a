package com.soldezo.core.platform.data.forex;

import com.soldezo.datatypes.Corridor;
import com.soldezo.datatypes.Cross;

import app.common.core.platform.geo.countries.CorridorCrosses;

/** The keys forex rates are stored and looked up by. */
public final class ForexKeys {
  private ForexKeys() {}

  /** The currency cross of a corridor: each country's own (ISO 4217) currency. */
  public static Cross forCorridor(Corridor corridor) {
    // Takes the corridor's first cross and throws NoSuchElementException when there is none.
    return CorridorCrosses.forCorridor(corridor).iterator().next();
  }
}
