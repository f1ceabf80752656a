/*
 * Adapter logic for the home RecyclerView: one header row per entry in mCategories, plus at most
 * one summary row directly below the expanded category's header. The summary row exists only when
 * both mExpanded and mExpandedList are set. summaryPosition derives the row's place from the
 * category's index, so every header after it shifts down by one. Expanding and collapsing send
 * fine-grained insert, change and remove notices so the list can animate, while a new category
 * list resets the expansion with a full refresh.
 */
package com.salesforce.android.knowledge.ui.internal.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.knowledge.core.model.ArticleList;
import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.models.DataCategoryInfo;
import com.salesforce.android.knowledge.ui.internal.util.ListController;
import com.salesforce.android.service.common.utilities.functional.Optional;

import java.util.Collections;
import java.util.List;

/**
 * Rows of the home screen: one header per category and, under the expanded category, one row
 * with its articles (once its article list is known).
 */
class HomeListController extends ListController<RecyclerView.ViewHolder> {
    static final int TYPE_HEADER = 0;
    static final int TYPE_SUMMARY = 1;

    final LayoutInflater mInflater;
    final HomePresenter mPresenter;
    List<DataCategoryInfo> mCategories = Collections.emptyList();
    /**
     * Can be set while its article list is still null, and then no summary row is shown.
     */
    DataCategoryInfo mExpanded;
    ArticleList mExpandedList;

    private HomeListController(LayoutInflater inflater, HomePresenter presenter) {
        mInflater = inflater;
        mPresenter = presenter;
    }

    static HomeListController create(LayoutInflater inflater, HomePresenter presenter) {
        return new HomeListController(inflater, presenter);
    }

    /** Position of the summary row, or -1 when none is shown. */
    private int summaryPosition() {
        // Example: with categories A, B, C, B expanded and its list known, the summary row is at 1
        // + 1 = 2, so the rows are A, B, summary, C.
        return (mExpanded != null && mExpandedList != null) ? mCategories.indexOf(mExpanded) + 1 : -1;
    }

    /** Position of the category's header row. */
    Optional<Integer> positionOf(DataCategoryInfo category) {
        int index = mCategories.indexOf(category);
        if (index < 0) {
            return Optional.empty();
        }
        int summary = summaryPosition();
        // Headers at or after the summary row move down one: with the summary at 2, C (index 2) is
        // at row 3, while A and B keep their index.
        return Optional.of((summary >= 0 && summary <= index) ? index + 1 : index);
    }

    void setDataCategorySummaries(List<DataCategoryInfo> summaries) {
        mCategories = summaries;
        // The expansion is cleared, since the old expanded category may not be in the new list.
        mExpanded = null;
        mExpandedList = null;
        notifyDataSetChanged();
    }

    void expandCategory(DataCategoryInfo category, ArticleList list) {
        // The same category already shows a summary row: it is updated in place, or removed when
        // the new list is null.
        if (category == mExpanded && mExpandedList != null) {
            mExpandedList = list;
            if (list != null) {
                getAdapter().notifyItemChanged(summaryPosition());
            } else {
                getAdapter().notifyItemRemoved(mCategories.indexOf(category) + 1);
            }
            return;
        }
        // Any other expanded category is collapsed first (a no-op when none is expanded). With a
        // null list, the new category waits without a row until a later call brings one; that call
        // takes the path below and inserts it.
        collapseCategory(mExpanded);
        mExpanded = category;
        mExpandedList = list;
        if (list != null) {
            getAdapter().notifyItemInserted(summaryPosition());
        }
    }

    void collapseCategory(DataCategoryInfo category) {
        if (category == null || category != mExpanded) {
            return;
        }
        // Read before the fields are cleared, because summaryPosition returns -1 afterwards.
        int summary = summaryPosition();
        mExpanded = null;
        mExpandedList = null;
        if (summary >= 0) {
            getAdapter().notifyItemRemoved(summary);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row while a summary row is shown.
        return mCategories.size() + (summaryPosition() >= 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == summaryPosition() ? TYPE_SUMMARY : TYPE_HEADER;
    }

    private DataCategoryInfo categoryAt(int position) {
        int summary = summaryPosition();
        // Rows after the summary row map back one index: with the summary at 2, row 3 is
        // mCategories[2]. The summary position itself never reaches here because it has its own
        // view type.
        return mCategories.get((summary >= 0 && position > summary) ? position - 1 : position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Summary holders come only from TYPE_SUMMARY, which getItemViewType gives only at
        // summaryPosition.
        if (holder instanceof CategorySummaryViewHolder) {
            ((CategorySummaryViewHolder) holder).setArticleList(mExpanded, mExpandedList);
        } else {
            CategoryHeaderViewHolder header = (CategoryHeaderViewHolder) holder;
            header.setDataCategory(header.getContext(), categoryAt(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SUMMARY) {
            return CategorySummaryViewHolder.create(
                    mInflater.inflate(R.layout.knowledge_category_summary, parent, false), mInflater, mPresenter);
        }
        return CategoryHeaderViewHolder.create(
                mInflater.inflate(R.layout.knowledge_category_header, parent, false), mPresenter);
    }
}
