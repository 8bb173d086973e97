/*
 * Tests DrmLicenseHelper against a local licence server. For each request the server logs the
 * method, the body and the X-Token, User-Agent and Content-Type headers, and it answers "LICENCE".
 * config builds a WidevineConfig with one real header, one null header and two prepare callbacks
 * that tag the outgoing message and the returned licence. The online test follows a key request
 * through the callbacks and the server. The offline test checks which inputs return null early and
 * that every other offline call fails inside Robolectric's MediaDrm, before any request.
 */
package com.bitmovin.player.core.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bitmovin.android.exoplayer2.C;
import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.drm.DrmInitData;
import com.bitmovin.android.exoplayer2.drm.DrmSession;
import com.bitmovin.android.exoplayer2.drm.ExoMediaDrm;
import com.bitmovin.android.exoplayer2.drm.FrameworkMediaDrm;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.core.diagnostics.WarningCallback;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrmLicenseHelperTest {
  private HttpServer server;
  private String licenseUrl;
  private final List<String> requests = new ArrayList<>();
  private final List<String> warnings = new ArrayList<>();
  /**
   * Stores each warning as "code: message"; the online test expects exactly one.
   */
  private final WarningCallback warningCallback = (code, message) -> warnings.add(code + ": " + message);

  @Before
  public void startLicenseServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/licence", exchange -> {
      // Logs one line per request; a header that is absent prints as null.
      requests.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
          + " " + exchange.getRequestHeaders().getFirst("X-Token") + " " + exchange.getRequestHeaders().getFirst("User-Agent")
          + " " + exchange.getRequestHeaders().getFirst("Content-Type"));
      byte[] body = "LICENCE".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    licenseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/licence";
  }

  @After
  public void stopLicenseServer() {
    server.stop(0);
  }

  /**
   * LinkedHashMap accepts the null value that Map.of would reject. The null X-Empty header has to
   * be skipped with a warning.
   */
  private WidevineConfig config() {
    Map<String, String> headers = new LinkedHashMap<>();
    headers.put("X-Token", "abc");
    headers.put("X-Empty", null);
    // The first callback rewrites the outgoing challenge and the second rewrites the licence the
    // server returns. Both work through UTF-8 text, so CHALLENGE becomes msg:CHALLENGE and LICENCE
    // becomes lic:LICENCE.
    return new WidevineConfig(licenseUrl, headers, null,
        message -> ("msg:" + new String(message, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8),
        license -> ("lic:" + new String(license, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8),
        false);
  }

  @Test
  public void widevineLicenceRequestGoesToTheLicenceUrlWithHeadersAndPrepareCallbacks() throws Exception {
    // The challenge becomes "msg:CHALLENGE" and is POSTed to licenseUrl. The server's "LICENCE"
    // then passes through the licence callback.
    byte[] license = DrmLicenseHelper.createLicenseCallback(config(), "test-agent", null, null, warningCallback)
        .executeKeyRequest(WidevineConfig.UUID, new ExoMediaDrm.KeyRequest("CHALLENGE".getBytes(StandardCharsets.UTF_8), ""));

    assertEquals("lic:LICENCE", new String(license, StandardCharsets.UTF_8));
    // One POST with the prepared body, X-Token abc, the given user agent and an octet-stream
    // content type; X-Empty was not sent.
    assertEquals(List.of("POST msg:CHALLENGE abc test-agent application/octet-stream"), requests);
    // The only warning is about the null header.
    assertEquals(List.of("General: One DRM http header is null and will be skipped."), warnings);
  }

  /**
   * Robolectric's MediaDrm has no DRM plug-in behind it: MediaDrm.openSession gives no session id, so
   * every offline licence call stops there, before any key request reaches the licence server.
   */
  @Test
  public void offlineLicenceCallsStopAtRobolectricsMediaDrmAndDownloadNeedsWidevineData() throws Exception {
    byte[] pssh = new byte[] {1, 2, 3};
    Format playReadyOnly = new Format.Builder()
        .setDrmInitData(new DrmInitData(new DrmInitData.SchemeData(C.PLAYREADY_UUID, "video/mp4", pssh))).build();
    Format widevine = new Format.Builder()
        .setDrmInitData(new DrmInitData(new DrmInitData.SchemeData(C.WIDEVINE_UUID, "video/mp4", pssh))).build();

    // A null format, a format without DRM data, and a PlayReady-only format all return null
    // without error, since a Widevine scheme is needed to go on.
    assertNull(DrmLicenseHelper.getKeyResponse(null, config(), "test-agent", warningCallback));
    assertNull(DrmLicenseHelper.getKeyResponse(new Format.Builder().build(), config(), "test-agent", warningCallback));
    assertNull(DrmLicenseHelper.getKeyResponse(playReadyOnly, config(), "test-agent", warningCallback));
    // Download, renewal ("restore"), release and the duration query all stop at the same place.
    for (ThrowingRunnable call : List.<ThrowingRunnable>of(
        () -> DrmLicenseHelper.getKeyResponse(widevine, config(), "test-agent", warningCallback),
        () -> DrmLicenseHelper.restoreLicense(pssh, config(), "test-agent", warningCallback),
        () -> DrmLicenseHelper.releaseLicense(pssh, config(), "test-agent", warningCallback),
        () -> DrmLicenseHelper.getLicenseDurations(pssh, "test-agent", licenseUrl))) {
      // Each call has to throw DrmSessionException.
      DrmSession.DrmSessionException e = assertThrows(DrmSession.DrmSessionException.class, call);
      // The cause's stack has to contain FrameworkMediaDrm.openSession, which shows the failure
      // came from opening the session and not from a later step.
      assertTrue(Arrays.stream(e.getCause().getStackTrace()).anyMatch(frame ->
          frame.getClassName().equals(FrameworkMediaDrm.class.getName()) && frame.getMethodName().equals("openSession")));
    }
    // None of the offline calls reached the licence server.
    assertEquals(List.of(), requests);
  }
}
