/*
 * Checks the data types' text codecs, both directly and through the SoldezoCodecs Jackson module,
 * which writes money, corridors, countries, subdivisions and conduits as compact strings, also as
 * map keys. Decoding returns the same country and subdivision instances, so they compare by
 * reference. Bad input makes the decode methods throw CodecException, makes the decodeOrNull forms
 * return null, and reaches Jackson callers as an IOException naming the bad code. The per-country
 * rules for national ids and address fields are covered as well.
 */
package com.soldezo.datatypes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.soldezo.datatypes.jackson.SoldezoCodecs;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.Test;

/** The data types' codecs, through the Jackson module, and the rules they check. */
public class DataTypesTest {

    /**
     * Public fields and the implicit no-arg constructor let Jackson bind each property without
     * annotations. The class is static because Jackson cannot instantiate a non-static inner class
     * without an outer instance.
     */
    public static class Holder {
        public Money money;
        public Corridor corridor;
        public Country country;
        public Subdivision subdivision;
        public Conduit conduit;
    }

    /**
     * Registering SoldezoCodecs is what makes these types write and read as the strings checked
     * below.
     */
    private final ObjectMapper mapper = new ObjectMapper().registerModule(new SoldezoCodecs());

    @Test
    public void jacksonModuleWritesAndReadsValuesAndWritesKeys() throws Exception {
        Holder h = new Holder();
        // -5 minor units of GBP encode as "-0.05 GBP", since the pound has two minor units and 5 /
        // 100 is 0.05.
        h.money = new Money(-5, Currency.GBP);
        h.corridor = new Corridor(Country.UnitedKingdom, Country.France);
        h.country = Country.Japan;
        // Japan's subdivision is looked up by "13" alone, and it encodes with the country prefix
        // as "JP-13".
        h.subdivision = Subdivisions.Japan.valueOf("13");
        // A conduit encodes as the source country and currency, a dash, then the destination
        // country and currency, and its cross is the pair of currencies.
        h.conduit = new Conduit(Country.Brazil, Currency.BRL, Country.Philippines, Currency.PHP);
        String json = mapper.writeValueAsString(h);
        assertEquals("{\"money\":\"-0.05 GBP\",\"corridor\":\"GBR-FRA\",\"country\":\"JPN\","
                + "\"subdivision\":\"JP-13\",\"conduit\":\"BRA:BRL-PHL:PHP\"}", json);

        Holder back = mapper.readValue(json, Holder.class);
        assertEquals(h.money, back.money);
        assertEquals(h.corridor, back.corridor);
        assertSame(Country.Japan, back.country);
        assertSame(h.subdivision, back.subdivision);
        assertEquals(h.conduit, back.conduit);
        assertEquals(new Cross(Currency.BRL, Currency.PHP), back.conduit.getCross());
        // Minor units follow ISO 4217: none for the yen, three for the Kuwaiti dinar.
        assertEquals("1500 JPY", new Money(1500, Currency.JPY).encode());
        // Three minor units mean "1.234 KWD" reads as 1.234 × 1000 = 1234, while the yen's zero
        // leaves 1500 as "1500 JPY".
        assertEquals(1234, Money.decode("1.234 KWD").getMinorUnits());

        // LinkedHashMap keeps insertion order, so the written JSON has a fixed order; the keys use
        // the same codes as the values.
        Map<Object, Integer> keyed = new LinkedHashMap<>();
        keyed.put(Country.France, 1);
        keyed.put(Subdivisions.UnitedStates.CA, 2);
        keyed.put(new Corridor(Country.UnitedStates, Country.Mexico), 3);
        assertEquals("{\"FRA\":1,\"US-CA\":2,\"USA-MEX\":3}", mapper.writeValueAsString(keyed));
    }

    @Test
    public void subdivisionsResolvePerCountry() throws Exception {
        // valueOf branches, fromShortCode branches and the renamed ones
        assertSame(Subdivisions.UnitedKingdom.ENG, Subdivision.Companion.decode("GB-ENG"));
        // Subdivision.Companion.decode and Subdivisions.decode both return the shared constants.
        assertSame(Subdivisions.Russia.MOW, Subdivisions.decode("RU-MOW"));
        assertSame(Country.Macedonia, Subdivisions.decode("MK-101").getCountry());
        // lookupSubdivision takes the short code without the country prefix; encode adds the
        // prefix back and getShortCode returns it unchanged.
        Subdivision baku = Country.Azerbaijan.lookupSubdivision("BA");
        assertEquals("AZ-BA", baku.encode());
        assertEquals("BA", baku.getShortCode());
    }

    @Test
    public void badCodesAreRejected() throws Exception {
        assertThrows(CodecException.class, () -> Country.decode("ZZZ"));
        assertThrows(CodecException.class, () -> Country.decode("GBRX"));
        // decodeOrNull returns null for "us" where decode would throw.
        assertNull(Country.decodeOrNull("us"));
        assertThrows(CodecException.class, () -> Currency.decode("GBX"));
        // "EN" decodes to English, while an unknown code such as "qq" throws.
        assertSame(Language.English, Language.decodeOrThrow("EN"));
        assertThrows(CodecException.class, () -> Language.decodeOrThrow("qq"));
        // A corridor needs three-letter country codes, so "GB-FR" is refused.
        assertThrows(CodecException.class, () -> Corridor.decode("GB-FR"));
        assertThrows(CodecException.class, () -> Market.decode("GBR:GBX"));
        // money finer than the currency's minor units: refused, unless rounding is asked for
        assertThrows(CodecException.class, () -> Money.decode("1.234 GBP"));
        // With rounding, 1.235 GBP is 123.5 minor units and becomes 124, the half rounding up.
        assertEquals(124, Money.decodeWithRounding("1.235 GBP").getMinorUnits());
        // Through Jackson the failure reaches the caller as an IOException whose message still
        // contains the bad code.
        IOException e = assertThrows(IOException.class,
                () -> mapper.readValue("{\"country\":\"ZZZ\"}", Holder.class));
        assertTrue(e.getMessage(), e.getMessage().contains("ZZZ"));
    }

    @Test
    public void unknownSubdivisionsAreRejected() {
        assertThrows(CodecException.class, () -> Subdivisions.decode("US-XX"));   // valueOf
        assertThrows(CodecException.class, () -> Subdivisions.decode("JP-48"));   // fromShortCode
        assertThrows(CodecException.class, () -> Subdivisions.decode("AF-KAB"));  // no subdivisions kept
        // A code with no dash between country and subdivision is rejected.
        assertThrows(CodecException.class, () -> Subdivisions.decode("USCA"));
        // The decodeOrNull form returns null for an unknown code instead of throwing.
        assertNull(Subdivision.Companion.decodeOrNull("GB-XXX"));
        assertThrows(IOException.class,
                () -> mapper.readValue("{\"subdivision\":\"FR-99\"}", Holder.class));
    }

    @Test
    public void nationalIdsAreCheckedPerCountry() {
        // Formats valid for Argentina and Chile pass and this Brazilian input fails. France has no
        // rule at all, so validating there throws IllegalStateException rather than returning
        // false, and isConfigured has to be checked first.
        assertTrue(NationalIdField.validateNationalId("12-34567890-1", Country.Argentina));
        assertTrue(NationalIdField.validateNationalId("12.345.678-K", Country.Chile));
        assertFalse(NationalIdField.validateNationalId("123.456.789", Country.Brazil));
        assertFalse(NationalIdField.isConfigured(Country.France));
        assertThrows(IllegalStateException.class,
                () -> NationalIdField.validateNationalId("1", Country.France));
    }

    @Test
    public void addressFieldsFollowTheCountry() {
        // The UK list is ordered postal code, second street line, first street line, city, and
        // equality here includes that order.
        assertEquals(Arrays.asList(AddressFieldType.Postal, AddressFieldType.Street2,
                AddressFieldType.Street1, AddressFieldType.City),
                Country.addressFieldsFor(Country.UnitedKingdom));
        assertFalse(Country.addressFieldsFor(Country.France).contains(AddressFieldType.Subdivision));
        assertEquals(Arrays.asList(AddressFieldType.Street1, AddressFieldType.City,
                AddressFieldType.Subdivision), Country.addressFieldsFor(Country.Kenya));
        // A country without address fields gets an empty list, not null.
        assertEquals(Collections.emptyList(), Country.addressFieldsFor(Country.Afghanistan));
    }
}
