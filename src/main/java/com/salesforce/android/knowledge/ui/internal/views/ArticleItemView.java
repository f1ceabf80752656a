/*
 * Fills a list row from an ArticleSummary and an optional thumbnail. It looks up the title,
 * summary and thumbnail children by id and skips any that are absent. The summary is first shown
 * with no line cap. After the title's first layout pass, the summary is cut so that title plus
 * summary take at most three lines. Clicks go through an animated wrapper.
 */
package com.salesforce.android.knowledge.ui.internal.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.util.AnimatedOnClickListener;

public class ArticleItemView extends RelativeLayout {
    /**
     * Line budget shared by the title and the summary.
     */
    private static final int MAX_LINES = 3;

    public ArticleItemView(Context context) {
        super(context);
    }

    public ArticleItemView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Call after the children are inflated. The article is read whenever the title or summary view
     * exists, so it must be non-null then.
     */
    public void setArticleContent(final ArticleSummary article, Drawable thumbnail) {
        final TextView titleView = ViewUtil.findById(this, R.id.knowledge_article_item_title);
        final TextView summaryView = ViewUtil.findById(this, R.id.knowledge_article_item_summary);
        final ImageView thumbnailView = ViewUtil.findById(this, R.id.knowledge_article_item_thumbnail);

        if (titleView != null) {
            titleView.setText(article.getTitle());
            // The title's line count is only known after layout, so the summary cap waits for the
            // title's layout change.
            titleView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (summaryView != null) {
                        // Only show enough summary lines to equal up to MAX_LINES visible lines
                        int visibleLines = Math.max(1, MAX_LINES - titleView.getLineCount());
                        summaryView.setMaxLines(visibleLines);

                        // The text is set again after the new cap so the summary is shown under
                        // it.
                        summaryView.setText(article.getSummary());
                    }
                    // The listener removes itself, so each call to setArticleContent adjusts the
                    // cap once and repeated binds don't pile up listeners.
                    titleView.removeOnLayoutChangeListener(this);
                }
            });
        }

        // This text shows uncapped until the title's listener runs.
        if (summaryView != null) {
            summaryView.setText(article.getSummary());
        }

        if (thumbnailView != null) {
            // A null thumbnail hides the image with GONE so it takes no space, and
            // setImageDrawable(null) clears any earlier image.
            thumbnailView.setVisibility(thumbnail != null ? View.VISIBLE : View.GONE);
            thumbnailView.setImageDrawable(thumbnail);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Every listener set on the row is passed to AnimatedOnClickListener.wrap with this view's
        // context before it reaches the base class.
        super.setOnClickListener(AnimatedOnClickListener.wrap(getContext(), listener));
    }
}
