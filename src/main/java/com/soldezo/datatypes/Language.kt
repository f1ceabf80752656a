/*
 * Maps lowercase two-letter codes to Language constants. Each constant keeps its code in
 * shortCode, but decoding never reads that field: the companion holds a hand-written map from code
 * to constant, and decodeOrThrow looks the lowercased input up there. decodeOrNull wraps
 * decodeOrThrow and turns its CodecException into null, so callers choose between a checked
 * failure and a nullable result. The constructor arguments and the map keys list the same codes
 * and must stay in step; a constant whose code has no map entry exists but can never be decoded.
 */
package com.soldezo.datatypes

import java.io.IOException
import java.util.Locale

/**
 * shortCode is the lowercase two-letter code of the constant. The companion map needs an entry
 * with this same key, because decodeOrThrow searches only that map and lowercases its input before
 * the lookup.
 */
enum class Language constructor(val shortCode: String) {
	Abkhazian("ab"),
	Afar("aa"), Afrikaans("af"), Akan("ak"),
	Albanian("sq"),
	Amharic("am"),
	Arabic("ar"),
	Aragonese("an"), Armenian("hy"), Assamese("as"),
	Avaric("av"), Avestan("ae"), Aymara("ay"), Azerbaijani("az"),
	Bambara("bm"),
	Bashkir("ba"), Basque("eu"),
	Belarusian("be"), Benagli("bn"), Bihari("bh"), Bislama("bi"), Bosnian("bs"), Breton("br"), Bulagarian("bg"), Burmese("my"),
	Catalan("ca"),
	Chamorro("ch"), Chechen("ce"), Chichewa("ny"), Chinese("zh"), Chuvash("cv"),
	Cornish("kw"), Corsican("co"), Cree("cr"), Croatian("hr"), Czech("cs"),
	Danish("da"), Divehi("dv"), Dutch("nl"), Dzonghka("dz"),
	English("en"), Esperanto("eo"), Estonian("et"), Ewe("ee"),
	Faroese("fo"), Fijian("fj"), Finnish("fi"), French("fr"), Fulah("ff"),
	Galician("gl"), Georgian("ka"), German("de"), Greek("el"), Guarani("gn"), Gujarati("gu"),
	Haitian("ht"), Hausa("ha"), Hebrew("he"), Herero("hz"), Hindi("hi"), HiriMotu("ho"), Hungarian("hu"),
	Interlingua("ia"), Indonesian("id"), Interlingue("ie"), Irish("ga"), Igbo("ig"), Inupiaq("ik"), 
	Ido("io"), Icelandic("is"), Italian("it"), Inuktitut("iu"),
	Japanese("ja"), Javanese("jv"),
	Kalaallisut("kl"), Kannada("kn"), Kanuri("kr"), Kashmiri("ks"), Kazakh("kk"), CentralKhmer("km"), Kikuyu("ki"), Kinyarwanda("rw"), Kirghiz("ky"), Komi("kv"), Kongo("kg"), Korean("ko"), Kurdish("ku"), Kuanyama("kj"),
	Latin("la"), Luxembourgish("lb"), Ganda("lg"), Limburgan("li"), Lingala("ln"), Lao("lo"), Lithuanian("lt"), LubaKatanga("lu"), Latvian("lv"),
	Manx("gv"), Macedonian("mk"), Malagasy("mg"), Malay("ms"), Malayalam("ml"), Maltese("mt"), Maori("mi"), Marathi("mr"), Marshallese("mh"), Mongolian("mn"),
	Nauru("na"), Navajo("nv"), NorthNdebele("nd"), Nepali("ne"), Ndonga("ng"), NorwegianBokmal("nb"), NorwegianNynorsk("nn"), Norwegian("no"),
	SichuanYi("ii"), SouthNdebele("nr"), Occitan("oc"), Ojibwa("oj"), ChurchSlavic("cu"), Oromo("om"), Oriya("or"), Ossetian("os"),
	Punjabi("pa"), Pali("pi"), Persian("fa"), Polish("pl"), Pashto("ps"), Portuguese("pt"),
	Quechua("qu"),
	Romanish("rm"),
	Rundi("rn"), Romanian("ro"), Russian("ru"),
	Sanskrit("sa"), Sardinian("sc"), Sindhi("sd"), NorthernSami("se"), Samoan("sm"), Serbian("sr"), Gaelic("gd"), Shona("sn"), Sinhala("si"), Slovak("sk"), Slovenian("sl"), Somali("so"), SouthernSotho("st"), Spanish("es"), Sundanese("su"), Swahili("sw"), Swati("ss"), Swedish("sv"),
	Tamil("ta"), Telugu("te"), Tajik("tg"), Thai("th"), Tigrinya("ti"), Tibetan("bo"), Turkmen("tk"), Tagalog("tl"), Tswana("tn"), Tonga("to"), Turkish("tr"), Tsonga("ts"), Tatar("tt"), Twi("tw"), Tahitian("ty"),
	Uighur("ug"), Ukranian("uk"), Urdu("ur"), Uzbek("uz"),
	Venda("ve"), Vietnamese("vi"), Volapuk("vo"),
	Walloon("wa"), Welsh("cy"), Wolof("wo"),
	Frysk("fy"),
	Xhosa("xh"),
	Yiddish("yi"), Yoruba("yo"),
	Zuang("za"), Zulu("zu"),
	
	/**
	 * Last constant of the list; like every other one it is reached through its own map entry,
	 * "xx", at the end of shortCodeToLanguage.
	 */
	XXXX("xx")
	/**
	 * The semicolon closes the constant list so the companion object can follow in the enum body.
	 */
	;
	
	companion object {
		/**
		 * Lookup table for decodeOrThrow, keyed by the same lowercase codes passed to the
		 * constructors. It is written out by hand rather than derived from the constants, so
		 * adding a Language means adding a matching pair here too; with mapOf, a key repeated in
		 * this list would keep only the last value given for it.
		 */
		@JvmStatic
		private var shortCodeToLanguage = mapOf(
			"ab" to Abkhazian,
			"aa" to Afar, "af" to Afrikaans, "ak" to Akan,
			"sq" to Albanian,
			"am" to Amharic,
			"ar" to Arabic,
			"an" to Aragonese, "hy" to Armenian, "as" to Assamese,
			"av" to Avaric, "ae" to Avestan, "ay" to Aymara, "az" to Azerbaijani,
			"bm" to Bambara,
			"ba" to Bashkir, "eu" to Basque,
			"be" to Belarusian, "bn" to Benagli, "bh" to Bihari, "bi" to Bislama, "bs" to Bosnian, "br" to Breton, "bg" to Bulagarian, "my" to Burmese,
			"ca" to Catalan,
			"ch" to Chamorro, "ce" to Chechen, "ny" to Chichewa, "zh" to Chinese, "cv" to Chuvash,
			"kw" to Cornish, "co" to Corsican, "cr" to Cree, "hr" to Croatian, "cs" to Czech,
			"da" to Danish, "dv" to Divehi, "nl" to Dutch, "dz" to Dzonghka,
			"en" to English, "eo" to Esperanto, "et" to Estonian, "ee" to Ewe,
			"fo" to Faroese, "fj" to Fijian, "fi" to Finnish, "fr" to French, "ff" to Fulah,
			"gl" to Galician, "ka" to Georgian, "de" to German, "el" to Greek, "gn" to Guarani, "gu" to Gujarati,
			"ht" to Haitian, "ha" to Hausa, "he" to Hebrew, "hz" to Herero, "hi" to Hindi, "ho" to HiriMotu, "hu" to Hungarian,
			"ia" to Interlingua, "id" to Indonesian, "ie" to Interlingue, "ga" to Irish, "ig" to Igbo, "ik" to Inupiaq,
			"io" to Ido, "is" to Icelandic, "it" to Italian, "iu" to Inuktitut,
			"ja" to Japanese, "jv" to Javanese,
			"kl" to Kalaallisut, "kn" to Kannada, "kr" to Kanuri, "ks" to Kashmiri, "kk" to Kazakh, "km" to CentralKhmer, "ki" to Kikuyu, "rw" to Kinyarwanda, "ky" to Kirghiz, "kv" to Komi, "kg" to Kongo, "ko" to Korean, "ku" to Kurdish, "kj" to Kuanyama,
			"la" to Latin, "lb" to Luxembourgish, "lg" to Ganda, "li" to Limburgan, "ln" to Lingala, "lo" to Lao, "lt" to Lithuanian, "lu" to LubaKatanga, "lv" to Latvian,
			"gv" to Manx, "mk" to Macedonian, "mg" to Malagasy, "ms" to Malay, "ml" to Malayalam, "mt" to Maltese, "mi" to Maori, "mr" to Marathi, "mh" to Marshallese, "mn" to Mongolian,
			"na" to Nauru, "nv" to Navajo, "nd" to NorthNdebele, "ne" to Nepali, "ng" to Ndonga, "nb" to NorwegianBokmal, "nn" to NorwegianNynorsk, "no" to Norwegian,
			"ii" to SichuanYi, "nr" to SouthNdebele, "oc" to Occitan, "oj" to Ojibwa, "cu" to ChurchSlavic, "om" to Oromo, "or" to Oriya, "os" to Ossetian,
			"pa" to Punjabi, "pi" to Pali, "fa" to Persian, "pl" to Polish, "ps" to Pashto, "pt" to Portuguese,
			"qu" to Quechua,
			"rm" to Romanish,
			"rn" to Rundi, "ro" to Romanian, "ru" to Russian,
			"sa" to Sanskrit, "sc" to Sardinian, "sd" to Sindhi, "se" to NorthernSami, "sm" to Samoan, "sr" to Serbian, "gd" to Gaelic, "sn" to Shona, "si" to Sinhala, "sk" to Slovak, "sl" to Slovenian, "so" to Somali, "st" to SouthernSotho, "es" to Spanish, "su" to Sundanese, "sw" to Swahili, "ss" to Swati, "sv" to Swedish,
			"ta" to Tamil, "te" to Telugu, "tg" to Tajik, "th" to Thai, "ti" to Tigrinya, "bo" to Tibetan, "tk" to Turkmen, "tl" to Tagalog, "tn" to Tswana, "to" to Tonga, "tr" to Turkish, "ts" to Tsonga, "tt" to Tatar, "tw" to Twi, "ty" to Tahitian,
			"ug" to Uighur, "uk" to Ukranian, "ur" to Urdu, "uz" to Uzbek,
			"ve" to Venda, "vi" to Vietnamese, "vo" to Volapuk,
			"wa" to Walloon, "cy" to Welsh, "wo" to Wolof,
			"fy" to Frysk,
			"xh" to Xhosa,
			"yi" to Yiddish, "yo" to Yoruba,
			"za" to Zuang, "zu" to Zulu,
			"xx" to XXXX
		)
		
		
		
		/**
		 * Nullable form of decodeOrThrow. For example "qq" has no map entry, so decodeOrThrow
		 * throws CodecException and this returns null. Only CodecException is caught; any other
		 * exception from decodeOrThrow still reaches the caller.
		 */
		@Throws(IOException::class)
		@JvmStatic fun decodeOrNull(value: String): Language? {
			return try {
				decodeOrThrow(value)
			} catch (e: CodecException) {
				// A code that fails the lookup yields null here, so callers must check the result
				// before use.
				null
			}
		}
		
		/**
		 * Lowercases the input, then reads shortCodeToLanguage; only case is ignored. "EN" becomes
		 * "en" and gives English, while " en" with a space has no entry and throws a
		 * CodecException whose message carries the rejected value unchanged.
		 */
		@Throws(IOException::class)
		@JvmStatic fun decodeOrThrow(value: String): Language {
			// Lowercased in the root locale, so a default locale such as Turkish does not change "I".
			return shortCodeToLanguage.get(value.lowercase(Locale.ROOT)) ?: throw CodecException("Invalid ISO 639-1 alpha-2: ${value}")
		}
	}
}
