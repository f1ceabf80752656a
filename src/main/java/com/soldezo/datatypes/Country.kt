/*
 * Describes countries by their ISO 3166-1 codes, turns code strings back into entries, and answers
 * two questions per country: which address fields are required and which subdivision a code names.
 * Decoding picks a lookup by input length, and each lookup scans all entries in declaration order
 * for an exact match. The address-field table and the subdivision lookup are separate `when`
 * switches over the constants, so each must be edited on its own when a country is added. Nothing
 * here holds mutable state, so these calls can run in any order.
 */
package com.soldezo.datatypes

import com.soldezo.datatypes.base.Location

import java.io.IOException

import kotlin.jvm.JvmStatic

/**
 * ISO 3166-1 locations
 * @property alpha2          2-character code
 * @property alpha3          3-character code
 * @property numeric3        3-digit code
 */

@Suppress("unused")
enum class Country(override val fullCode: String,
                   override val shortCode: String,
                   val numeric3: String,
): Location {

    /**
     * Arguments go in the order alpha-3, alpha-2, numeric, not the order of the KDoc. For example,
     * Afghanistan("AFG", "AF", "004") gives alpha3 "AFG", alpha2 "AF" and toString() "AFG". The
     * numeric code is stored as a String, so leading zeros such as "004" are kept rather than
     * collapsing to 4. Declaration order sets each entry's ordinal and the order that values()
     * returns, which is also the order the decode scans use.
     */
    Afghanistan("AFG", "AF", "004"),
    AlandIslands("ALA", "AX", "248"),
    Albania("ALB", "AL", "008"),
    Algeria("DZA", "DZ", "012"),
    AmericanSamoa("ASM", "AS", "016"),
    Andorra("AND", "AD", "020"),
    Angola("AGO", "AO", "024"),
    Anguilla("AIA", "AI", "660"),
    Antarctica("ATA", "AQ", "010"),
    AntiguaAndBarbuda("ATG", "AG", "028"),
    Argentina("ARG", "AR", "032"),
    Armenia("ARM", "AM", "051"),
    Aruba("ABW", "AW", "533"),
    Australia("AUS", "AU", "036"),
    Austria("AUT", "AT", "040"),
    Azerbaijan("AZE", "AZ", "031"),
    Bahamas("BHS", "BS", "044"),
    Bahrain("BHR", "BH", "048"),
    Bangladesh("BGD", "BD", "050"),
    Barbados("BRB", "BB", "052"),
    Belarus("BLR", "BY", "112"),
    Belgium("BEL", "BE", "056"),
    Belize("BLZ", "BZ", "084"),
    Benin("BEN", "BJ", "204"),
    Bermuda("BMU", "BM", "060"),
    Bhutan("BTN", "BT", "064"),
    Bolivia("BOL", "BO", "068"),
    BonaireSintEustatiusAndSaba("BES", "BQ", "535"),
    BosniaAndHerzegovina("BIH", "BA", "070"),
    Botswana("BWA", "BW", "072"),
    BouvetIsland("BVT", "BV", "074"),
    Brazil("BRA", "BR", "076"),
    BritishIndianOceanTerritory("IOT", "IO", "086"),
    BruneiDarussalam("BRN", "BN", "096"),
    Bulgaria("BGR", "BG", "100"),
    BurkinaFaso("BFA", "BF", "854"),
    Burundi("BDI", "BI", "108"),
    CaboVerde("CPV", "CV", "132"),
    Cambodia("KHM", "KH", "116"),
    Cameroon("CMR", "CM", "120"),
    Canada("CAN", "CA", "124"),
    CaymanIslands("CYM", "KY", "136"),
    CentralAfricanRepublic("CAF", "CF", "140"),
    Chad("TCD", "TD", "148"),
    Chile("CHL", "CL", "152"),
    China("CHN", "CN", "156"),
    ChristmasIsland("CXR", "CX", "162"),
    CocosIslands("CCK", "CC", "166"),
    Colombia("COL", "CO", "170"),
    Comoros("COM", "KM", "174"),
    CongoBrazzaville("COG", "CG", "178"),
    CookIslands("COK", "CK", "184"),
    CostaRica("CRI", "CR", "188"),
    CotedIvoire("CIV", "CI", "384"),
    Croatia("HRV", "HR", "191"),
    Cuba("CUB", "CU", "192"),
    Curaçao("CUW", "CW", "531"),
    Cyprus("CYP", "CY", "196"),
    CzechRepublic("CZE", "CZ", "203"),
    Denmark("DNK", "DK", "208"),
    Djibouti("DJI", "DJ", "262"),
    Dominica("DMA", "DM", "212"),
    DominicanRepublic("DOM", "DO", "214"),
    DRCongo("COD", "CD", "180"),
    Ecuador("ECU", "EC", "218"),
    Egypt("EGY", "EG", "818"),
    ElSalvador("SLV", "SV", "222"),
    EquatorialGuinea("GNQ", "GQ", "226"),
    Eritrea("ERI", "ER", "232"),
    Estonia("EST", "EE", "233"),
    Ethiopia("ETH", "ET", "231"),
    FalklandIslands("FLK", "FK", "238"),
    FaroeIslands("FRO", "FO", "234"),
    Fiji("FJI", "FJ", "242"),
    Finland("FIN", "FI", "246"),
    France("FRA", "FR", "250"),
    FrenchGuiana("GUF", "GF", "254"),
    FrenchPolynesia("PYF", "PF", "258"),
    FrenchSouthernTerritories("ATF", "TF", "260"),
    Gabon("GAB", "GA", "266"),
    Gambia("GMB", "GM", "270"),
    Georgia("GEO", "GE", "268"),
    Germany("DEU", "DE", "276"),
    Ghana("GHA", "GH", "288"),
    Gibraltar("GIB", "GI", "292"),
    Greece("GRC", "GR", "300"),
    Greenland("GRL", "GL", "304"),
    Grenada("GRD", "GD", "308"),
    Guadeloupe("GLP", "GP", "312"),
    Guam("GUM", "GU", "316"),
    Guatemala("GTM", "GT", "320"),
    Guernsey("GGY", "GG", "831"),
    Guinea("GIN", "GN", "324"),
    GuineaBissau("GNB", "GW", "624"),
    Guyana("GUY", "GY", "328"),
    Haiti("HTI", "HT", "332"),
    HeardIslandAndMcDonaldIslands("HMD", "HM", "334"),
    HolySee("VAT", "VA", "336"),
    Honduras("HND", "HN", "340"),
    HongKong("HKG", "HK", "344"),
    Hungary("HUN", "HU", "348"),
    Iceland("ISL", "IS", "352"),
    India("IND", "IN", "356"),
    Indonesia("IDN", "ID", "360"),
    Iran("IRN", "IR", "364"),
    Iraq("IRQ", "IQ", "368"),
    Ireland("IRL", "IE", "372"),
    IsleOfMan("IMN", "IM", "833"),
    Israel("ISR", "IL", "376"),
    Italy("ITA", "IT", "380"),
    Jamaica("JAM", "JM", "388"),
    Japan("JPN", "JP", "392"),
    Jersey("JEY", "JE", "832"),
    Jordan("JOR", "JO", "400"),
    Kazakhstan("KAZ", "KZ", "398"),
    Kenya("KEN", "KE", "404"),
    Kiribati("KIR", "KI", "296"),
    /**
     * This is the only entry whose numeric code is not three digits. Its value is empty, so code
     * that parses numeric3 as a number must handle this entry separately.
     */
    Kosovo("XKX", "XK", ""),
    Kuwait("KWT", "KW", "414"),
    Kyrgyzstan("KGZ", "KG", "417"),
    Laos("LAO", "LA", "418"),
    Latvia("LVA", "LV", "428"),
    Lebanon("LBN", "LB", "422"),
    Lesotho("LSO", "LS", "426"),
    Liberia("LBR", "LR", "430"),
    Libya("LBY", "LY", "434"),
    Liechtenstein("LIE", "LI", "438"),
    Lithuania("LTU", "LT", "440"),
    Luxembourg("LUX", "LU", "442"),
    Macau("MAC", "MO", "446"),
    Macedonia("MKD", "MK", "807"),
    Madagascar("MDG", "MG", "450"),
    Malawi("MWI", "MW", "454"),
    Malaysia("MYS", "MY", "458"),
    Maldives("MDV", "MV", "462"),
    Mali("MLI", "ML", "466"),
    Malta("MLT", "MT", "470"),
    MarshallIslands("MHL", "MH", "584"),
    Martinique("MTQ", "MQ", "474"),
    Mauritania("MRT", "MR", "478"),
    Mauritius("MUS", "MU", "480"),
    Mayotte("MYT", "YT", "175"),
    Mexico("MEX", "MX", "484"),
    Micronesia("FSM", "FM", "583"),
    Moldova("MDA", "MD", "498"),
    Monaco("MCO", "MC", "492"),
    Mongolia("MNG", "MN", "496"),
    Montenegro("MNE", "ME", "499"),
    Montserrat("MSR", "MS", "500"),
    Morocco("MAR", "MA", "504"),
    Mozambique("MOZ", "MZ", "508"),
    Myanmar("MMR", "MM", "104"),
    Namibia("NAM", "NA", "516"),
    Nauru("NRU", "NR", "520"),
    Nepal("NPL", "NP", "524"),
    Netherlands("NLD", "NL", "528"),
    NewCaledonia("NCL", "NC", "540"),
    NewZealand("NZL", "NZ", "554"),
    Nicaragua("NIC", "NI", "558"),
    Niger("NER", "NE", "562"),
    Nigeria("NGA", "NG", "566"),
    Niue("NIU", "NU", "570"),
    NorfolkIsland("NFK", "NF", "574"),
    NorthernMarianaIslands("MNP", "MP", "580"),
    NorthKorea("PRK", "KP", "408"),
    Norway("NOR", "NO", "578"),
    Oman("OMN", "OM", "512"),
    Pakistan("PAK", "PK", "586"),
    Palau("PLW", "PW", "585"),
    Palestine("PSE", "PS", "275"),
    Panama("PAN", "PA", "591"),
    PapuaNewGuinea("PNG", "PG", "598"),
    Paraguay("PRY", "PY", "600"),
    Peru("PER", "PE", "604"),
    Philippines("PHL", "PH", "608"),
    Pitcairn("PCN", "PN", "612"),
    Poland("POL", "PL", "616"),
    Portugal("PRT", "PT", "620"),
    PuertoRico("PRI", "PR", "630"),
    Qatar("QAT", "QA", "634"),
    Reunion("REU", "RE", "638"),
    Romania("ROU", "RO", "642"),
    RussianFederation("RUS", "RU", "643"),
    Rwanda("RWA", "RW", "646"),
    SaintBarthelemy("BLM", "BL", "652"),
    SaintHelena("SHN", "SH", "654"),
    SaintKittsAndNevis("KNA", "KN", "659"),
    SaintLucia("LCA", "LC", "662"),
    SaintMartin("MAF", "MF", "663"),
    SaintPierreAndMiquelon("SPM", "PM", "666"),
    SaintVincentAndTheGrenadines("VCT", "VC", "670"),
    Samoa("WSM", "WS", "882"),
    SanMarino("SMR", "SM", "674"),
    SaoTomeAndPrincipe("STP", "ST", "678"),
    SaudiArabia("SAU", "SA", "682"),
    Senegal("SEN", "SN", "686"),
    Serbia("SRB", "RS", "688"),
    Seychelles("SYC", "SC", "690"),
    SierraLeone("SLE", "SL", "694"),
    Singapore("SGP", "SG", "702"),
    SintMaarten("SXM", "SX", "534"),
    Slovakia("SVK", "SK", "703"),
    Slovenia("SVN", "SI", "705"),
    SolomonIslands("SLB", "SB", "090"),
    Somalia("SOM", "SO", "706"),
    SouthAfrica("ZAF", "ZA", "710"),
    SouthGeorgiaAndTheSouthSandwichIslands("SGS", "GS", "239"),
    SouthKorea("KOR", "KR", "410"),
    SouthSudan("SSD", "SS", "728"),
    Spain("ESP", "ES", "724"),
    SriLanka("LKA", "LK", "144"),
    Sudan("SDN", "SD", "729"),
    Suriname("SUR", "SR", "740"),
    SvalbardAndJanMayen("SJM", "SJ", "744"),
    Swaziland("SWZ", "SZ", "748"),
    Sweden("SWE", "SE", "752"),
    Switzerland("CHE", "CH", "756"),
    SyrianArabRepublic("SYR", "SY", "760"),
    Taiwan("TWN", "TW", "158"),
    Tajikistan("TJK", "TJ", "762"),
    Tanzania("TZA", "TZ", "834"),
    Thailand("THA", "TH", "764"),
    TimorLeste("TLS", "TL", "626"),
    Togo("TGO", "TG", "768"),
    Tokelau("TKL", "TK", "772"),
    Tonga("TON", "TO", "776"),
    TrinidadAndTobago("TTO", "TT", "780"),
    Tunisia("TUN", "TN", "788"),
    Turkey("TUR", "TR", "792"),
    Turkmenistan("TKM", "TM", "795"),
    TurksAndCaicosIslands("TCA", "TC", "796"),
    Tuvalu("TUV", "TV", "798"),
    Uganda("UGA", "UG", "800"),
    Ukraine("UKR", "UA", "804"),
    UnitedArabEmirates("ARE", "AE", "784"),
    UnitedKingdom("GBR", "GB", "826"),
    UnitedStates("USA", "US", "840"),
    UnitedStatesMinorOutlyingIslands("UMI", "UM", "581"),
    Uruguay("URY", "UY", "858"),
    Uzbekistan("UZB", "UZ", "860"),
    Vanuatu("VUT", "VU", "548"),
    Venezuela("VEN", "VE", "862"),
    Vietnam("VNM", "VN", "704"),
    VirginIslands("VGB", "VG", "092"),
    USVirginIslands("VIR", "VI", "850"),
    WallisAndFutuna("WLF", "WF", "876"),
    WesternSahara("ESH", "EH", "732"),
    Yemen("YEM", "YE", "887"),
    Zambia("ZMB", "ZM", "894"),
    Zimbabwe("ZWE", "ZW", "716"),
    /**
     * This is a real entry like the others, so decode("XX") and decode("XXX") return it instead of
     * throwing. addressFieldsFor gives it an empty list, and lookupSubdivision reaches the else
     * branch and throws for it. New countries must be inserted before it because of the trailing
     * semicolon.
     */
    XXX("XXX", "XX", "999")
    ;

    /** 2-character code */
    val alpha2 = shortCode
    /** 3-character code */
    val alpha3 = fullCode

    /**
     * The body only calls the Location default, so the encoded form comes from that interface and
     * not from any field declared in this enum.
     */
    override fun encode(): String
        = super.encode()

    /** Returns 3-character code */
    override fun toString()
        = fullCode

    companion object {
        /**
         * Convert from 2 or 3-letter ISO-3166-1 country code
         * @param value 2 or 3-letter ISO-3166-1 country code
         * @throws CodecException if code does not match two and three letter standards
         */
        @JvmStatic
        @Throws(IOException::class)
        fun decode (value: String): Country
            = when(value.length) {
            // Length alone chooses the lookup, and the input is not trimmed or case-folded. So
            // "US" reaches decodeAlpha2 and yields UnitedStates, while "US " has length 3 and goes
            // to the alpha-3 scan, where it matches nothing.
            2 -> decodeAlpha2(value)
            // For example, "DEU" has length 3 and yields Germany. An empty string or a 4-character
            // input such as "USAA" falls through to the else branch and throws.
            3 -> decodeAlpha3(value)
            else -> throw CodecException("Invalid ISO 3166-1: $value")
        }


        /**
         * Convert from 2-letter ISO-3166-1 country code
         * @param value 2-letter ISO-3166-1 country code
         * @throws CodecException if code does not match two letter standard
         */
        @JvmStatic
        @Throws (IOException::class)
        /**
         * Uses exact, case-sensitive equality against each entry's alpha2 and returns the first
         * match in declaration order. So "gb" fails and "GB" yields UnitedKingdom, while "UK"
         * throws because no entry has that alpha-2. values() builds a fresh array on every call,
         * making each decode a linear scan over all entries. decodeAlpha3 below works the same way
         * against alpha3.
         */
        fun decodeAlpha2(value: String): Country
            = values().find {it.alpha2 == value}
                ?: throw CodecException("Invalid ISO 3166-1 alpha-2: $value")

        /**
         * Convert from 3-letter ISO-3166-1 country code
         * @param value 3-letter ISO-3166-1 country code
         * @throws CodecException if code does not match three letter standard
         */
        @JvmStatic
        @Throws(IOException::class)
        fun decodeAlpha3(value: String): Country
            = values().find {it.alpha3 == value}
                ?: throw CodecException("Invalid ISO 3166-1 alpha-3: $value")

        /**
         * Convert from string, representing 2 or 3-letter ISO-3166-1 code
         * @param value 2 or 3-letter ISO-3166-1 country code
         * @return matching Country or null
         */
        @JvmStatic
        fun decodeOrNull(value: String): Country?
            = try { decode(value) } catch(e: IOException) { null }

        /**
         * Get list of required fields for an address
         * @param country Address country
         */
        @JvmStatic
        fun addressFieldsFor(country: Country): List<AddressFieldType>
            = when (country){
                // In a `when` over enum constants, the first branch that lists a country wins.
                // Adding a country to a second branch therefore changes nothing for it. These
                // three countries get five fields, with Subdivision and Postal last.
                Australia, Canada, UnitedStates -> listOf(
                        AddressFieldType.Street1,
                        AddressFieldType.Street2,
                        AddressFieldType.City,
                        AddressFieldType.Subdivision,
                        AddressFieldType.Postal)
                // listOf keeps the order as written, so this list differs from the others. Postal
                // comes first, Street2 precedes Street1, and Subdivision is not required.
                UnitedKingdom -> listOf(
                        AddressFieldType.Postal,
                        AddressFieldType.Street2,
                        AddressFieldType.Street1,
                        AddressFieldType.City)
                // Japan gets the same five fields, in the same order, as the Australia, Canada and
                // UnitedStates branch above.
                Japan -> listOf(
                        AddressFieldType.Street1,
                        AddressFieldType.Street2,
                        AddressFieldType.City,
                        AddressFieldType.Subdivision,
                        AddressFieldType.Postal)
                // Every country in this group requires only Street1, City and Subdivision, with no
                // Postal or Street2. For example, addressFieldsFor(Brazil) returns [Street1, City,
                // Subdivision]. Kosovo is included here even though its numeric code is empty.
                Albania, Andorra, Argentina, Armenia, Azerbaijan, Bahamas, Bangladesh, Barbados,
                Belarus, Benin, Bhutan, Bolivia, BosniaAndHerzegovina, Botswana, Brazil, Bulgaria,
                BurkinaFaso, Burundi, CaboVerde, Cambodia, Cameroon, Chad, Chile, China, Colombia,
                Comoros, CongoBrazzaville, CostaRica, CotedIvoire, Croatia, Cyprus, CzechRepublic,
                DRCongo, Djibouti, DominicanRepublic, Ecuador, Egypt, ElSalvador, EquatorialGuinea,
                Eritrea, Estonia, Ethiopia, Fiji, Gabon, Gambia, Georgia, Ghana, Greece, Guatemala,
                Guinea, GuineaBissau, Guyana, Haiti, Honduras, HongKong, Hungary, Iceland, India,
                Indonesia, Israel, Jamaica, Jordan, Kazakhstan, Kenya, Kosovo, Kyrgyzstan, Laos,
                Latvia, Lebanon, Liberia, Lithuania, Macau, Macedonia, Madagascar, Malawi, Malaysia,
                Mali, Malta, Mauritania, Mauritius, Mexico, Maldives, Moldova, Monaco, Mongolia,
                Montenegro, Morocco, Mozambique, Myanmar, Namibia, Nepal, NewZealand, Nicaragua,
                Niger, Nigeria, Pakistan, Panama, Paraguay, Peru, Philippines, Poland, Romania,
                RussianFederation, Rwanda, Samoa, SanMarino, Senegal, Serbia, Seychelles,
                SierraLeone, Slovakia, Slovenia, SouthAfrica, SouthKorea, SriLanka, Suriname,
                Tajikistan, Tanzania, Thailand, Togo, Tonga, Tunisia, Turkey, Turkmenistan, Uganda,
                Ukraine, Uruguay, Uzbekistan, Vietnam, Zambia, Zimbabwe -> listOf(
                        AddressFieldType.Street1,
                        AddressFieldType.City,
                        AddressFieldType.Subdivision)
                // This group requires a postal code but no Subdivision; Germany, for example,
                // yields [Street1, Street2, City, Postal]. Any country not named in a branch, such
                // as Switzerland or Portugal, falls to the else branch and gets an empty list,
                // meaning no field is required.
                Austria, Belgium, Germany, Denmark, Spain, Finland, France, Italy, Ireland,
                Norway, Netherlands, Sweden, Singapore -> listOf(
                        AddressFieldType.Street1,
                        AddressFieldType.Street2,
                        AddressFieldType.City,
                        AddressFieldType.Postal)
                else -> emptyList()
            }
    }

    /**
     * @param shortCode ISO 3166-2 compatible subdivision short code
     * @return matching Subdivision
     * @throws IllegalArgumentException if no subdivision matches or the country has none
     */
    @Throws(IOException::class)
    fun lookupSubdivision(shortCode: String): Subdivision
            = when (this) {
        // valueOf is the standard enum lookup: it matches the constant's declared name exactly and
        // case-sensitively. It throws IllegalArgumentException when nothing matches, so the
        // argument must be spelled exactly as the constant is named. Each branch must return
        // something typed as Subdivision, which is why every per-country enum used here has to fit
        // that type.
        Albania -> Subdivisions.Albania.valueOf(shortCode)
        Andorra -> Subdivisions.Andorra.valueOf(shortCode)
        Argentina -> Subdivisions.Argentina.valueOf(shortCode)
        Armenia -> Subdivisions.Armenia.valueOf(shortCode)
        Australia -> Subdivisions.Australia.valueOf(shortCode)
        Austria -> Subdivisions.Austria.valueOf(shortCode)
        // Some countries go through fromShortCode instead of valueOf. That function is defined on
        // the per-country enum, so its matching rules and failure behaviour come from there, not
        // from the rules of valueOf.
        Azerbaijan -> Subdivisions.Azerbaijan.fromShortCode(shortCode)
        Belarus -> Subdivisions.Belarus.valueOf(shortCode)
        Bahamas -> Subdivisions.Bahamas.valueOf(shortCode)
        Bangladesh -> Subdivisions.Bangladesh.valueOf(shortCode)
        Barbados -> Subdivisions.Barbados.fromShortCode(shortCode)
        Belgium -> Subdivisions.Belgium.valueOf(shortCode)
        Benin -> Subdivisions.Benin.valueOf(shortCode)
        Bhutan -> Subdivisions.Bhutan.fromShortCode(shortCode)
        Bolivia -> Subdivisions.Bolivia.valueOf(shortCode)
        BosniaAndHerzegovina -> Subdivisions.BosniaAndHerzegovina.valueOf(shortCode)
        Botswana -> Subdivisions.Botswana.valueOf(shortCode)
        Brazil -> Subdivisions.Brazil.valueOf(shortCode)
        Bulgaria -> Subdivisions.Bulgaria.fromShortCode(shortCode)
        BurkinaFaso -> Subdivisions.BurkinaFaso.valueOf(shortCode)
        Burundi -> Subdivisions.Burundi.valueOf(shortCode)
        CaboVerde -> Subdivisions.CaboVerde.valueOf(shortCode)
        Cambodia -> Subdivisions.Cambodia.fromShortCode(shortCode)
        Cameroon -> Subdivisions.Cameroon.valueOf(shortCode)
        Canada -> Subdivisions.Canada.valueOf(shortCode)
        Chad -> Subdivisions.Chad.valueOf(shortCode)
        Chile -> Subdivisions.Chile.valueOf(shortCode)
        China -> Subdivisions.China.valueOf(shortCode)
        Colombia -> Subdivisions.Colombia.valueOf(shortCode)
        Comoros -> Subdivisions.Comoros.valueOf(shortCode)
        CongoBrazzaville -> Subdivisions.CongoBrazzaville.valueOf(shortCode)
        CostaRica -> Subdivisions.CostaRica.valueOf(shortCode)
        CotedIvoire -> Subdivisions.CotedIvoire.fromShortCode(shortCode)
        Croatia -> Subdivisions.Croatia.fromShortCode(shortCode)
        Cyprus -> Subdivisions.Cyprus.fromShortCode(shortCode)
        CzechRepublic -> Subdivisions.CzechRepublic.fromShortCode(shortCode)
        Denmark -> Subdivisions.Denmark.valueOf(shortCode)
        Djibouti -> Subdivisions.Djibouti.valueOf(shortCode)
        DominicanRepublic -> Subdivisions.DominicanRepublic.fromShortCode(shortCode)
        DRCongo -> Subdivisions.DRCongo.valueOf(shortCode)
        Ecuador -> Subdivisions.Ecuador.valueOf(shortCode)
        Egypt -> Subdivisions.Egypt.valueOf(shortCode)
        ElSalvador -> Subdivisions.ElSalvador.valueOf(shortCode)
        EquatorialGuinea -> Subdivisions.EquatorialGuinea.valueOf(shortCode)
        Eritrea -> Subdivisions.Eritrea.valueOf(shortCode)
        Estonia -> Subdivisions.Estonia.valueOf(shortCode)
        Ethiopia -> Subdivisions.Ethiopia.valueOf(shortCode)
        Finland -> Subdivisions.Finland.valueOf(shortCode)
        Fiji -> Subdivisions.Fiji.valueOf(shortCode)
        France -> Subdivisions.France.valueOf(shortCode)
        // FrenchGuiana has a subdivision branch but appears in no addressFieldsFor list.
        // addressFieldsFor(FrenchGuiana) is therefore empty even though a subdivision can be
        // resolved.
        FrenchGuiana -> Subdivisions.FrenchGuiana.fromShortCode(shortCode)
        Gabon -> Subdivisions.Gabon.valueOf(shortCode)
        Gambia -> Subdivisions.Gambia.valueOf(shortCode)
        Georgia -> Subdivisions.Georgia.valueOf(shortCode)
        Germany -> Subdivisions.Germany.valueOf(shortCode)
        Ghana -> Subdivisions.Ghana.valueOf(shortCode)
        Greece -> Subdivisions.Greece.valueOf(shortCode)
        Guatemala -> Subdivisions.Guatemala.valueOf(shortCode)
        GuineaBissau -> Subdivisions.GuineaBissau.valueOf(shortCode)
        Guyana -> Subdivisions.Guyana.valueOf(shortCode)
        Guinea -> Subdivisions.Guinea.valueOf(shortCode)
        Haiti -> Subdivisions.Haiti.valueOf(shortCode)
        Honduras -> Subdivisions.Honduras.valueOf(shortCode)
        HongKong -> Subdivisions.HongKong.valueOf(shortCode)
        Hungary -> Subdivisions.Hungary.valueOf(shortCode)
        Iceland -> Subdivisions.Iceland.valueOf(shortCode)
        India -> Subdivisions.India.valueOf(shortCode)
        Indonesia -> Subdivisions.Indonesia.valueOf(shortCode)
        Ireland -> Subdivisions.Ireland.valueOf(shortCode)
        Israel -> Subdivisions.Israel.valueOf(shortCode)
        Italy -> Subdivisions.Italy.valueOf(shortCode)
        Jamaica -> Subdivisions.Jamaica.valueOf(shortCode)
        // Japan requires Subdivision in addressFieldsFor, and its lookup here goes through
        // fromShortCode, not valueOf.
        Japan -> Subdivisions.Japan.fromShortCode(shortCode)
        Jordan -> Subdivisions.Jordan.valueOf(shortCode)
        Kazakhstan -> Subdivisions.Kazakhstan.valueOf(shortCode)
        Kenya -> Subdivisions.Kenya.fromShortCode(shortCode)
        Kosovo -> Subdivisions.Kosovo.valueOf(shortCode)
        Kyrgyzstan -> Subdivisions.Kyrgyzstan.valueOf(shortCode)
        Laos -> Subdivisions.Laos.valueOf(shortCode)
        Latvia -> Subdivisions.Latvia.valueOf(shortCode)
        Lebanon -> Subdivisions.Lebanon.valueOf(shortCode)
        Liberia -> Subdivisions.Liberia.valueOf(shortCode)
        Lithuania -> Subdivisions.Lithuania.valueOf(shortCode)
        Macau -> Subdivisions.Macau.valueOf(shortCode)
        // The target enum's name differs from this constant's name. A search for
        // Subdivisions.Macedonia will not find it, because it is Subdivisions.NorthMacedonia.
        Macedonia -> Subdivisions.NorthMacedonia.valueOf(shortCode)
        Madagascar -> Subdivisions.Madagascar.valueOf(shortCode)
        Malaysia -> Subdivisions.Malaysia.fromShortCode(shortCode)
        Maldives -> Subdivisions.Maldives.valueOf(shortCode)
        Mali -> Subdivisions.Mali.valueOf(shortCode)
        Malawi -> Subdivisions.Malawi.valueOf(shortCode)
        Malta -> Subdivisions.Malta.valueOf(shortCode)
        Mexico -> Subdivisions.Mexico.valueOf(shortCode)
        Mauritania -> Subdivisions.Mauritania.valueOf(shortCode)
        Mauritius -> Subdivisions.Mauritius.valueOf(shortCode)
        Moldova -> Subdivisions.Moldova.valueOf(shortCode)
        Mongolia -> Subdivisions.Mongolia.valueOf(shortCode)
        Montenegro -> Subdivisions.Montenegro.valueOf(shortCode)
        Monaco -> Subdivisions.Monaco.valueOf(shortCode)
        Morocco -> Subdivisions.Morocco.fromShortCode(shortCode)
        Mozambique -> Subdivisions.Mozambique.valueOf(shortCode)
        Myanmar -> Subdivisions.Myanmar.valueOf(shortCode)
        Namibia -> Subdivisions.Namibia.valueOf(shortCode)
        Nepal -> Subdivisions.Nepal.valueOf(shortCode)
        Netherlands -> Subdivisions.Netherlands.valueOf(shortCode)
        NewZealand -> Subdivisions.NewZealand.valueOf(shortCode)
        Nicaragua -> Subdivisions.Nicaragua.valueOf(shortCode)
        Niger -> Subdivisions.Niger.valueOf(shortCode)
        Nigeria -> Subdivisions.Nigeria.valueOf(shortCode)
        Norway -> Subdivisions.Norway.valueOf(shortCode)
        Pakistan -> Subdivisions.Pakistan.valueOf(shortCode)
        Panama -> Subdivisions.Panama.fromShortCode(shortCode)
        Paraguay -> Subdivisions.Paraguay.fromShortCode(shortCode)
        Peru -> Subdivisions.Peru.valueOf(shortCode)
        Philippines -> Subdivisions.Philippines.fromShortCode(shortCode)
        Poland -> Subdivisions.Poland.valueOf(shortCode)
        Romania -> Subdivisions.Romania.valueOf(shortCode)
        // Here too the names differ: RussianFederation resolves through Subdivisions.Russia.
        RussianFederation -> Subdivisions.Russia.valueOf(shortCode)
        Rwanda -> Subdivisions.Rwanda.fromShortCode(shortCode)
        Samoa -> Subdivisions.Samoa.valueOf(shortCode)
        SanMarino -> Subdivisions.SanMarino.valueOf(shortCode)
        Serbia -> Subdivisions.Serbia.valueOf(shortCode)
        Seychelles -> Subdivisions.Seychelles.valueOf(shortCode)
        Senegal -> Subdivisions.Senegal.valueOf(shortCode)
        Singapore -> Subdivisions.Singapore.fromShortCode(shortCode)
        SierraLeone -> Subdivisions.SierraLeone.valueOf(shortCode)
        Slovakia -> Subdivisions.Slovakia.valueOf(shortCode)
        Slovenia -> Subdivisions.Slovenia.valueOf(shortCode)
        SouthAfrica -> Subdivisions.SouthAfrica.valueOf(shortCode)
        SouthKorea -> Subdivisions.SouthKorea.fromShortCode(shortCode)
        Spain -> Subdivisions.Spain.valueOf(shortCode)
        SriLanka -> Subdivisions.SriLanka.fromShortCode(shortCode)
        Suriname -> Subdivisions.Suriname.valueOf(shortCode)
        Sweden -> Subdivisions.Sweden.valueOf(shortCode)
        // Taiwan can resolve subdivisions but is absent from every addressFieldsFor branch, so its
        // required field list is empty.
        Taiwan -> Subdivisions.Taiwan.valueOf(shortCode)
        Tajikistan -> Subdivisions.Tajikistan.valueOf(shortCode)
        Tanzania -> Subdivisions.Tanzania.fromShortCode(shortCode)
        Thailand -> Subdivisions.Thailand.fromShortCode(shortCode)
        Togo -> Subdivisions.Togo.valueOf(shortCode)
        Tonga -> Subdivisions.Tonga.valueOf(shortCode)
        Tunisia -> Subdivisions.Tunisia.fromShortCode(shortCode)
        Turkey -> Subdivisions.Turkey.fromShortCode(shortCode)
        Turkmenistan -> Subdivisions.Turkmenistan.valueOf(shortCode)
        Uganda -> Subdivisions.Uganda.valueOf(shortCode)
        Ukraine -> Subdivisions.Ukraine.fromShortCode(shortCode)
        UnitedKingdom -> Subdivisions.UnitedKingdom.valueOf(shortCode)
        UnitedStates -> Subdivisions.UnitedStates.valueOf(shortCode)
        Uruguay -> Subdivisions.Uruguay.valueOf(shortCode)
        Uzbekistan -> Subdivisions.Uzbekistan.valueOf(shortCode)
        Vietnam -> Subdivisions.Vietnam.fromShortCode(shortCode)
        Zambia -> Subdivisions.Zambia.valueOf(shortCode)
        // This is the last country branch. Any country without a branch, such as Portugal,
        // Switzerland or XXX, reaches the else below and throws IllegalArgumentException. That
        // exception is not an IOException, even though the function declares
        // @Throws(IOException::class).
        Zimbabwe -> Subdivisions.Zimbabwe.valueOf(shortCode)

        else -> throw IllegalArgumentException("Invalid subdivision code $shortCode for country ${this}")
    }
}
