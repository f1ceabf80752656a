/*
 * Parses a mobile token string into a format and a region, which MobileTokenUrlBuilder turns into
 * the API base address. The format comes from the token's prefix. Only new-format tokens are
 * searched for a region, and every other case falls back to EU.
 */
package com.ixsafen.api.client.token.mobile;

import com.ixsafen.api.client.token.Token;

public class MobileToken extends Token {
    private final MobileTokenFormat tokenFormat;

    public MobileToken(String tokenValue) {
        this(tokenValue, null);
    }

    private String extractRegionByNewFormat(final String token) {
        if(token.contains(MobileTokenConstants.IXSAFEN_TOKEN_GROUP_SEPARATOR)) {
            // The group separator is escaped because split takes a regex; only the text before the
            // first group separator is examined.
            String group = token.split("\\" + MobileTokenConstants.IXSAFEN_TOKEN_GROUP_SEPARATOR)[0];

            if( group.contains(MobileTokenConstants.IXSAFEN_TOKEN_SEPARATOR) ) {
                String []parts = group.split(MobileTokenConstants.IXSAFEN_TOKEN_SEPARATOR);
                int lastItemIndex = parts.length -1;
                // With three or more parts, the last part is the region; with fewer, the method
                // returns the EU default below.
                if(parts.length > 2){
                    return parts[lastItemIndex];
                }
            }
        }
        return "EU";
    }

    private String findRegion() {
        return isNewFormat() ? extractRegionByNewFormat(tokenValue) : "EU";
    }

    private MobileTokenFormat findTokenFormat(){
        if(tokenValue.startsWith(MobileTokenConstants.IXSAFEN_NEW_TOKEN_FORMAT_PREFIX)){
            return MobileTokenFormat.MOBILE_NEW_TOKEN_FORMAT;
        }

        return MobileTokenFormat.MOBILE_OLD_TOKEN_FORMAT;
    }

    @Override
    public boolean containsApplicantId() {
        return false;
    }

    private boolean isNewFormat() {
        return MobileTokenFormat.MOBILE_NEW_TOKEN_FORMAT.equals(tokenFormat);
    }

    @Override
    public String buildUrl() {
        return MobileTokenUrlBuilder.with(this).buildUrl();
    }

    public MobileToken(String tokenValue,String region) {
        super(tokenValue, region);
        // The format must be set before findRegion runs, because isNewFormat reads tokenFormat.
        this.tokenFormat = findTokenFormat();
        this.region = findRegion();
    }

    MobileTokenFormat getTokenFormat() {
        return tokenFormat;
    }

    public enum MobileTokenFormat{
        MOBILE_NEW_TOKEN_FORMAT,
        MOBILE_OLD_TOKEN_FORMAT;
    }
}
