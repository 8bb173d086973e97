/*
 * Gives every OfflineContentManager callback an empty body, for a manager opened only to read or
 * renew a stored source, as BitmovinPlayerView.load does.
 */
package app.player;

import com.bitmovin.player.api.deficiency.ErrorEvent;
import com.bitmovin.player.api.offline.OfflineContentManagerListener;
import com.bitmovin.player.api.offline.options.OfflineContentOptions;
import com.bitmovin.player.api.source.SourceConfig;

/** Não-operação para downloads */
class NoOpOfflineListener implements OfflineContentManagerListener {
  /**
   * Progress, errors and license updates of that manager therefore go unreported.
   */
  @Override public void onCompleted(SourceConfig config, OfflineContentOptions options) {}
  @Override public void onDrmLicenseUpdated(SourceConfig config) {}
  @Override public void onError(SourceConfig config, ErrorEvent error) {}
  @Override public void onOptionsAvailable(SourceConfig config, OfflineContentOptions options) {}
  @Override public void onProgress(SourceConfig config, float progress) {}
  @Override public void onResumed(SourceConfig config) {}
  @Override public void onSuspended(SourceConfig config) {}
}
