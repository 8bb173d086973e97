package com.bitmovin.player.core.offline3;

import com.bitmovin.android.exoplayer2.offline.StreamKey;
import com.bitmovin.player.core.downloader.TrackTypeAware;

public final class TrackTypeUtils {
  public static final int getTrackType(StreamKey download) {
    return readTrackType(download);
  }

  /**
   * Returns -1 for null or for any download that is not a TrackTypeAware.
   */
  private static final int readTrackType(StreamKey download) {
    TrackTypeAware trackTypeKey = null;
    if (download instanceof TrackTypeAware) {
      trackTypeKey = (TrackTypeAware)download;
    }
    return trackTypeKey != null ? trackTypeKey.getTrackType() : -1;
  }
}
