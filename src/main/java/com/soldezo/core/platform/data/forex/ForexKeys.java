package com.soldezo.core.platform.data.forex;

import com.soldezo.datatypes.Corridor;
import com.soldezo.datatypes.Country;
import com.soldezo.datatypes.Cross;
import com.soldezo.datatypes.Currency;

import java.util.Locale;

/** The keys forex rates are stored and looked up by. */
public final class ForexKeys {
  private ForexKeys() {}

  /** The currency cross of a corridor: each country's own (ISO 4217) currency. */
  public static Cross forCorridor(Corridor corridor) {
    return new Cross(currencyOf(corridor.getSource()), currencyOf(corridor.getTarget()));
  }

  private static Currency currencyOf(Country country) {
    return Currency.valueOf(
        java.util.Currency.getInstance(new Locale("", country.getAlpha2())).getCurrencyCode());
  }
}
