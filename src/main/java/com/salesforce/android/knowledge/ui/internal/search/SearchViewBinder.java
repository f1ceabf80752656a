/*
 * Inflates the search layout and binds it to a SearchPresenter that outlives it: the presenter
 * owns the term, the results and the content code, and this binder only displays them. Each
 * onCreateView first puts the presenter's term back into the field and only then attaches the text
 * watcher. It then registers itself through onViewCreated, which pushes the current state to
 * showContent straight away. Every edit goes back to the presenter as a new term.
 */
package com.salesforce.android.knowledge.ui.internal.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.knowledge.core.model.ArticleSummary;
import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.ViewBinder;
import com.salesforce.android.knowledge.ui.internal.articlelist.ArticleListController;

import java.util.List;

/** The search screen's views: the search field, the results in article rows, the empty and error messages. */
public class SearchViewBinder extends ViewBinder {
    final SearchPresenter mPresenter;
    /**
     * Created once per binder and reused when the view is recreated; its adapter is set on each
     * new RecyclerView.
     */
    final ArticleListController mListController;
    private View mRootView;
    private RecyclerView mResults;
    private View mEmptyMessage;
    private View mErrorMessage;

    public SearchViewBinder(SearchPresenter presenter) {
        mPresenter = presenter;
        mListController = new ArticleListController(presenter);
    }

    Context getContext() {
        // Valid only after onCreateView has run, because mRootView is null before then.
        return mRootView.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the host adds the view to its container itself.
        mRootView = inflater.inflate(R.layout.knowledge_fragment_search, container, false);
        mResults = mRootView.findViewById(R.id.knowledge_search_results);
        mEmptyMessage = mRootView.findViewById(R.id.knowledge_search_empty);
        mErrorMessage = mRootView.findViewById(R.id.knowledge_error);
        mResults.setLayoutManager(new LinearLayoutManager(mRootView.getContext()));
        mResults.setAdapter(mListController.getAdapter());
        EditText searchField = mRootView.findViewById(R.id.knowledge_search_field);
        // The term is shown again when back returns here, before changes are listened to
        searchField.setText(mPresenter.mSearchTerm);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, deletions included, starts or clears a search; typing "abc" makes
                // three calls, of which the last two search.
                mPresenter.onSearchTermChanged(s.toString());
            }
        });
        // Must come after the views are found, because it calls showContent straight away.
        mPresenter.onViewCreated(this);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // Only detaches from the presenter, which keeps its state for the next onCreateView.
        mPresenter.onViewDestroyed();
    }

    /** As the article list's: 1 articles, 2 none match, 3 error. */
    void showContent(List<ArticleSummary> articles, int content) {
        // The list is updated even while hidden, so it already holds the current articles when it
        // becomes visible.
        mListController.setArticles(articles);
        // INVISIBLE rather than GONE keeps the results list's space in the layout while a message
        // is shown.
        mResults.setVisibility(content == 1 ? View.VISIBLE : View.INVISIBLE);
        mEmptyMessage.setVisibility(content == 2 ? View.VISIBLE : View.GONE);
        mErrorMessage.setVisibility(content == 3 ? View.VISIBLE : View.GONE);
    }
}
