/*
 * Builds one self-contained HTML string from ArticleDetails, with CSS and JavaScript from
 * providers supplied at creation. create ignores its ArticleDetails argument, and the article is
 * passed again to renderHtml, so one renderer can render any number of articles. The title and the
 * fields that are not rich text are HTML-escaped; rich text area fields are inserted as given.
 */
package com.salesforce.android.knowledge.ui.internal.articlewebview;

import android.content.Context;
import android.text.TextUtils;

import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.knowledge.ui.KnowledgeCssProvider;
import com.salesforce.android.knowledge.ui.KnowledgeJsProvider;

/**
 * The article as an HTML page: the providers' CSS, the title, each field's value (rich text as
 * HTML, other fields as text), then the providers' JavaScript.
 */
public class ArticleDetailRenderer {
    /**
     * Field type value treated as rich text; fields of this type keep their HTML markup.
     */
    private static final int RICH_TEXT_AREA = 4;

    private final Context mContext;
    private final KnowledgeCssProvider mCssProvider;
    private final KnowledgeJsProvider mJsProvider;

    ArticleDetailRenderer(Context context, KnowledgeCssProvider cssProvider, KnowledgeJsProvider jsProvider) {
        mContext = context;
        mCssProvider = cssProvider;
        mJsProvider = jsProvider;
    }

    public static ArticleDetailRenderer create(Context context, ArticleDetails articleDetails,
                                               KnowledgeCssProvider cssProvider, KnowledgeJsProvider jsProvider) {
        return new ArticleDetailRenderer(context, cssProvider, jsProvider);
    }

    public String renderHtml(ArticleDetails details) {
        // The head sets UTF-8 and a device-width viewport, and the provider's CSS goes inside a
        // style element, so providers must return plain CSS text.
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<style>").append(mCssProvider.getCss(mContext)).append("</style></head><body>")
                .append("<h1>").append(TextUtils.htmlEncode(details.getTitle())).append("</h1>");
        for (ArticleDetails.Field field : details.getFields()) {
            // Fields with a null value are skipped and leave no empty div; an empty string still
            // produces one.
            if (field.getValue() != null) {
                html.append("<div class=\"field\">")
                        .append(field.getType() == RICH_TEXT_AREA ? field.getValue() : TextUtils.htmlEncode(field.getValue()))
                        .append("</div>");
            }
        }
        // The script comes after all body content, so it runs once the fields are already in the
        // page.
        return html.append("<script>").append(mJsProvider.getJavascript(mContext)).append("</script></body></html>").toString();
    }
}
