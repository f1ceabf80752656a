/*
 * Holds, unchanged, the two names the knowledge screens start from and the image provider they
 * use. create always pairs the names with KnowledgeImageProvider.DEFAULT; a different provider can
 * be set only through the package-visible constructor. Neither name is checked for null.
 */
package com.salesforce.android.knowledge.ui;

/** What the knowledge screens show: the data category group and the category the home lists. */
public class KnowledgeUIConfiguration {
    private final String mDataCategoryGroupName;
    private final String mRootDataCategoryName;
    private final KnowledgeImageProvider mImageProvider;

    KnowledgeUIConfiguration(String dataCategoryGroupName, String rootDataCategoryName,
            KnowledgeImageProvider imageProvider) {
        mDataCategoryGroupName = dataCategoryGroupName;
        mRootDataCategoryName = rootDataCategoryName;
        mImageProvider = imageProvider;
    }

    public static KnowledgeUIConfiguration create(String dataCategoryGroupName, String rootDataCategoryName) {
        return new KnowledgeUIConfiguration(dataCategoryGroupName, rootDataCategoryName, KnowledgeImageProvider.DEFAULT);
    }

    public String getDataCategoryGroupName() {
        return mDataCategoryGroupName;
    }

    public String getRootDataCategoryName() {
        return mRootDataCategoryName;
    }

    public KnowledgeImageProvider getImageProvider() {
        return mImageProvider;
    }
}
