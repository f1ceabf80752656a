/*
 * Maps a token's region to the API base URL. A region equal to EU in any letter case, or one that
 * is null or empty, gives the shared base address; any other region is inserted as a subdomain
 * through MOBILE_URL_FORMAT.
 */
package com.ixsafen.api.client.token.mobile;

import com.ixsafen.api.client.token.Token;
import com.ixsafen.api.client.util.StringUtil;

final class MobileTokenUrlBuilder {
    static final String MOBILE_DEFAULT_REGION = "EU";
    static final String MOBILE_URL_FORMAT = "https://api.%s.ixsafen.com/v3/";
    static final String MOBILE_BASE_URL = "https://api.ixsafen.com/v3/";
    private final Token token;

    private MobileTokenUrlBuilder(Token token) {
        this.token = token;
    }

    private boolean isDefaultRegion(final String region) {
        return MOBILE_DEFAULT_REGION.equalsIgnoreCase(region);
    }

    private boolean shouldRedirectToBaseUrl(String region) {
        return isDefaultRegion(region) || StringUtil.isNullOrEmpty(region);
    }

    static public MobileTokenUrlBuilder with(Token token) {
        return new MobileTokenUrlBuilder(token);
    }

    String buildUrl() {
        String region = token.getRegion();

        // For example, region "US" is placed into the %s slot and becomes the host's subdomain,
        // while "eu" returns MOBILE_BASE_URL unchanged.
        return shouldRedirectToBaseUrl(region) ? MOBILE_BASE_URL :
                String.format(MOBILE_URL_FORMAT, region);
    }

}
