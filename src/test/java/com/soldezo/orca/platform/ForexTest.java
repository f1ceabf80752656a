/*
 * Checks forex data from the wire to the arithmetic: a Retrofit client with a Jackson mapper reads
 * a forex list from a mock server, and a ForexRate built from it converts money both ways using a
 * capped promo rate. Other tests check that a zero rate, a same-currency rate of 1.5 and
 * conversions from the wrong currency are refused, and that a ForexRateSet accepts only matching
 * crosses and takes the later timestamp.
 */
package com.soldezo.orca.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.fasterxml.jackson.module.kotlin.KotlinModule;
import com.soldezo.datatypes.Corridor;
import com.soldezo.datatypes.Country;
import com.soldezo.datatypes.Cross;
import com.soldezo.datatypes.Currency;
import com.soldezo.datatypes.Money;
import com.soldezo.datatypes.jackson.SoldezoCodecs;
import com.soldezo.orca.platform.data.models.CappedRate;
import com.soldezo.orca.platform.data.models.ForexRate;
import com.soldezo.orca.platform.data.models.ForexRateSet;
import com.soldezo.orca.platform.rest.ClientServiceInterface;
import com.soldezo.orca.platform.rest.responses.ClientServiceResponses;
import java.math.BigDecimal;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.joda.time.Instant;
import org.junit.After;
import org.junit.Test;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/** Forex rates read from the REST interface and the conversions with a capped promo rate. */
public class ForexTest {

    /**
     * A new server for each test instance, shut down after every test.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static Money money(String value) throws Exception {
        // Parses strings of the form "150.00 GBP".
        return Money.decode(value);
    }

    @Test
    public void forexFetchedAndConvertedWithCappedPromo() throws Exception {
        // Two entries for the same cross: EXPRESS at 1.10 with a promo of 1.20 capped at 100.00
        // GBP, and BASIC at 1.12 with a null promo.
        server.enqueue(new MockResponse().setBody("[{\"cross\":\"GBP/EUR\",\"productType\":\"EXPRESS\","
                + "\"promo\":{\"rate\":\"1.20\",\"capAmount\":\"100.00 GBP\"},\"rate\":\"1.10\","
                + "\"validUntilDate\":\"2030-01-01T00:00:00Z\",\"forexRateId\":\"f1\"},"
                + "{\"cross\":\"GBP/EUR\",\"productType\":\"BASIC\",\"promo\":null,\"rate\":\"1.12\","
                + "\"validUntilDate\":\"2030-01-01T00:00:00Z\",\"forexRateId\":\"f2\"}]"));
        server.start();
        // The app's codecs plus the Kotlin and Joda modules are what let the mapper read the
        // cross, money and date strings into the response types.
        ObjectMapper mapper = new ObjectMapper().registerModule(new SoldezoCodecs())
                .registerModule(new KotlinModule.Builder().build()).registerModule(new JodaModule());
        ClientServiceInterface api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(JacksonConverterFactory.create(mapper)).build()
                .create(ClientServiceInterface.class);

        ClientServiceResponses.GetForexResponse forexes =
                api.getForex(new Corridor(Country.UnitedKingdom, Country.France)).execute().body();

        assertEquals("/v1/forexes/GBR-FRA", server.takeRequest().getPath());
        ClientServiceResponses.Forex express = forexes.get(0);
        assertEquals(new Cross(Currency.GBP, Currency.EUR), express.getCross());
        assertEquals(ClientServiceResponses.ProductType.EXPRESS, express.getProductType());
        assertNull(forexes.get(1).getPromo());
        ClientServiceResponses.Promo promo = express.getPromo();
        // Only the cap's amount is passed; the currencies come from the rate's own pair.
        ForexRate rate = new ForexRate(Currency.GBP, Currency.EUR, express.getRate(),
                new CappedRate(Currency.GBP, Currency.EUR, promo.getRate(), promo.getCapAmount().getAmount()),
                express.getValidUntilDate());

        // 100 GBP at the promo rate 1.20, the other 50 at 1.10
        assertEquals(money("175.00 EUR"), rate.convertToTarget(money("150.00 GBP")));
        // Going back, the first 120 EUR buys the capped 100 GBP at 1.20 and the other 55 EUR buys
        // 50 GBP at 1.10.
        assertEquals(money("150.00 GBP"), rate.convertToSource(money("175.00 EUR")));
        // under the cap: all at the promo rate
        assertEquals(money("60.00 EUR"), rate.convertToTarget(money("50.00 GBP")));
        // 60 EUR is within the capped 120 EUR, so all of it converts back at 1.20, giving 50 GBP.
        assertEquals(money("50.00 GBP"), rate.convertToSource(money("60.00 EUR")));
        // A rate of 1.10 scaled by 100 is 110, and the 100.00 GBP cap is 10000 cents.
        assertEquals(110, rate.getRateInCents());
        assertEquals(10000, rate.getCappedRate().getCapInCents());
    }

    @Test
    public void invalidRatesAndConversionsAreRefused() {
        Instant t = new Instant(1000L);
        assertThrows(IllegalArgumentException.class,
                () -> new ForexRate(Currency.GBP, Currency.EUR, BigDecimal.ZERO, null, t));
        // From EUR to EUR, 1.5 is refused while 1.00 is accepted on the next line.
        assertThrows(IllegalArgumentException.class,
                () -> new ForexRate(Currency.EUR, Currency.EUR, new BigDecimal("1.5"), null, t));
        new ForexRate(Currency.EUR, Currency.EUR, new BigDecimal("1.00"), null, t);
        ForexRate rate = new ForexRate(Currency.GBP, Currency.EUR, new BigDecimal("1.1"), null, t);
        // The rate runs from GBP to EUR, so converting EUR as the source or GBP as the target is
        // refused.
        assertThrows(IllegalArgumentException.class, () -> rate.convertToTarget(money("1.00 EUR")));
        assertThrows(IllegalArgumentException.class, () -> rate.convertToSource(money("1.00 GBP")));
    }

    @Test
    public void rateSetPairsMatchingRatesAndTakesTheLaterTime() {
        // Rates of 2 and 1, with timestamps of 2000 and 1000 ms.
        ForexRate economy = new ForexRate(Currency.GBP, Currency.EUR, BigDecimal.ONE.add(BigDecimal.ONE), null, new Instant(2000L));
        ForexRate express = new ForexRate(Currency.GBP, Currency.EUR, BigDecimal.ONE, null, new Instant(1000L));
        // The set's timestamp is the later of the two.
        assertEquals(new Instant(2000L), new ForexRateSet(economy, express).getTimestamp());
        ForexRate other = new ForexRate(Currency.GBP, Currency.USD, BigDecimal.ONE, null, new Instant(1000L));
        // A GBP/USD rate does not pair with GBP/EUR, in either argument order.
        assertThrows(IllegalArgumentException.class, () -> new ForexRateSet(economy, other));
        assertThrows(IllegalArgumentException.class, () -> new ForexRateSet(other, economy));
    }
}
