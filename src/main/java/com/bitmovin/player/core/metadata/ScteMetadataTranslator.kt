/*
 * Watches the source's playback timeline and, for each non-null value, reads this source's HLS
 * media playlist from the player's current timeline. When the playlist differs from the last one
 * seen, its SCTE tags are shifted by the timeline start time in microseconds. A MetadataParsed
 * event is emitted for each unique metadata returned against emittedTags, and the schedule is
 * refilled with all shifted tags. The remembered playlist and emittedTags persist across updates,
 * and dispose cancels the collection.
 */
package com.bitmovin.player.core.metadata

import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SourceEventSink
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.exoplayer.getHlsManifest
import com.bitmovin.player.core.factory.PlaybackTimeline
import com.bitmovin.player.core.factory.startTime
import com.bitmovin.player.core.factory2.DurationUtils
import com.bitmovin.player.core.util.MetadataSchedule
import com.bitmovin.player.core.media.MetadataConverter
import com.bitmovin.player.core.state.SourceStore
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class ScteMetadataTranslator(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    private val store: SourceStore,
    private val eventEmitter: SourceEventSink,
    private val exoPlayer: PlayerEngine,
    private val schedule: MetadataSchedule<MetadataHolder>,
) : MetadataTranslator {

    /**
     * The last playlist seen, compared by equality so repeated timeline updates with the same
     * playlist do nothing.
     */
    private var playlist: HlsMediaPlaylist? = null
    /**
     * Kept for the whole lifetime of this translator and passed to toUniqueMetadata with every
     * playlist update.
     */
    private val emittedTags = HashSet<ScteTag>()

    private val scope = scopeProvider.createMainScope()

    init {
        store.sourceState.playbackTimeline.asFlow().filterNotNull()
            .onEach { updatePlaylist(exoPlayer.currentTimeline, it) }
            .launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
    }

    private fun updatePlaylist(timeline: Timeline, playbackTimeline: PlaybackTimeline) {
        val manifest = timeline.getHlsManifest(sourceId)
        val newPlaylist = manifest?.mediaPlaylist

        if (playlist == newPlaylist) return

        // A change to null is stored too, but it leaves the schedule as it was and emits nothing.
        playlist = newPlaylist

        newPlaylist?.let {
            emitScteMetadata(
                hlsPlaylist = it,
                timeUs = DurationUtils.toMicroseconds(playbackTimeline.startTime()),
            )
        }
    }

    private fun emitScteMetadata(hlsPlaylist: HlsMediaPlaylist, timeUs: Long) {
        val scteTags = HlsMetadataMapper.offsetAll(hlsPlaylist.scteTags, timeUs)
        HlsMetadataMapper
            .toUniqueMetadata(scteTags, emittedTags)
            .forEach { metadata ->
                eventEmitter.emit(SourceEvent.MetadataParsed(metadata, type = "SCTE"))
            }
        scteTags.scheduleScteTags()
    }

    private fun List<ScteTag>.scheduleScteTags() {
        // Clearing first makes the schedule hold only the current playlist's tags, including ones
        // already emitted as events.
        schedule.clear()
        forEach { tag ->
            val time = tag.timeUs
            schedule.add(
                MetadataHolder(
                    metadata = MetadataConverter.convertHlsScteMetadata(tag),
                    type = "SCTE",
                ),
                time,
                0L,
            )
        }
    }
}
