package com.salesforce.android.knowledge.ui.internal.articlelist;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.util.ListController;
import com.salesforce.android.knowledge.ui.internal.views.ArticleItemView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collections;
import java.util.List;

/**
 * <p>An {@link Adapter Adapter} that provides the data for the Article List UI.</p>
 */
public class ArticleListController extends ListController<RecyclerView.ViewHolder> {

    //region Integer Definitions
    /**
     * Item that renders {@link #mArticleSummaryList mArticleSummaryList}
     */
    static final int TYPE_ARTICLE = 0;
    /**
     * Item that renders when the {@code RecyclerView} is loading the next page
     */
    static final int TYPE_LOADING_MORE = 1;
    @Retention(RetentionPolicy.CLASS)
    public @interface ItemType{}
    //endregion

    //region Content
    private boolean mHasMoreArticles;
    private List<ArticleSummary> mArticleSummaryList = Collections.emptyList();
    final Provider mProvider;
    //endregion

    public interface Provider {
        /**
         * Used by the {@link ArticleItemView} to get the correctly assigned image
         */
        Drawable getDrawableForArticle(ArticleSummary summary);

        /**
         * Callback used by the {@link ArticleItemView} to notify when an item is selected for further details.
         */
        void onArticleSelected(ArticleSummary summary);
    }

    public ArticleListController(Provider provider) {
        mProvider = provider;
        setHasStableIds(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getItemCount() {
        // The loading-more row is one extra item after the last article, present only while more
        // pages may be loaded.
        return mArticleSummaryList.size() + (mHasMoreArticles ? 1 : 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
        // Position equal to the list size can only be the loading-more row, so it takes a fixed ID
        // that no article row is meant to share.
        if (position == mArticleSummaryList.size()) {
            return R.layout.knowledge_loading_more_items;
        }
        // Stable IDs come from the article ID hash; two articles with equal hashes would share an
        // ID.
        return mArticleSummaryList.get(position).getArticleId().hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public @ItemType int getItemViewType(int position) {
        // Must agree with getItemId and getItemCount: only the slot just past the articles is the
        // loading-more type.
        return position == mArticleSummaryList.size() ? TYPE_LOADING_MORE : TYPE_ARTICLE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        // The loading-more row has nothing to bind, so only article rows are filled in.
        if (type == TYPE_ARTICLE) {
            final ArticleSummary summary = mArticleSummaryList.get(position);
            ArticleItemView view = (ArticleItemView) viewHolder.itemView;
            view.setArticleContent(summary, mProvider.getDrawableForArticle(summary));
            // The listener captures this summary, so each rebind replaces it to keep clicks
            // matched to the recycled view's current article.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mProvider.onArticleSelected(summary);
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, @ItemType int viewType) {
        if (viewType == TYPE_ARTICLE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.knowledge_article_item, viewGroup, false);
            return new ViewHolder(view);
        } else if (viewType == TYPE_LOADING_MORE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.knowledge_loading_more_items, viewGroup, false);
            return new ViewHolder(view);
        }
        // Only the two declared item types are valid; any other value is a programming error.
        throw new IllegalArgumentException("Unknown item type");
    }

    /**
     * Set the article list and notify the {@code RecyclerView} that we have new items
     */
    public void setArticles(List<ArticleSummary> articles) {
        // The list is held by reference, not copied, so later changes by the caller show up here
        // after the next notify.
        mArticleSummaryList = articles;
        notifyDataSetChanged();
    }

    /**
     * Set to {@code true} if there is more data from the endpoint that can be loaded. Set to
     * {@code false} to hide the "loading more" item.
     */
    public void setHasMoreArticles(boolean hasMore) {
        // Read before any change, since the loading-more row always sits right after the articles.
        int loadingMorePosition = mArticleSummaryList.size();
        boolean hadNoMore = !mHasMoreArticles;
        // Only a real change of state sends an insert or remove, so calling twice with the same
        // value never notifies twice.
        if (hasMore && hadNoMore) {
            mHasMoreArticles = true;
            getAdapter().notifyItemRangeInserted(loadingMorePosition, 1); // Display next page spinner
        } else if (!hasMore && mHasMoreArticles) {
            // The removal is announced before the flag is cleared.
            getAdapter().notifyItemRemoved(loadingMorePosition); // Remove next page spinner
            mHasMoreArticles = false;
        }
    }

    //region Internal and Testing
    ArticleListController(Provider provider, Adapter<RecyclerView.ViewHolder> adapter) {
        super(adapter);
        mProvider = provider;
        setHasStableIds(true);
    }

    /**
     * Empty ViewHolder because we don't use any {@code findViewById} calls
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    //endregion

}
