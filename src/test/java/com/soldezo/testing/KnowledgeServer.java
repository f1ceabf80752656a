/*
 * Serves canned knowledge API responses over HTTPS on localhost port 8443. The constructor loads a
 * certificate from the test resources, makes the JVM trust it through the trust-store system
 * properties, starts MockWebServer with this object as its dispatcher, and fills the route table.
 * dispatch looks up each request's path in that table and answers 404 for unknown paths and for
 * any Accept-Language other than exactly en-US. Tests can replace a route with route, drain what
 * was asked with takeRequests, and pump the Robolectric main looper with await while background
 * work finishes. The port is fixed, so each instance must be closed before the next one starts.
 */
package com.soldezo.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Test helper: a knowledge community on this machine (HTTPS, as the knowledge client allows TLS
 * only, with a localhost certificate the JVM is told to trust), at the app's knowledge_community_url
 * setting (https://localhost:8443/). Paths are answered from a table;
 * only the en-US locale is served, other Accept-Language values get 404.
 */
public class KnowledgeServer extends Dispatcher {
  /**
   * The prefix of every routed path; takeRequests strips it from what it reports.
   */
  public static final String API = "/services/data/v38.0/support/";
  /**
   * The group listing: one group, Topics, with one top category whose only child is Sending.
   */
  public static final String GROUPS = "{\"categoryGroups\":[{\"name\":\"Topics\",\"label\":\"Topics\",\"topCategories\":"
      + "[{\"name\":\"Soldezo\",\"label\":\"Soldezo\",\"childCategories\":[{\"name\":\"Sending\",\"label\":\"Sending money\"}]}]}]}";
  /**
   * The top category's children: Sending, which has the grandchild Fees, and Account.
   */
  public static final String CATEGORIES = "{\"name\":\"Soldezo\",\"label\":\"Soldezo\",\"childCategories\":["
      + "{\"name\":\"Sending\",\"label\":\"Sending money\",\"childCategories\":[{\"name\":\"Fees\",\"label\":\"Fees\"}]},"
      + "{\"name\":\"Account\",\"label\":\"Your account\"}]}";
  public static final String ARTICLES = "{\"articles\":[{\"id\":\"ka1\",\"articleNumber\":\"0001\",\"title\":\"How to send money\","
      + "\"summary\":\"Steps\",\"urlName\":\"send-money\",\"viewScore\":90.5,\"lastPublishedDate\":\"2020-01-02T03:04:05Z\"}]}";

  /**
   * ka1's rich-text body links to ka2 by a relative path.
   */
  public static final String ARTICLE_KA1 = "{\"id\":\"ka1\",\"title\":\"How to send money\",\"createdBy\":{\"id\":\"u1\"},"
      + "\"lastModifiedBy\":{\"id\":\"u1\"},\"layoutItems\":[{\"label\":\"Body\",\"name\":\"Body__c\",\"type\":\"RICH_TEXT_AREA\","
      + "\"value\":\"<p>See <a href=\\\"/articles/ka2\\\">fees</a></p>\"}]}";
  /**
   * ka2's title holds & and its summary holds <, so the page checks can test HTML escaping.
   */
  public static final String ARTICLE_KA2 = "{\"id\":\"ka2\",\"title\":\"Fees & limits\",\"createdBy\":{\"id\":\"u1\"},"
      + "\"lastModifiedBy\":{\"id\":\"u1\"},\"layoutItems\":[{\"label\":\"Summary\",\"name\":\"Summary\",\"type\":\"TEXT\",\"value\":\"1 < 2\"}]}";

  public final MockWebServer server = new MockWebServer();
  /**
   * Keys are full encoded paths including API; calling route again for the same path replaces the
   * earlier response.
   */
  public final Map<String, MockResponse> routes = new HashMap<>();

  public KnowledgeServer() throws Exception {
    HeldCertificate certificate;
    try (InputStream pem = KnowledgeServer.class.getResourceAsStream("/knowledge/localhost.pem")) {
      // HeldCertificate.decode needs both the certificate and its private key in the PEM text to
      // serve TLS.
      certificate = HeldCertificate.decode(new String(pem.readAllBytes(), StandardCharsets.US_ASCII));
    }
    // Trust is set up before start, so clients built afterwards accept this certificate.
    trust(certificate);
    // The second argument, false, means connections are not tunnelled through a proxy.
    server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
    server.setDispatcher(this);
    // The fixed port must match the community URL the tests configure; binding fails if an earlier
    // instance was not closed.
    server.start(InetAddress.getByName("localhost"), 8443);
    route("dataCategoryGroups", 200, GROUPS);
    route("dataCategoryGroups/Topics/dataCategories/Soldezo", 200, CATEGORIES);
    route("knowledgeArticles", 200, ARTICLES);
    route("knowledgeArticles/ka1", 200, ARTICLE_KA1);
    route("knowledgeArticles/ka2", 200, ARTICLE_KA2);
  }

  private static void trust(HeldCertificate certificate) throws Exception {
    KeyStore store = KeyStore.getInstance("PKCS12");
    // Loading with null input creates an empty store.
    store.load(null, null);
    store.setCertificateEntry("localhost", certificate.certificate());
    // The store is written to a temporary file because the trustStore property names a file path.
    File file = File.createTempFile("knowledge-trust", ".p12");
    file.deleteOnExit();
    try (OutputStream out = new FileOutputStream(file)) {
      store.store(out, "test".toCharArray());
    }
    // These are process-wide properties, so they affect every SSL client that reads them
    // afterwards in this JVM.
    System.setProperty("javax.net.ssl.trustStore", file.getPath());
    System.setProperty("javax.net.ssl.trustStorePassword", "test");
    System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
  }

  public String communityUrl() {
    return "https://localhost:" + server.getPort() + "/";
  }

  /** Answers the API path (after .../support/) with the status and body. */
  public void route(String path, int code, String body) {
    // Builds one MockResponse per route; dispatch hands back that same object each time the path
    // is requested.
    routes.put(API + path, new MockResponse().setResponseCode(code).setBody(body));
  }

  @Override
  public MockResponse dispatch(RecordedRequest request) {
    // The lookup uses the encoded path only, so the query is ignored and knowledgeArticles serves
    // browse and search alike.
    MockResponse response = routes.get(request.getRequestUrl().encodedPath());
    // A fr request gets a 404 here, which makes the client fall back to en-US, as the tests'
    // request pairs show.
    if (response == null || !"en-US".equals(request.getHeader("Accept-Language"))) {
      return new MockResponse().setResponseCode(404);
    }
    return response;
  }

  /** Takes the requests made so far, in order, as "path?query". */
  public String takeRequests() throws InterruptedException {
    StringBuilder out = new StringBuilder();
    RecordedRequest request;
    // With a zero timeout, takeRequest returns null as soon as no request is waiting, which ends
    // the loop.
    while ((request = server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS)) != null) {
      // Each line is the path without API, a ?, the query, a space and the Accept-Language value.
      // A request with no query prints null after the ?.
      out.append(request.getRequestUrl().encodedPath().replace(API, "")).append('?')
          .append(request.getRequestUrl().query()).append(' ').append(request.getHeader("Accept-Language")).append('\n');
    }
    return out.toString();
  }

  public void close() throws IOException {
    server.shutdown();
  }

  /** Idles the main looper until the condition holds (10 s at most). */
  public static void await(BooleanSupplier done) throws InterruptedException {
    // The deadline counts from the call; a condition that already holds returns without idling at
    // all.
    long end = System.currentTimeMillis() + 10_000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        // Throwing AssertionError makes a wait that never ends fail the test.
        throw new AssertionError("Timed out");
      }
      // Idling runs the main-thread callbacks that background work has posted, which most of the
      // awaited conditions depend on.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(5);
    }
  }
}
