/*
 * Serves Flutter download calls through one shared map. initialize2 builds a source from the
 * config URL and stores a downloader under the config ID. The start, pause, resume, cancel and
 * delete calls look up that downloader by ID and forward to it. register and unregister set or
 * clear this object as the channel handler, so initialize2 must run for an ID before any other
 * call uses it.
 */
package app.player;

import android.content.Context;
import android.util.Log;

import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.api.source.SourceType;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one OfflineDownloader per download ID and forwards each Flutter download call to that item.
 */
public class DownloadManager implements DownloadApi.DownloadListener {
  private final String tag = getClass().getSimpleName();
  private final BinaryMessenger messenger;
  private final Context context;

  /**
   * A second initialize2 with the same ID replaces the earlier downloader in the map.
   */
  private final Map<String, OfflineDownloader> downloads;



  DownloadManager(Context context, BinaryMessenger messenger) {
    this.downloads = new HashMap<>();
    log("DownloadManager created");

    this.messenger = messenger;
    this.context = context;
  }

  private void log(String msg) {
    if (this.enabled) {
      Log.d(this.tag, msg);
    }
  }

  // region API definition
  @Override
  public void prepareDownload(String url) {

  }

  @Override
  public void startDownload2(String downloadID) {
    log("startDownload()");
    // Expects initialize2 to have stored this ID; the map lookup returns null otherwise.
    downloads.get(downloadID).startDownload();
  }

  @Override
  public void deleteDownload2(String downloadID) {
    log("deleteDownload()");
    downloads.get(downloadID).delete();
  }

  @Override
  public void pauseDownload2(String downloadID) {
    log("pauseDownload()");
    downloads.get(downloadID).suspend();
  }

  @Override
  public void resumeDownload2(String downloadID) {
    log("resumeDownload()");
    downloads.get(downloadID).resume();
  }

  @Override
  public void initialize2(DownloadApi.DownloadConfig config) {
    log("initialize()");
    // Every download is built as an HLS source.
    SourceConfig sourceConfig = new SourceConfig(config.url(), SourceType.Hls);
    OfflineDownloader item = new OfflineDownloader(sourceConfig, context, this.messenger, config.id());
    downloads.put(config.id(),item);
  }

  @Override
  public void cancelDownload2(String downloadID) {
    log("cancelDownload()");
    downloads.get(downloadID).stop();

  }

  void register() {
    // Passing this object routes incoming download calls here; unregister passes null to stop that
    // routing.
    DownloadApi.DownloadListener.setup(
            this.messenger,
            this
    );
  }

  void unregister() {
    DownloadApi.DownloadListener.setup(
            this.messenger,
            null
    );
  }

  /**
   * Field initializers run before the constructor body, so the log call in the constructor already
   * sees true.
   */
  private final boolean enabled = true;
}
