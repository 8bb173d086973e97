package com.bitmovin.player.core.hls2;

public interface PlaylistTrackerFactory {
    /**
     * Builds a tracker around the given playlist parser factory.
     */
    PlaylistTracker createTracker(com.bitmovin.android.exoplayer2.source.hls.playlist.f_2 playlistParserFactory);
}
