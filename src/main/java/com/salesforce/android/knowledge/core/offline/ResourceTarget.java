/*
 * Identifies one downloadable resource by its URL, whose string form is the cache key. Equality
 * requires the exact same runtime class, so a plain target never equals an RtaImageResourceTarget
 * with the same URL.
 */
package com.salesforce.android.knowledge.core.offline;

import com.salesforce.android.service.common.http.HttpUrl;

import java.util.Objects;

class ResourceTarget {

    private final HttpUrl mUrl;

    ResourceTarget(HttpUrl url) {
        mUrl = url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        ResourceTarget that = (ResourceTarget) obj;
        return Objects.equals(mUrl, that.mUrl);
    }

    public String getCommunityUrl() {
        // Returns only the host of the URL, without scheme or path.
        return mUrl.host();
    }

    public String getKey() {
        return mUrl.toString();
    }

    public HttpUrl getUrl() {
        return mUrl;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mUrl);
    }

    @Override
    public String toString() {
        return "ResourceTarget[url=" + mUrl + "]";
    }
}
