package com.salesforce.android.knowledge.core;

import com.salesforce.android.knowledge.core.offline.OfflineResourceConfig;
import com.salesforce.android.knowledge.core.util.LanguageManager;
import com.salesforce.android.service.common.http.AuthTokenProvider;
import com.salesforce.android.service.common.http.AuthenticatedUser;
import com.salesforce.android.service.common.utilities.validation.Arguments;

import java.util.Locale;

/**
 * Immutable settings shared by every client created from one KnowledgeCore. Locales are held as
 * SFDC locale strings, not Locale objects, so they can be passed straight to the HTTP layer.
 */
public class KnowledgeConfiguration {
    private final String mCommunityUrl;
    private final String mInitialLocale;
    private final String mFallbackLocale;
    private final OfflineResourceConfig mOfflineResourceConfig;

    private final AuthTokenProvider mAuthTokenProvider;
    private final AuthenticatedUser mAuthenticatedUser;

    KnowledgeConfiguration(Builder builder) {
        mCommunityUrl = builder.mCommunityUrl;
        mOfflineResourceConfig = builder.mOfflineResourceConfig;
        mFallbackLocale = builder.mFallbackLocale;
        mInitialLocale = builder.mInitialLocale;
        mAuthTokenProvider = builder.mAuthTokenProvider;
        mAuthenticatedUser = builder.mAuthenticatedUser;
    }

    /**
     * Builder method for KnowledgeConfiguration. If no initial locale is set then it will try to use
     * the device's locale, else the fallback locale (US English by default).
     *
     * @param communityUrl Url of the community that the settings should be used.
     * @return Builder in order to build the configuration.
     */
    public static Builder builder(String communityUrl) {
        return new Builder(communityUrl);
    }

    /**
     * Shorthand method for setting up a KnowledgeConfiguration with the default
     * OfflineResourceConfig, i.e. offline is disabled.
     *
     * @param communityUrl communityUrl url of the community that the settings should be used.
     * @return a built KnowledgeConfiguration object.
     */
    public static KnowledgeConfiguration create(String communityUrl) {
        return builder(communityUrl).build();
    }

    public AuthTokenProvider getAuthTokenProvider() {
        return mAuthTokenProvider;
    }

    public AuthenticatedUser getAuthenticatedUser() {
        return mAuthenticatedUser;
    }

    public String getCommunityUrl() {
        return mCommunityUrl;
    }

    public String getFallbackLocale() {
        return mFallbackLocale;
    }

    public String getInitialLocale() {
        return mInitialLocale;
    }

    public OfflineResourceConfig getOfflineResourceConfig() {
        return mOfflineResourceConfig;
    }

    public static class Builder {
        final String mCommunityUrl;
        /**
         * Declared before the constructor runs, so the constructor can fall back to it. Changing
         * fallbackLocale later does not change an initial locale that was already defaulted from
         * it.
         */
        String mFallbackLocale = LanguageManager.createSfdcLocaleString(Locale.US);
        String mInitialLocale;
        OfflineResourceConfig mOfflineResourceConfig;
        AuthTokenProvider mAuthTokenProvider;
        AuthenticatedUser mAuthenticatedUser;

        Builder(String communityUrl) {
            mCommunityUrl = communityUrl;
            // The device locale is read once, when the builder is created. A later change of the
            // default Locale has no effect on this builder.
            mInitialLocale = LanguageManager.isValidSfdcLocale(Locale.getDefault()) ?
                LanguageManager.createSfdcLocaleString(Locale.getDefault()) :
                mFallbackLocale;
        }

        /**
         * Builds the configuration, disabling offline resources if no offline config was set.
         *
         * @return A valid KnowledgeConfiguration object.
         */
        public KnowledgeConfiguration build() {
            // A configuration never holds a null offline config, so readers can skip the null
            // check. An explicit null passed to offlineResourceConfig is replaced here too.
            if (mOfflineResourceConfig == null) {
                mOfflineResourceConfig = OfflineResourceConfig.disabled();
            }

            return new KnowledgeConfiguration(this);
        }

        /**
         * Valid locale is US English as default
         *
         * @param fallbackLocale set what will be used in after requests in the case of resource not found.
         * @return Builder in order to set other fields
         */
        public Builder fallbackLocale(Locale fallbackLocale) {
            // An unsupported locale is rejected at once, with an IllegalArgumentException, rather
            // than being stored. A null argument fails here or in toString with a
            // NullPointerException.
            if (!LanguageManager.isValidSfdcLocale(fallbackLocale)) {
                throw new IllegalArgumentException("Unsupported Language Type:" + fallbackLocale.toString());
            }
            mFallbackLocale = LanguageManager.createSfdcLocaleString(fallbackLocale);
            return this;
        }

        /**
         * Sets the initial locale to be used. First request content should be the language of
         * the client.
         *
         * @param initialLocale The language should be in valid SFDC format
         * @return Builder in order to set other fields
         */
        public Builder initialLocale(Locale initialLocale) {
            // Same validation as fallbackLocale. This value replaces the one taken from the device
            // locale in the constructor.
            if (!LanguageManager.isValidSfdcLocale(initialLocale)) {
                throw new IllegalArgumentException("Unsupported Language Type:" + initialLocale.toString());
            }
            mInitialLocale = LanguageManager.createSfdcLocaleString(initialLocale);
            return this;
        }

        /**
         * No validation. Null is allowed and means offline is disabled, because build()
         * substitutes the disabled config.
         */
        public Builder offlineResourceConfig(OfflineResourceConfig offlineResourceConfig) {
            mOfflineResourceConfig = offlineResourceConfig;

            return this;
        }

        /**
         * Set the auth configuration
         *
         * @param authTokenProvider the token provider
         * @param user the currently logged in user
         * @return Builder in order to set other fields
         */
        public Builder withAuthConfig(final AuthTokenProvider authTokenProvider,
                                              final AuthenticatedUser user) {
            // A user without an ID is rejected because the database and offline cache are keyed by
            // that user. When this method is never called, both auth fields stay null and clients
            // run unauthenticated.
            Arguments.checkNotNull(authTokenProvider, "AuthTokenProvider not set");
            Arguments.checkNotNull(user, "AuthenticatedUser not set");
            Arguments.checkNotNull(user.getUserId(), "User ID is not present");
            mAuthTokenProvider = authTokenProvider;
            mAuthenticatedUser = user;
            return this;
        }

    }
}
