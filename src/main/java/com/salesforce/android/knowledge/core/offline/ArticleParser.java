/*
 * Scans an article's rich-text fields for image tags and turns each image source into an absolute
 * community URL. Other field types and fields without a value are skipped, and an image that
 * appears twice gives two targets.
 */
package com.salesforce.android.knowledge.core.offline;

import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.service.common.http.HttpUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds the images an article's rich-text fields show, as URLs resolved against the community. */
class ArticleParser {
    /**
     * Case-insensitive; group 1 is the src value in single or double quotes, e.g. <IMG alt="x"
     * src='/a.png'> gives /a.png. Other attributes may come before src.
     */
    private static final Pattern IMAGE_SOURCE = Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    /**
     * The rich text area code of ArticleDetails.Field.Type.
     */
    private static final int RICH_TEXT_AREA = 4;

    private final HttpUrl mCommunityUrl;

    ArticleParser(String communityUrl) {
        mCommunityUrl = HttpUrl.parse(communityUrl);
    }

    HttpUrl parseUrl(String url) {
        // Unescapes HTML-encoded ampersands before resolving, e.g. /img?a=1&amp;b=2 becomes
        // /img?a=1&b=2, and a relative path is resolved against the community URL.
        return mCommunityUrl.resolve(url.replace("&amp;", "&"));
    }

    List<ResourceTarget> parseResources(ArticleDetails details) {
        List<ResourceTarget> targets = new ArrayList<>();
        for (ArticleDetails.Field field : details.getFields()) {
            if (field.getType() != RICH_TEXT_AREA || field.getValue() == null) continue;
            Matcher matcher = IMAGE_SOURCE.matcher(field.getValue());
            while (matcher.find()) {
                HttpUrl url = parseUrl(matcher.group(1));
                // A source that cannot be resolved is left out instead of failing the whole
                // article.
                if (url != null) {
                    targets.add(new ResourceTarget(url));
                }
            }
        }
        return targets;
    }
}
