package com.bitmovin.player.core.media;

import android.util.Pair;

import com.bitmovin.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.bitmovin.android.exoplayer2.drm.f0_2;
import com.bitmovin.android.exoplayer2.drm.g0_2;
import com.bitmovin.android.exoplayer2.drm.k_2;
import com.bitmovin.android.exoplayer2.drm.n0_2;
import com.bitmovin.android.exoplayer2.drm.r_2;
import com.bitmovin.android.exoplayer2.o1_2;
import com.bitmovin.android.exoplayer2.upstream.s_2;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.api.drm.PrepareLicenseCallback;
import com.bitmovin.player.api.drm.PrepareMessageCallback;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.network.NetworkConfig;
import com.bitmovin.player.core.datasource.CallbackDataSourceFactory;
import com.bitmovin.player.core.datasource.MetricsHttpDataSource;
import com.bitmovin.player.core.datasource.RequestTypeDataSourceFactory;
import com.bitmovin.player.core.diagnostics.WarningCallback;
import com.bitmovin.player.core.drm2.LicenseCallback;

import java.util.Map;

/**
 * Static-only helper; each public call builds its own session objects and keeps no state between
 * calls.
 */
public final class DrmLicenseHelper {

  private static final ye.a_2 LOG = ye.b_2.i(DrmLicenseHelper.class);
  public static String releaseFailedMessage = "Releasing the DRM license failed. Please check if the DRM server is properly configured to support releasing acquired licenses";

  private DrmLicenseHelper() {
  }

  /**
   * Returns null when the format is null, carries no v data, or has no matching scheme entry; a
   * session manager is built only after these checks pass.
   */
  public static byte[] getKeyResponse(o1_2 format, DrmConfig drmConfig, String userAgent, WarningCallback warnings) {
    if (format == null || format.v == null) {
      return null;
    }

    k_2 drmInit = format.v;
    k_2.b_2 initData = findSchemeData(drmInit);
    if (initData == null) {
      return null;
    }

    n0_2 drmSession = createSessionManager(drmConfig, userAgent, warnings);
    return drmSession.i(format);
  }

  public static void restoreLicense(byte[] drmData, DrmConfig drmConfig, String userAgent, WarningCallback warnings) {
    n0_2 sessionManager = createSessionManager(drmConfig, userAgent, warnings);
    sessionManager.u(drmData);
  }

  public static void releaseLicense(byte[] drmData, DrmConfig drmConfig, String userAgent, WarningCallback warnings) {
    n0_2 sessionManager = createSessionManager(drmConfig, userAgent, warnings);
    sessionManager.s(drmData);
  }

  /**
   * Scans entries in index order and returns the first one accepted by d(); null if none match.
   */
  private static k_2.b_2 findSchemeData(k_2 drmInit) {
    for (int i = 0; i < drmInit.k; i++) {
      k_2.b_2 initData = drmInit.e(i);
      if (initData.d(com.bitmovin.android.exoplayer2.k_2.d)) {
        return initData;
      }
    }
    return null;
  }

  /**
   * No transfer listener or network config is passed, so offline license calls report no transfer
   * metrics.
   */
  private static n0_2 createSessionManager(DrmConfig drmConfig, String userAgent, WarningCallback warnings) {
    g0_2 licenseCallback = createLicenseCallback(drmConfig, userAgent, null, null, warnings);
    DefaultDrmSessionManager.b_2 builder = new DefaultDrmSessionManager.b_2();
    DefaultDrmSessionManager widevineSessionManager = builder.f(drmConfig.getUuid(), f0_2.d)
        .a(licenseCallback);
    return new n0_2(widevineSessionManager, new r_2.a_2());
  }

  /**
   * warnings is only called when a header has a null key or value; such headers are skipped, the
   * rest are set on every key request.
   */
  public static g0_2 createLicenseCallback(DrmConfig drmConfig, String userAgent, MetricsHttpDataSource.TransferEndListener transferListener, NetworkConfig networkConfig, WarningCallback warnings) {
    CallbackDataSourceFactory callbackFactory = new CallbackDataSourceFactory(HttpRequestType.DrmLicenseWidevine, new s_2.b_2().c(userAgent), transferListener);
    RequestTypeDataSourceFactory typeFactory = new RequestTypeDataSourceFactory(HttpRequestType.DrmLicenseWidevine, callbackFactory, networkConfig, warnings);
    LicenseCallback drmCallback = new LicenseCallback(drmConfig.getLicenseUrl(), typeFactory);
    // A null header map means no extra request headers.
    if (drmConfig.getHttpHeaders() != null) {
      for (Map.Entry<String, String> header : drmConfig.getHttpHeaders().entrySet()) {
        if (header.getKey() != null && header.getValue() != null) {
          drmCallback.setKeyRequestProperty(header.getKey(), header.getValue());
        } else {
          warnings.warn(SourceWarningCode.General, "One DRM http header is null and will be skipped.");
          LOG.c("One DRM http header is null and will be skipped.");
        }
      }
    }
    // The preparer is installed only for WidevineConfig with at least one callback set; a missing
    // callback passes its bytes through unchanged.
    if (drmConfig instanceof WidevineConfig) {
      WidevineConfig widevineConfig = (WidevineConfig) drmConfig;
      PrepareLicenseCallback prepareLicenseCallback = widevineConfig.getPrepareLicenseCallback();
      PrepareMessageCallback prepareMessageCallback = widevineConfig.getPrepareMessageCallback();
      if (prepareLicenseCallback != null || prepareMessageCallback != null) {
        drmCallback.setPreparer(new LicenseCallback.Preparer() {
          @Override
          public byte[] prepareMessage(byte[] message) {
            if (prepareMessageCallback != null) {
              return prepareMessageCallback.prepareMessage(message);
            }
            return message;
          }

          @Override
          public byte[] prepareLicense(byte[] license) {
            if (prepareLicenseCallback != null) {
              return prepareLicenseCallback.prepareLicense(license);
            }
            return license;
          }
        });
      }
    }
    return drmCallback;
  }

  /**
   * Built from the license URL and user agent alone, so headers and preparers from a DrmConfig are
   * not applied here.
   */
  public static Pair<Long, Long> getLicenseDurations(byte[] drmData, String userAgent, String licenseUrl) {
    n0_2 drmSession = n0_2.p(licenseUrl,
        new s_2.b_2().c(userAgent),
        new r_2.a_2()
    );
    return drmSession.j(drmData);
  }
}
