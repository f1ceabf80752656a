package com.soldezo.core.platform.data.forex;

import com.soldezo.datatypes.Cross;
import com.soldezo.orca.platform.data.models.CappedRate;
import com.soldezo.orca.platform.data.models.ForexRate;
import com.soldezo.orca.platform.data.models.ForexRateSet;
import com.soldezo.orca.platform.rest.responses.ClientServiceResponses.Forex;
import com.soldezo.orca.platform.rest.responses.ClientServiceResponses.GetForexResponse;
import com.soldezo.orca.platform.rest.responses.ClientServiceResponses.ProductType;
import com.soldezo.orca.platform.rest.responses.ClientServiceResponses.Promo;

import java.util.HashMap;
import java.util.Map;

/** Turns the forex API's answers into the app's rate models. */
public final class ForexRateResponses {
  private ForexRateResponses() {}

  /**
   * One {@link ForexRateSet} per cross that has both a BASIC (economy) and an EXPRESS rate. A promo
   * with a cap becomes the rate's capped rate; a promo without one is the rate itself.
   */
  public static Map<Cross, ForexRateSet> toRateMap(GetForexResponse response) {
    Map<Cross, ForexRate> economy = new HashMap<>();
    Map<Cross, ForexRate> express = new HashMap<>();
    // Every product type other than BASIC counts as express. A later entry for the same cross
    // replaces an earlier one.
    for (Forex forex : response) {
      (forex.getProductType() == ProductType.BASIC ? economy : express).put(forex.getCross(), toRate(forex));
    }
    Map<Cross, ForexRateSet> rates = new HashMap<>();
    // Crosses with only one of the two rates are left out, and an empty response gives an empty
    // map.
    for (Map.Entry<Cross, ForexRate> entry : economy.entrySet()) {
      ForexRate expressRate = express.get(entry.getKey());
      if (expressRate != null) {
        rates.put(entry.getKey(), new ForexRateSet(entry.getValue(), expressRate));
      }
    }
    return rates;
  }

  private static ForexRate toRate(Forex forex) {
    Cross cross = forex.getCross();
    Promo promo = forex.getPromo();
    // A capped promo keeps the standard rate and adds the promo rate up to the cap. For example,
    // rate 1.00 with promo 1.05 capped at 500 gives rate 1.00 and capped 1.05 up to 500.
    CappedRate capped = promo != null && promo.getCapAmount() != null
        ? new CappedRate(cross.getSource(), cross.getTarget(), promo.getRate(), promo.getCapAmount().getAmount())
        : null;
    return new ForexRate(cross.getSource(), cross.getTarget(),
        promo != null && capped == null ? promo.getRate() : forex.getRate(), capped, forex.getValidUntilDate());
  }
}
