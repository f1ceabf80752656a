package com.salesforce.android.knowledge.core.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The languages knowledge articles can be written in, as locale strings of the form "en_US"
 * (language and country) or "fr" (language only).
 */
public final class LanguageManager {
    private static final Set<String> SUPPORTED = new HashSet<>(Arrays.asList(
            "da", "de", "en_US", "es", "es_MX", "fi", "fr", "it", "ja", "ko", "nl_NL", "no", "pt_BR",
            "ru", "sv", "th", "zh_CN", "zh_TW"));

    private LanguageManager() {
    }

    /** The supported locale string for the locale, or null when its language is not supported. */
    public static String createSfdcLocaleString(Locale locale) {
        // Language plus country is tried first. Locale("es","MX") gives "es_MX". Locale("es","AR")
        // gives "es_AR", which is not listed, so it falls back to "es". Locale("en","GB") matches
        // neither form, so the result is null.
        String withCountry = locale.getLanguage() + "_" + locale.getCountry();
        if (SUPPORTED.contains(withCountry)) {
            return withCountry;
        }
        return SUPPORTED.contains(locale.getLanguage()) ? locale.getLanguage() : null;
    }

    public static boolean isValidSfdcLocale(Locale locale) {
        return createSfdcLocaleString(locale) != null;
    }
}
