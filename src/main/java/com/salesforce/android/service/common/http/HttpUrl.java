package com.salesforce.android.service.common.http;

/** An http or https URL (wraps OkHttp's). */
public final class HttpUrl {
    private final okhttp3.HttpUrl mUrl;

    HttpUrl(okhttp3.HttpUrl url) {
        mUrl = url;
    }

    /** Null when the text is no http(s) URL. */
    public static HttpUrl parse(String url) {
        okhttp3.HttpUrl parsed = okhttp3.HttpUrl.parse(url);
        // Null for text that is not a well-formed http or https URL.
        return parsed == null ? null : new HttpUrl(parsed);
    }

    /** The link resolved against this URL; null when it can't be. */
    public HttpUrl resolve(String link) {
        // A relative link "c" against path "/a/b" gives "/a/c". A link that does not resolve to
        // http or https gives null.
        okhttp3.HttpUrl resolved = mUrl.resolve(link);
        return resolved == null ? null : new HttpUrl(resolved);
    }

    public String host() {
        return mUrl.host();
    }

    public okhttp3.HttpUrl toOkHttpUrl() {
        return mUrl;
    }

    @Override
    public boolean equals(Object other) {
        // Equality and hashCode both follow the wrapped URL, so they stay consistent.
        return other instanceof HttpUrl && ((HttpUrl) other).mUrl.equals(mUrl);
    }

    @Override
    public int hashCode() {
        return mUrl.hashCode();
    }

    @Override
    public String toString() {
        return mUrl.toString();
    }
}
