/*
 * Creates an HLS playlist tracker that uses the given playlist parser factory.
 */
package com.bitmovin.player.core.hls2;

public interface PlaylistTrackerFactory {
    com.bitmovin.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker createTracker(com.bitmovin.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory playlistParserFactory);
}
