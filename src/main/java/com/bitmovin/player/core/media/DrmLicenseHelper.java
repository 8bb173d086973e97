/*
 * Static helpers that download, renew, release and inspect offline DRM licenses through the
 * library's OfflineLicenseHelper, and build the MediaDrmCallback that sends license requests.
 * getKeyResponse, restoreLicense and releaseLicense each build a fresh helper through
 * createLicenseHelper, so no state is kept between calls. That helper wraps a
 * DefaultDrmSessionManager around the callback from createLicenseCallback. The callback routes
 * requests through a CallbackDataSourceFactory inside a RequestTypeDataSourceFactory, applies the
 * config's non-null headers and, for a WidevineConfig, its message and license preparers.
 * getLicenseDurations instead uses the library's Widevine helper, built from a bare license URL.
 */
package com.bitmovin.player.core.media;

import android.util.Pair;

import com.bitmovin.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.bitmovin.android.exoplayer2.drm.FrameworkMediaDrm;
import com.bitmovin.android.exoplayer2.drm.MediaDrmCallback;
import com.bitmovin.android.exoplayer2.drm.DrmInitData;
import com.bitmovin.android.exoplayer2.drm.DrmSession;
import com.bitmovin.android.exoplayer2.drm.OfflineLicenseHelper;
import com.bitmovin.android.exoplayer2.drm.DrmSessionEventListener;
import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.upstream.DefaultHttpDataSource;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DrmLicenseHelper {

  private static final Logger LOG = LoggerFactory.getLogger(DrmLicenseHelper.class);
  public static String releaseFailedMessage = "Releasing the DRM license failed. Please check if the DRM server is properly configured to support releasing acquired licenses";

  /**
   * Private constructor: the class only holds static methods.
   */
  private DrmLicenseHelper() {
  }

  /**
   * Returns null when the format is null, carries no DRM init data, or has no matching scheme
   * entry; a license helper is built only after these checks pass.
   */
  public static byte[] getKeyResponse(Format format, DrmConfig drmConfig, String userAgent, WarningCallback warnings) throws DrmSession.DrmSessionException {
    if (format == null || format.drmInitData == null) {
      return null;
    }

    DrmInitData drmInit = format.drmInitData;
    DrmInitData.SchemeData initData = findSchemeData(drmInit);
    if (initData == null) {
      return null;
    }

    OfflineLicenseHelper licenseHelper = createLicenseHelper(drmConfig, userAgent, warnings);
    // The bytes returned by downloadLicense are the offline key set id, which restoreLicense,
    // releaseLicense and getLicenseDurations later take as drmData.
    return licenseHelper.downloadLicense(format);
  }

  public static void restoreLicense(byte[] drmData, DrmConfig drmConfig, String userAgent, WarningCallback warnings) throws DrmSession.DrmSessionException {
    OfflineLicenseHelper licenseHelper = createLicenseHelper(drmConfig, userAgent, warnings);
    // Renews the license stored under drmData through the same callback setup as getKeyResponse,
    // so the config's headers and preparers apply here too.
    licenseHelper.renewLicense(drmData);
  }

  public static void releaseLicense(byte[] drmData, DrmConfig drmConfig, String userAgent, WarningCallback warnings) throws DrmSession.DrmSessionException {
    OfflineLicenseHelper licenseHelper = createLicenseHelper(drmConfig, userAgent, warnings);
    // The release request goes through the same callback as the download, and a failure surfaces
    // as DrmSessionException.
    licenseHelper.releaseLicense(drmData);
  }

  /**
   * Scans entries in index order and returns the first Widevine one; null if none match.
   */
  private static DrmInitData.SchemeData findSchemeData(DrmInitData drmInit) {
    for (int i = 0; i < drmInit.schemeDataCount; i++) {
      DrmInitData.SchemeData initData = drmInit.get(i);
      if (initData.matches(com.bitmovin.android.exoplayer2.C.WIDEVINE_UUID)) {
        return initData;
      }
    }
    return null;
  }

  private static OfflineLicenseHelper createLicenseHelper(DrmConfig drmConfig, String userAgent, WarningCallback warnings) {
    // Passes null for the transfer listener and the network config; only direct callers of
    // createLicenseCallback can supply them.
    MediaDrmCallback licenseCallback = createLicenseCallback(drmConfig, userAgent, null, null, warnings);
    DefaultDrmSessionManager.Builder builder = new DefaultDrmSessionManager.Builder();
    // The scheme UUID comes from the DrmConfig, and the platform MediaDrm is obtained through
    // FrameworkMediaDrm.DEFAULT_PROVIDER.
    DefaultDrmSessionManager widevineSessionManager = builder.setUuidAndExoMediaDrmProvider(drmConfig.getUuid(), FrameworkMediaDrm.DEFAULT_PROVIDER)
        .build(licenseCallback);
    // The new EventDispatcher has no listeners added, so session events from these calls reach no
    // listener.
    return new OfflineLicenseHelper(widevineSessionManager, new DrmSessionEventListener.EventDispatcher());
  }

  public static MediaDrmCallback createLicenseCallback(DrmConfig drmConfig, String userAgent, MetricsHttpDataSource.TransferEndListener transferListener, NetworkConfig networkConfig, WarningCallback warnings) {
    // Both factory layers tag requests as HttpRequestType.DrmLicenseWidevine. The user agent goes
    // on the innermost DefaultHttpDataSource factory, and the transfer listener goes on the
    // callback layer.
    CallbackDataSourceFactory callbackFactory = new CallbackDataSourceFactory(HttpRequestType.DrmLicenseWidevine, new DefaultHttpDataSource.Factory().setUserAgent(userAgent), transferListener);
    RequestTypeDataSourceFactory typeFactory = new RequestTypeDataSourceFactory(HttpRequestType.DrmLicenseWidevine, callbackFactory, networkConfig, warnings);
    LicenseCallback drmCallback = new LicenseCallback(drmConfig.getLicenseUrl(), typeFactory);
    // Each header with a null key or value is skipped with one warning and one log line. For
    // example, {"A":"1","B":null} sets A and reports one warning for B.
    if (drmConfig.getHttpHeaders() != null) {
      for (Map.Entry<String, String> header : drmConfig.getHttpHeaders().entrySet()) {
        if (header.getKey() != null && header.getValue() != null) {
          drmCallback.setKeyRequestProperty(header.getKey(), header.getValue());
        } else {
          warnings.onWarning(SourceWarningCode.General, "One DRM http header is null and will be skipped.");
          LOG.info("One DRM http header is null and will be skipped.");
        }
      }
    }
    if (drmConfig instanceof WidevineConfig) {
      WidevineConfig widevineConfig = (WidevineConfig) drmConfig;
      PrepareLicenseCallback prepareLicenseCallback = widevineConfig.getPrepareLicenseCallback();
      PrepareMessageCallback prepareMessageCallback = widevineConfig.getPrepareMessageCallback();
      // A preparer is installed only when at least one callback exists. The anonymous Preparer
      // returns its input unchanged for whichever callback is null.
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

  public static Pair<Long, Long> getLicenseDurations(byte[] drmData, String userAgent, String licenseUrl) throws DrmSession.DrmSessionException {
    // Builds the helper from only the license URL and user agent through newWidevineInstance, not
    // through createLicenseCallback.
    OfflineLicenseHelper drmSession = OfflineLicenseHelper.newWidevineInstance(licenseUrl,
        new DefaultHttpDataSource.Factory().setUserAgent(userAgent),
        new DrmSessionEventListener.EventDispatcher()
    );
    // Returns the remaining license and playback durations in seconds, as the library reports them
    // for the given key set id.
    return drmSession.getLicenseDurationRemainingSec(drmData);
  }
}
