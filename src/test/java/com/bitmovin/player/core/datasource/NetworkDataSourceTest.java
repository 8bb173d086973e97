/*
 * Tests the HTTP data sources against a local JDK HttpServer. The server answers "/a" with a 302
 * redirect to "/b" and every other path with a body made of the path, a colon and the X-Test
 * request header. The handler logs each request path in arrival order in requests, and the data
 * sources' warning callbacks append to warnings. The first test checks that a scheme-less "//host"
 * URI falls back to http, follows the redirect and remembers it. The second checks that
 * NetworkConfig's request and response callbacks rewrite the URL, headers and body.
 */
package com.bitmovin.player.core.datasource;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.bitmovin.android.exoplayer2.upstream.DataSource;
import com.bitmovin.android.exoplayer2.upstream.DataSourceUtil;
import com.bitmovin.android.exoplayer2.upstream.DataSpec;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.network.HttpRequest;
import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.network.HttpResponse;
import com.bitmovin.player.api.network.NetworkConfig;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkDataSourceTest {
  private HttpServer server;
  private String host;
  private final List<String> requests = new ArrayList<>();
  private final List<String> warnings = new ArrayList<>();

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the OS pick a free port, so host is read back from the bound address after start
    // instead of being fixed.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      // The redirect test reads the last three entries of this log to tell whether "/a" was
      // requested a second time.
      requests.add(path);
      if (path.equals("/a")) {
        exchange.getResponseHeaders().add("Location", "/b");
        // A length of -1 sends no body; the client resolves the relative Location "/b" against the
        // request URI.
        exchange.sendResponseHeaders(302, -1);
      } else {
        // If the client sends no X-Test header, getFirst returns null, so the body becomes for
        // example "/b:null", which the redirect test expects.
        byte[] body = (path + ":" + exchange.getRequestHeaders().getFirst("X-Test")).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
      }
      exchange.close();
    });
    server.start();
    host = "127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  /**
   * Opens the source at uri, reads everything as UTF-8 and closes the source in finally, even if
   * open or read throws. The redirect test relies on this because it opens the same source twice.
   */
  private String read(DataSource dataSource, String uri) throws Exception {
    try {
      dataSource.open(new DataSpec(Uri.parse(uri)));
      return new String(DataSourceUtil.readToEnd(dataSource), StandardCharsets.UTF_8);
    } finally {
      dataSource.close();
    }
  }

  @Test
  public void networkPathFallsBackToHttpAndRedirectsAreFollowedAndRemembered() throws Exception {
    // The cast requires this factory's createDataSource to return a RedirectFollowingDataSource.
    // The callback stores each warning as "code: message", which is the form the assertion below
    // compares.
    RedirectFollowingDataSource dataSource = (RedirectFollowingDataSource) new DefaultHttpDataSourceFactory(
        "test", null, 2000, 2000, false, true, (code, message) -> warnings.add(code + ": " + message)).createDataSource();

    // The URI has no scheme and nothing on the port speaks https, so the source falls back to
    // http. It then gets the 302 and reads "/b" without an X-Test header, giving "/b:null".
    assertEquals("/b:null", read(dataSource, "//" + host + "/a"));
    assertEquals(List.of(SourceWarningCode.General + ": Network-path reference URI could not be reached over https, falling back to http."), warnings);
    // The redirect is stored under the http form of the original URI, mapping .../a to .../b.
    assertEquals(Uri.parse("http://" + host + "/b"), dataSource.getRedirectedUri(Uri.parse("http://" + host + "/a")));

    assertEquals("/b:null", read(dataSource, "http://" + host + "/a"));
    // The first read produced "/a" then "/b". The second read produced only "/b" because the
    // remembered redirect skipped the request to "/a".
    assertEquals(List.of("/a", "/b", "/b"), requests.subList(requests.size() - 3, requests.size()));
  }

  @Test
  public void preprocessCallbacksChangeRequestAndResponse() throws Exception {
    // Each entry records the request type, status and final URL that the response callback
    // received.
    List<String> seen = new ArrayList<>();
    NetworkConfig config = new NetworkConfig(
        (type, request) -> {
          // The headers are copied into a new map before X-Test is added. The URL is then
          // rewritten from "/orig" to "/changed", so the server sees "/changed" and answers
          // "/changed:yes".
          Map<String, String> headers = new HashMap<>(request.getHeaders());
          headers.put("X-Test", "yes");
          return CompletableFuture.completedFuture(new HttpRequest(request.getUrl().replace("/orig", "/changed"), headers, request.getBody(), request.getMethod()));
        },
        (type, response) -> {
          seen.add(type + " " + response.getStatus() + " " + response.getUrl());
          // The body is uppercased through UTF-8 text, turning "/changed:yes" into "/CHANGED:YES".
          byte[] body = new String(response.getBody(), StandardCharsets.UTF_8).toUpperCase().getBytes(StandardCharsets.UTF_8);
          return CompletableFuture.completedFuture(new HttpResponse(response.getRequest(), response.getUrl(), response.getStatus(), response.getHeaders(), body));
        });
    // Sources from this factory tag their requests as MediaVideo. The inner factory's warnings go
    // to the same list, which has to stay empty.
    RequestTypeDataSourceFactory factory = new RequestTypeDataSourceFactory(HttpRequestType.MediaVideo,
        new DefaultHttpDataSourceFactory("test", null, (code, message) -> warnings.add(message)), config, (code, message) -> warnings.add(message));

    assertEquals("/CHANGED:YES", read(factory.createDataSource(), "http://" + host + "/orig"));
    // The response callback ran exactly once, with the MediaVideo type, status 200 and the
    // rewritten URL.
    assertEquals(List.of("MediaVideo 200 http://" + host + "/changed"), seen);
    // Progressive media is only preprocessed on the way out
    assertEquals("/changed:yes", read(factory.createDataSourceFor(HttpRequestType.MediaProgressive), "http://" + host + "/orig"));
    // Sources of the factory that setting default properties returns are preprocessed too
    assertEquals("/CHANGED:YES", read(factory.setDefaultRequestProperties(Map.of()).createDataSource(), "http://" + host + "/orig"));
    // None of the three reads reported a warning through either factory.
    assertEquals(List.of(), warnings);
  }
}
