/*
 * Extends ResourceTarget with a second, access-controlled URL and a mutable flag that chooses
 * between the two. Unflagged targets are fetched through the access-controlled URL, and
 * OfflineResourceCacher sets the flag after a 401 or 503 so later fetches use the plain URL. The
 * flag is left out of equals and hashCode, so flipping it never changes equality or hash.
 */
package com.salesforce.android.knowledge.core.offline;

import com.salesforce.android.service.common.http.HttpUrl;

import java.util.Objects;

class RtaImageResourceTarget extends ResourceTarget {

    private HttpUrl mAccessControlledUrl;

    /**
     * Starts false by Java default, so a new target first uses the access-controlled URL.
     */
    private boolean mIsProbablyPubliclyAccessible;

    public RtaImageResourceTarget(HttpUrl url, HttpUrl accessControlledUrl) {
        super(url);

        mAccessControlledUrl = accessControlledUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || RtaImageResourceTarget.class != obj.getClass()) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }

        RtaImageResourceTarget that = (RtaImageResourceTarget) obj;
        return Objects.equals(mAccessControlledUrl, that.mAccessControlledUrl);
    }

    public HttpUrl getAccessControlledUrl() {
        return mAccessControlledUrl;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mAccessControlledUrl);
    }

    public boolean isProbablyPubliclyAccessible() {
        return mIsProbablyPubliclyAccessible;
    }

    public void setProbablyPubliclyAccessible(boolean isProbablyPubliclyAccessible) {
        mIsProbablyPubliclyAccessible = isProbablyPubliclyAccessible;
    }
}
