/*
 * Provides static methods that each send one named knowledge UI event to ServiceAnalytics.emit
 * with a fresh property map. The two launch events carry no properties. The support home event
 * carries the data category group name and the root category name. Every other event carries a
 * category's label and name under dataCategoryLabel and dataCategoryName. All of them go through
 * the private emit, which takes either two key-value pairs or none.
 */
package com.salesforce.android.knowledge.ui;

import com.salesforce.android.service.common.analytics.ServiceAnalytics;

import java.util.HashMap;
import java.util.Map;

/** The knowledge screens' analytics events, emitted to ServiceAnalytics. */
public final class KnowledgeUIAnalyticsEmit {
    /**
     * Event type strings passed as the first argument of ServiceAnalytics.emit; renaming one
     * changes what is reported.
     */
    private static final String USER_LAUNCH = "KnowledgeUserLaunch";
    private static final String USER_SELECT_CATEGORY_HEADER = "KnowledgeUserSelectCategoryHeader";
    private static final String USER_SELECT_ARTICLE_LIST = "KnowledgeUserSelectArticleList";
    private static final String USER_SHOW_MORE_ARTICLES = "KnowledgeUserShowMoreArticles";
    private static final String RESPONSE_LAUNCHED = "KnowledgeResponseLaunched";
    private static final String RESPONSE_LOADED_SUPPORT_HOME_VIEW = "KnowledgeResponseLoadedSupportHomeView";
    private static final String RESPONSE_EXPANDED_CATEGORY_HEADER = "KnowledgeResponseExpandedCategoryHeader";
    private static final String RESPONSE_COLLAPSED_CATEGORY_HEADER = "KnowledgeResponseCollapsedCategoryHeader";
    private static final String RESPONSE_LOADED_ARTICLE_LIST_VIEW = "KnowledgeResponseLoadedArticleListView";
    private static final String RESPONSE_LOADED_MORE_ARTICLES = "KnowledgeResponseLoadedMoreArticles";

    /**
     * Property keys put into the event's map.
     */
    private static final String DATA_CATEGORY_GROUP_NAME = "dataCategoryGroupName";
    private static final String ROOT_DATA_CATEGORY_NAME = "rootDataCategoryName";
    private static final String DATA_CATEGORY_LABEL = "dataCategoryLabel";
    private static final String DATA_CATEGORY_NAME = "dataCategoryName";

    /**
     * No instances; the class holds only static methods.
     */
    private KnowledgeUIAnalyticsEmit() {
    }

    private static void emit(String type, String key1, Object value1, String key2, Object value2) {
        Map<String, Object> properties = new HashMap<>();
        // A null key1 means no properties: both pairs are skipped together and an empty map is
        // sent, so callers pass two keys or none. A null value under a non-null key is still
        // stored, since HashMap allows null values.
        if (key1 != null) {
            properties.put(key1, value1);
            properties.put(key2, value2);
        }
        ServiceAnalytics.emit(type, properties);
    }

    /**
     * Example: emitCategory(USER_SELECT_ARTICLE_LIST, "Billing", "billing") sends a map of
     * dataCategoryLabel=Billing and dataCategoryName=billing.
     */
    private static void emitCategory(String type, String label, String name) {
        emit(type, DATA_CATEGORY_LABEL, label, DATA_CATEGORY_NAME, name);
    }

    public static void userLaunch() {
        // All-null arguments send the event with an empty property map.
        emit(USER_LAUNCH, null, null, null, null);
    }

    public static void responseLaunched() {
        emit(RESPONSE_LAUNCHED, null, null, null, null);
    }

    /**
     * The only event keyed by group and root category instead of by label and name.
     */
    public static void responseLoadedSupportHomeView(String dataCategoryGroupName, String rootDataCategoryName) {
        emit(RESPONSE_LOADED_SUPPORT_HOME_VIEW, DATA_CATEGORY_GROUP_NAME, dataCategoryGroupName,
                ROOT_DATA_CATEGORY_NAME, rootDataCategoryName);
    }

    public static void userSelectCategoryHeader(String label, String name) {
        emitCategory(USER_SELECT_CATEGORY_HEADER, label, name);
    }

    public static void responseExpandedCategoryHeader(String label, String name) {
        emitCategory(RESPONSE_EXPANDED_CATEGORY_HEADER, label, name);
    }

    public static void responseCollapsedCategoryHeader(String label, String name) {
        emitCategory(RESPONSE_COLLAPSED_CATEGORY_HEADER, label, name);
    }

    public static void userSelectArticleList(String label, String name) {
        emitCategory(USER_SELECT_ARTICLE_LIST, label, name);
    }

    public static void userShowMoreArticles(String label, String name) {
        emitCategory(USER_SHOW_MORE_ARTICLES, label, name);
    }

    public static void responseLoadedArticleListView(String label, String name) {
        emitCategory(RESPONSE_LOADED_ARTICLE_LIST_VIEW, label, name);
    }

    public static void responseLoadedMoreArticles(String label, String name) {
        emitCategory(RESPONSE_LOADED_MORE_ARTICLES, label, name);
    }
}
