package com.bitmovin.player.core.metadata

import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.source.hls.playlist.f_2
import com.bitmovin.android.exoplayer2.source.hls.playlist.j_2
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SourceEventEmitter
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.exoplayer.getHlsManifest
import com.bitmovin.player.core.factory.PlaybackTimeline
import com.bitmovin.player.core.factory.startTime
import com.bitmovin.player.core.factory2.DurationUtils
import com.bitmovin.player.core.factory2.Schedule
import com.bitmovin.player.core.media.MetadataConverter
import com.bitmovin.player.core.state.PlayerStateStore
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Emits the SCTE tags of this source's HLS playlist as MetadataParsed events and puts every tag
 * into the schedule at its time.
 */
internal class ScteMetadataTranslator(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    private val store: PlayerStateStore,
    private val eventEmitter: SourceEventEmitter,
    private val exoPlayer: PlayerEngine,
    private val schedule: Schedule<MetadataHolder>,
) : MetadataTranslator {

    private var playlist: f_2? = null
    /**
     * Kept for the translator's whole lifetime and never cleared here, so it spans every playlist
     * version seen.
     */
    private val emittedTags = HashSet<j_2>()

    private val scope = scopeProvider.createMainScope()

    init {
        // The timeline is read from the engine on each emission; the emitted value only supplies
        // the start time.
        ud.e_2.i(store.sourceState.playbackTimeline.asFlow())
            .onEach { updatePlaylist(exoPlayer.currentTimeline, it) }
            .launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
    }

    private fun updatePlaylist(timeline: Timeline, mediaItemTransitionEvent: PlaybackTimeline) {
        val manifest = timeline.getHlsManifest(sourceId)
        val newPlaylist = manifest?.b

        // An unchanged playlist returns here, so the schedule is not cleared and refilled on every
        // timeline update. A switch to null is stored but emits and schedules nothing.
        if (playlist == newPlaylist) return

        playlist = newPlaylist

        newPlaylist?.let {
            emitScteMetadata(
                hlsPlaylist = it,
                timeUs = DurationUtils.toMicroseconds(mediaItemTransitionEvent.startTime()),
            )
        }
    }

    private fun emitScteMetadata(hlsPlaylist: f_2, timeUs: Long) {
        // Tags are offset by the timeline start in microseconds, so emitted and scheduled tags
        // share one time base.
        val scteTags = hlsPlaylist.scteTags.offsetAll(timeUs)
        scteTags
            .toUniqueMetadata(emittedTags)
            .forEach { metadata ->
                eventEmitter.emit(SourceEvent.MetadataParsed(metadata, type = "SCTE"))
            }
        // Every tag is scheduled, whichever of them were emitted above.
        scteTags.scheduleScteTags()
    }

    private fun List<j_2>.scheduleScteTags() {
        // Clearing first keeps only the current playlist's tags scheduled; without it, tags from a
        // replaced playlist would still fire.
        schedule.clear()
        forEach { metadata ->
            val time = metadata.b
            schedule.add(
                MetadataHolder(
                    metadata = MetadataConverter.convertScteTagToScteMetadata(metadata),
                    type = "SCTE",
                ),
                time,
            )
        }
    }
}
