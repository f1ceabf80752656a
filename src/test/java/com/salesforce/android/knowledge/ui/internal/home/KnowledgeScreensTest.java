/*
 * Runs the help-article screens against a local KnowledgeServer whose dispatch is extended.
 * Requests carrying a categories parameter are answered by articles, others by the server's own
 * routes, and one route gives the three child categories. setUp starts the activity and waits for
 * the category list and the presenter's three article-list entries. The tests then click, scroll
 * and navigate while await polls for each result. Visible view holders are found through list,
 * which lays the screen out first.
 */
package com.salesforce.android.knowledge.ui.internal.home;

import static com.soldezo.testing.KnowledgeServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.client.KnowledgeActivity;
import com.salesforce.android.knowledge.ui.internal.models.DataCategoryInfo;
import com.soldezo.testing.KnowledgeServer;

import java.util.ArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen and the article-list screen, and the article and search screens they open, started by their activity against a community on this machine. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeScreensTest {
  private KnowledgeServer community;
  private KnowledgeActivity activity;
  /**
   * The presenter is taken from the first header's view holder, so tests can read and drive its
   * state directly.
   */
  private HomePresenterImpl home;

  /** Sending pages 10 + 2 articles (3 on the home screen), Empty has none, Broken fails; a search gets the server's one. */
  private static MockResponse articles(RecordedRequest request) {
    String category = request.getRequestUrl().queryParameter("categories");
    int size = Integer.parseInt(request.getRequestUrl().queryParameter("pageSize"));
    int page = Integer.parseInt(request.getRequestUrl().queryParameter("pageNumber"));
    // Broken fails before any page is built, which gives the error state.
    if (category.contains("Broken")) {
      return new MockResponse().setResponseCode(500);
    }
    // Page 1 is always full and later pages hold two, so with pageSize 10 page 1 gives articles 1
    // to 10 and page 2 gives 11 and 12.
    int count = category.contains("Empty") ? 0 : page == 1 ? size : 2;
    StringBuilder body = new StringBuilder("{\"articles\":[");
    for (int i = 1; i <= count; i++) {
      // Numbers continue across pages: on page 2 with size 10, item 1 is (2-1)*10+1 = 11.
      int n = (page - 1) * size + i;
      body.append(i > 1 ? "," : "").append("{\"id\":\"ka").append(n).append("\",\"articleNumber\":\"").append(n)
          .append("\",\"title\":\"Article ").append(n).append("\",\"summary\":\"About ").append(n).append("\",\"urlName\":\"a")
          .append(n).append("\",\"lastPublishedDate\":\"2020-01-02T03:04:05Z\"}");
    }
    // nextPageUrl appears only on a full page, so page 2 with its two articles ends the list.
    body.append("]").append(count == size ? ",\"nextPageUrl\":\"next\"}" : "}");
    return new MockResponse().setBody(body.toString());
  }

  @Before
  public void setUp() throws Exception {
    community = new KnowledgeServer() {
      @Override
      public MockResponse dispatch(RecordedRequest request) {
        return request.getRequestUrl().queryParameter("categories") != null ? articles(request) : super.dispatch(request);
      }
    };
    // Sending, Empty and Broken come in this order and sit at list positions 0, 1 and 2 while none
    // is expanded.
    community.route("dataCategoryGroups/Topics/dataCategories/Soldezo", 200, "{\"name\":\"Soldezo\",\"childCategories\":["
        + "{\"name\":\"Sending\",\"label\":\"Sending money\"},{\"name\":\"Empty\",\"label\":\"Empty\"},{\"name\":\"Broken\",\"label\":\"Broken\"}]}");
    activity = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
    // The list must exist and be visible before its header holders can be looked up.
    await(() -> activity.findViewById(R.id.knowledge_category_list) != null && list(R.id.knowledge_category_list).getVisibility() == View.VISIBLE);
    home = (HomePresenterImpl) header(0).mPresenter;
    // Waits until the presenter holds three entries, so the home screen's article requests are
    // done before a test starts.
    await(() -> home.mArticleListMap.size() == 3);
  }

  @After
  public void tearDown() throws Exception {
    community.close();
  }

  private RecyclerView list(int id) {
    View root = activity.findViewById(R.id.knowledge_screen_container);
    // Measuring and laying out the root at 480 by 800 gives the RecyclerView a size, so it binds
    // view holders that findViewHolderForAdapterPosition can return; this repeats on each call
    // since the screen changes between lookups.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    return activity.findViewById(id);
  }

  private CategoryHeaderViewHolder header(int position) {
    return (CategoryHeaderViewHolder) list(R.id.knowledge_category_list).findViewHolderForAdapterPosition(position);
  }

  private int visible(int id) {
    return activity.findViewById(id).getVisibility();
  }

  @Test
  public void homeShowsCategoriesATapExpandsOneWithItsArticlesAndShowMoreOpensTheArticleList() throws Exception {
    // Three headers and no summary row while nothing is expanded.
    assertEquals(3, list(R.id.knowledge_category_list).getAdapter().getItemCount());
    assertEquals("Empty", header(1).mCategoryName.getText().toString());
    // Expanding Sending inserts its summary row at position 1, holding the three articles the home
    // page asked for.
    header(0).itemView.performClick();
    CategorySummaryViewHolder summary = (CategorySummaryViewHolder) list(R.id.knowledge_category_list).findViewHolderForAdapterPosition(1);
    LinearLayout articles = summary.mArticleSummaryListContainer;
    assertEquals(3, articles.getChildCount());
    assertEquals("Article 2", ((TextView) articles.getChildAt(1).findViewById(R.id.knowledge_article_item_title)).getText().toString());
    assertEquals(activity.getString(R.string.knowledge_home_expanded), header(0).mDropDownIcon.getContentDescription());

    header(2).itemView.performClick(); // Empty: the summary moves under it and shows the empty state
    summary = (CategorySummaryViewHolder) list(R.id.knowledge_category_list).findViewHolderForAdapterPosition(2);
    assertEquals(View.VISIBLE, summary.mCategoryIsEmpty.getVisibility());
    // An empty category hides its show-more button.
    assertEquals(View.GONE, summary.mShowMoreButtonContainer.getVisibility());
    // Expanding Sending again puts the summary back at position 1, whose show-more opens the
    // article list for it.
    header(0).itemView.performClick();
    ((CategorySummaryViewHolder) list(R.id.knowledge_category_list).findViewHolderForAdapterPosition(1)).mShowMoreButtonContainer.performClick();

    await(() -> activity.findViewById(R.id.knowledge_article_list_body) != null);
    Toolbar toolbar = activity.findViewById(R.id.knowledge_article_list_toolbar);
    // The article list's toolbar back button is labelled as going back home.
    assertEquals(activity.getString(R.string.knowledge_back_to_home), toolbar.getNavigationContentDescription());
  }

  @Test
  public void aCategoryExpandedBeforeItsArticlesArriveShowsThemWhenTheyDo() throws Exception {
    // Dropping Sending's entry leaves the expanded header with no articles to show, so no summary
    // row appears.
    DataCategoryInfo sending = home.mDataCategories.get(0);
    home.mArticleListMap.remove(sending);
    header(0).itemView.performClick();
    assertEquals(3, list(R.id.knowledge_category_list).getAdapter().getItemCount()); // no articles yet
    // Starting the presenter's handler for Sending by hand loads its articles; once they land, the
    // summary row appears, making four items.
    home.new ArticleListHandler(sending).onCreate();
    await(() -> list(R.id.knowledge_category_list).getAdapter().getItemCount() == 4);
    CategorySummaryViewHolder summary = (CategorySummaryViewHolder) list(R.id.knowledge_category_list).findViewHolderForAdapterPosition(1);
    assertEquals(3, summary.mArticleSummaryListContainer.getChildCount());
  }

  @Test
  public void articleListPagesInMoreArticlesAtTheBottomAndShowsThemAgainAfterAnArticle() throws Exception {
    // Opens Sending's article list straight from the presenter.
    home.onShowMore(home.mDataCategories.get(0));
    await(() -> list(R.id.knowledge_article_list_body).getAdapter().getItemCount() == 11); // 10 and the loading row
    // Scrolling far past the end reaches the loading row, which asks for page 2.
    list(R.id.knowledge_article_list_body).scrollBy(0, 5000);
    await(() -> list(R.id.knowledge_article_list_body).getAdapter().getItemCount() == 12); // page 2 holds the last 2
    assertEquals(View.VISIBLE, visible(R.id.knowledge_article_list_body));
    // takeRequests shows the second page was requested with size 10.
    assertTrue(community.takeRequests().contains("pageSize=10&pageNumber=2"));

    list(R.id.knowledge_article_list_body).scrollBy(0, 5000);
    // Position 11 is now article 12, the last one, since the loading row went away when page 2 had
    // no next page.
    list(R.id.knowledge_article_list_body).findViewHolderForAdapterPosition(11).itemView.performClick();
    await(() -> activity.findViewById(R.id.knowledge_article_detail_web_view) != null);
    activity.onBackPressed(); // the list again, with both pages, scrolled back to the bottom
    await(() -> list(R.id.knowledge_article_list_body).findViewHolderForAdapterPosition(11) != null);
    assertEquals(12, list(R.id.knowledge_article_list_body).getAdapter().getItemCount());
  }

  @Test
  public void articleListShowsTheEmptyStateAndTheErrorStateAndBackReturnsHome() throws Exception {
    DataCategoryInfo empty = home.mDataCategories.get(1);
    // The navigator opens the Empty category's list without going through the home rows.
    home.mUIClient.getNavigator().launchArticleList(empty);
    await(() -> visible(R.id.knowledge_empty_category) == View.VISIBLE);
    // The empty state replaces the list body, which is made invisible rather than gone.
    assertEquals(View.INVISIBLE, visible(R.id.knowledge_article_list_body));

    activity.onBackPressed();
    await(() -> visible(R.id.knowledge_category_list) == View.VISIBLE);
    home.mUIClient.getNavigator().launchArticleList(home.mDataCategories.get(2));
    await(() -> visible(R.id.knowledge_error) == View.VISIBLE);
    // In the error state, the empty-state view stays gone.
    assertEquals(View.GONE, visible(R.id.knowledge_empty_category));

    // The first back returns home and the second leaves the activity.
    activity.onBackPressed();
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void tappingAnArticleShowsItsPageAndTheToolbarGoesBack() throws Exception {
    // Expands Sending so its first article row, Article 1, can be tapped.
    header(0).itemView.performClick();
    ((CategorySummaryViewHolder) list(R.id.knowledge_category_list).findViewHolderForAdapterPosition(1)).mArticleSummaryListContainer.getChildAt(0).performClick();
    WebView page = activity.findViewById(R.id.knowledge_article_detail_web_view);
    await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null); // Article 1 is ka1
    assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>How to send money</h1>"));

    Toolbar toolbar = activity.findViewById(R.id.knowledge_article_detail_toolbar);
    ArrayList<View> back = new ArrayList<>();
    // The back button is found by its content description, since it has no text.
    toolbar.findViewsWithText(back, activity.getString(R.string.knowledge_back_to_home), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
    back.get(0).performClick();
    await(() -> visible(R.id.knowledge_category_list) == View.VISIBLE);
  }

  @Test
  public void searchListsTheMatchingArticlesAndOpensOne() throws Exception {
    activity.findViewById(R.id.knowledge_home_search).performClick();
    ((EditText) activity.findViewById(R.id.knowledge_search_field)).setText("send");
    await(() -> list(R.id.knowledge_search_results).findViewHolderForAdapterPosition(0) != null);
    // The search asks for 20 results of page 1 with the typed query.
    assertTrue(community.takeRequests().contains("knowledgeArticles?q=send&pageSize=20&pageNumber=1"));
    View result = list(R.id.knowledge_search_results).findViewHolderForAdapterPosition(0).itemView;
    assertEquals("How to send money", ((TextView) result.findViewById(R.id.knowledge_article_item_title)).getText().toString());

    result.performClick();
    WebView page = activity.findViewById(R.id.knowledge_article_detail_web_view);
    await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
    assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h1>How to send money</h1>"));
  }
}
