package com.bitmovin.player.core.factory2

import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.download.TrackStateFile
import com.bitmovin.player.core.offlinecontent.DownloadTrackDeserializers
import com.bitmovin.player.core.offlinecontent.getTrackStateFile
import com.bitmovin.player.offline.OfflineContent

/**
 * The stream keys that restrict a source's playback to some of its tracks.
 */
internal object SourceConfigMapper {
    /**
     * An offline source plays the tracks its content's track state file records as downloaded.
     * Null: the source config names no tracks, so every track of the source plays.
     */
    fun map(config: SourceConfig): List<StreamKey>? {
        val folder = (config as? OfflineSourceConfig)?.cacheDirectory?.parentFile ?: return null
        return TrackStateFile(getTrackStateFile(OfflineContent(folder.name, folder.parent, config)))
            .readTracks(*DownloadTrackDeserializers.DESERIALIZERS)
            .filter { it.state == Download.STATE_COMPLETED }.mapNotNull { it.track as? StreamKey }.ifEmpty { null }
    }
}
