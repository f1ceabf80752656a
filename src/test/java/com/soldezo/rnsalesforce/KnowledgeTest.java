/*
 * Tests the knowledge bridge module's browse and search promises against the local community. The
 * client is set up for French, so each request is first sent in fr, gets a 404, and is sent again
 * in en-US; takeRequests shows that pair for every step. Browsing the root asks for the category
 * groups, then the top category's children, then its articles; browsing a named category asks only
 * for articles. A one-character search sends nothing, and offline browse and search answer from
 * earlier results. Each failed step rejects with its own code, and so does a client that could not
 * be created.
 */
package com.soldezo.rnsalesforce;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.salesforce.android.knowledge.core.KnowledgeConfiguration;
import com.salesforce.android.knowledge.core.KnowledgeCore;
import com.salesforce.android.knowledge.ui.R;
import com.salesforce.android.knowledge.ui.internal.client.KnowledgeActivity;
import com.soldezo.testing.KnowledgeServer;
import com.salesforce.android.service.common.utilities.control.BasicAsync;
import com.soldezo.testing.RecordingPromise;

import java.io.IOException;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SalesforceKnowledge module over the knowledge core, against a community on this machine. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private KnowledgeServer community;
  private Knowledge module;

  @Before
  public void setUp() throws Exception {
    community = new KnowledgeServer();
    // French first: the community serves en-US only, so every request falls back to it.
    KnowledgeConfiguration configuration = KnowledgeConfiguration.builder(community.communityUrl())
        .initialLocale(Locale.FRENCH).build();
    // The module takes the client as an async value, so the last test can pass in one that has
    // already failed.
    module = new Knowledge(new ReactApplicationContext(context), KnowledgeCore.configure(configuration).createClient(context));
  }

  @After
  public void tearDown() throws Exception {
    community.close();
  }

  private RecordingPromise browse(String category) throws InterruptedException {
    RecordingPromise promise = new RecordingPromise();
    module.browse(category, promise);
    // The promise settles from background work; await idles the main looper until it does, for 10
    // s at most.
    KnowledgeServer.await(() -> promise.settled);
    return promise;
  }

  private RecordingPromise search(String term) throws InterruptedException {
    RecordingPromise promise = new RecordingPromise();
    module.search(term, promise);
    KnowledgeServer.await(() -> promise.settled);
    return promise;
  }

  /**
   * This is the one article KnowledgeServer.ARTICLES returns, cut down to id, title, summary and
   * urlName; articleNumber, viewScore and the date are dropped.
   */
  private static final String ARTICLE = "{summary=Steps, urlName=send-money, id=ka1, title=How to send money}";
  /**
   * Root browse lists the top category's children, Sending and Account, with their labels as
   * titles; the grandchild Fees is not listed.
   */
  private static final String ROOT = "{categories=[{id=Sending, title=Sending money}, {id=Account, title=Your account}], articles=["
      + ARTICLE + "]}";
  /**
   * Browse asks for up to 100 articles below the category, ordered by view score, highest first.
   */
  private static final String BROWSE_QUERY = "&queryMethod=BELOW&sort=ViewScore&order=DESC&pageSize=100&pageNumber=1";

  @Test
  public void browseRootGivesChildCategoriesAndArticlesAndACategoryItsArticles() throws Exception {
    // A null category means the root.
    assertEquals(ROOT, browse(null).value.toString());
    // Each endpoint is hit twice, fr then en-US, because the server answers only en-US.
    assertEquals("dataCategoryGroups?sObjectName=KnowledgeArticleVersion&topCategoriesOnly=false fr\n"
        + "dataCategoryGroups?sObjectName=KnowledgeArticleVersion&topCategoriesOnly=false en-US\n"
        + "dataCategoryGroups/Topics/dataCategories/Soldezo?sObjectName=KnowledgeArticleVersion fr\n"
        + "dataCategoryGroups/Topics/dataCategories/Soldezo?sObjectName=KnowledgeArticleVersion en-US\n"
        + "knowledgeArticles?categories={\"Topics\":\"Soldezo\"}" + BROWSE_QUERY + " fr\n"
        + "knowledgeArticles?categories={\"Topics\":\"Soldezo\"}" + BROWSE_QUERY + " en-US\n", community.takeRequests());

    // A named category gives no child categories here, only its articles, and costs one fr/en-US
    // pair of article requests.
    assertEquals("{categories=[], articles=[" + ARTICLE + "]}", browse("Sending").value.toString());
    assertEquals("knowledgeArticles?categories={\"Topics\":\"Sending\"}" + BROWSE_QUERY + " fr\n"
        + "knowledgeArticles?categories={\"Topics\":\"Sending\"}" + BROWSE_QUERY + " en-US\n", community.takeRequests());
  }

  @Test
  public void searchNeedsTwoCharactersAndOfflineBrowseAndSearchAnswerFromTheCache() throws Exception {
    // A one-character term resolves to an empty list without sending any request.
    assertEquals("{articles=[]}", search("s").value.toString());
    assertEquals("", community.takeRequests());
    assertEquals("{articles=[" + ARTICLE + "]}", search("send").value.toString());
    assertEquals("knowledgeArticles?q=send&pageSize=20&pageNumber=1 fr\nknowledgeArticles?q=send&pageSize=20&pageNumber=1 en-US\n",
        community.takeRequests());
    // One online root browse fills the cache for the offline checks; the requests it made are then
    // discarded.
    browse(null);
    community.takeRequests();

    // A null active network makes the device count as offline.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    // money was never searched online, yet ka1 is still returned, and no request reaches the
    // server.
    assertEquals("{articles=[" + ARTICLE + "]}", search("money").value.toString());
    assertEquals(ROOT, browse(null).value.toString());
    assertEquals("", community.takeRequests());
  }

  @Test
  public void offlineWithNothingCachedBrowseAndSearchRejectAndTheHomeShowsNoConnection() throws Exception {
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    // Offline with nothing cached, both calls reject rather than resolve with empty results.
    assertEquals("E_BROWSE_NOT_AVAILABLE_NO_ARTICLES", browse("Sending").code);
    assertEquals("E_SEARCH_NOT_AVAILABLE_NO_ARTICLES", search("send").code);
    // The knowledge UI's home screen must show its network-error view while offline.
    KnowledgeActivity activity = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
    KnowledgeServer.await(() -> activity.findViewById(R.id.knowledge_network_error) != null
        && activity.findViewById(R.id.knowledge_network_error).getVisibility() == View.VISIBLE);
  }

  @Test
  public void eachFailedStepRejectsWithItsCode() throws Exception {
    // With only the article step failing, browse of a named category and search both reject with
    // the articles code.
    community.route("knowledgeArticles", 500, "");
    assertEquals("E_BROWSE_NOT_AVAILABLE_NO_ARTICLES", browse("Sending").code);
    assertEquals("E_SEARCH_NOT_AVAILABLE_NO_ARTICLES", search("send").code);
    // Each new route breaks one step earlier, so root browse now fails at the category step.
    community.route("dataCategoryGroups/Topics/dataCategories/Soldezo", 500, "");
    assertEquals("E_BROWSE_NOT_AVAILABLE_NO_CATEGORIES", browse(null).code);
    // With the group list failing too, root browse fails at its first step; a 503 counts as a
    // failure just as a 500 does.
    community.route("dataCategoryGroups", 503, "");
    assertEquals("E_BROWSE_NOT_AVAILABLE_NO_CATEGORY_GROUP", browse(null).code);

    // A client that could not be created rejects too.
    module = new Knowledge(new ReactApplicationContext(context), BasicAsync.error(new IOException("no client")));
    // With no client, even root browse rejects with the articles code, not a category code.
    assertEquals("E_BROWSE_NOT_AVAILABLE_NO_ARTICLES", browse(null).code);
    assertEquals("E_SEARCH_NOT_AVAILABLE_NO_ARTICLES", search("send").code);
  }
}
