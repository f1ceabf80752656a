/*
 * Declares the knowledge API: one submit overload per request type, each answering asynchronously
 * with the model that matches it, plus accessors for the community address and the cacher of
 * offline resources.
 */
package com.salesforce.android.knowledge.core;

import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.core.model.DataCategoryGroup;
import com.salesforce.android.knowledge.core.model.DataCategoryGroupList;
import com.salesforce.android.knowledge.core.model.DataCategoryList;
import com.salesforce.android.knowledge.core.offline.OfflineResourceCacher;
import com.salesforce.android.knowledge.core.requests.ArticleDetailRequest;
import com.salesforce.android.knowledge.core.requests.ArticleListRequest;
import com.salesforce.android.knowledge.core.requests.DataCategoriesRequest;
import com.salesforce.android.knowledge.core.requests.DataCategoryGroupListRequest;
import com.salesforce.android.knowledge.core.requests.DataCategoryGroupRequest;
import com.salesforce.android.service.common.utilities.control.Async;

/** Submits knowledge requests to the community, keeping their results in the local cache. */
public interface KnowledgeClient {
    String getCommunityUrl();

    OfflineResourceCacher getResourceCacher();

    /**
     * The overload is chosen at compile time from the request's declared type. A request held in a
     * variable of a wider type matches none of these overloads.
     */
    Async<DataCategoryGroup> submit(DataCategoryGroupRequest request);

    Async<DataCategoryGroupList> submit(DataCategoryGroupListRequest request);

    Async<ArticleList> submit(ArticleListRequest request);

    Async<ArticleDetails> submit(ArticleDetailRequest request);

    Async<DataCategoryList> submit(DataCategoriesRequest request);
}
