package com.bitmovin.player.core.offline3;

import com.bitmovin.android.exoplayer2.offline.StreamKey;
import com.bitmovin.player.core.downloader.ProgressAwareDownload;

public final class DownloadProgressUtils {
  public static final int getProgress(StreamKey download) {
    return readProgress(download);
  }

  /**
   * Returns -1 for null or for any download that is not a ProgressAwareDownload.
   */
  private static final int readProgress(StreamKey download) {
    ProgressAwareDownload progressDownload = null;
    if (download instanceof ProgressAwareDownload) {
      progressDownload = (ProgressAwareDownload)download;
    }
    return progressDownload != null ? progressDownload.getProgress() : -1;
  }
}
