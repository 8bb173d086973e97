/*
 * Turns the event streams of one source's DASH manifest into metadata. It emits a parsed-metadata
 * event for each entry not seen in the previous pass and puts all entries on the schedule. Each
 * non-null stream info from the store causes a lookup of the manifest in the player timeline, and
 * a new manifest is translated again. Dispose cancels the collection.
 */
package com.bitmovin.player.core.metadata

import com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.Metadata
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SourceEventSink
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.exoplayer.findWindowForSource
import com.bitmovin.player.core.factory.StreamInfo
import com.bitmovin.player.core.factory.isDynamic
import com.bitmovin.player.core.state.SourceStore
import com.bitmovin.player.core.factory2.DurationUtils
import com.bitmovin.player.core.util.MetadataSchedule
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.filterNotNull

internal class DashEventMetadataTranslator(
    scopeProvider: ScopeProvider,
    private val sourceId: String,
    private val store: SourceStore,
    private val eventEmitter: SourceEventSink,
    private val exoPlayer: PlayerEngine,
    private val schedule: MetadataSchedule<MetadataHolder>
) : Disposable {

    /**
     * The last translated manifest; an equal manifest is skipped, so the same manifest object is
     * not translated twice.
     */
    private var manifest: DashManifest? = null
    private val scope = scopeProvider.createMainScope()
    /**
     * Entries from the last translation, used to avoid emitting an event twice for the same
     * metadata.
     */
    private var metadataSet: Set<Metadata> = emptySet()

    init {
        store.sourceState.streamInfo.flow.filterNotNull()
            .onEach { streamInfo ->
                val newManifest = exoPlayer.currentTimeline.findWindowForSource(sourceId)
                    ?.dashManifest
                    ?.takeIf { it != manifest }
                // A missing window, a non-DASH manifest or an unchanged manifest ends this update
                // with nothing changed.
                newManifest ?: return@onEach
                manifest = newManifest
                translateManifest(newManifest, streamInfo)
            }.launchIn(scope)
    }

    override fun dispose() {
        scope.cancel()
        metadataSet = emptySet()
    }

    private fun translateManifest(dashManifest: DashManifest, info: StreamInfo) {
        val metadata = buildSet {
            for (period in dashManifest.periods) {
                val eventStreams = period.eventStreams

                for (eventStream in eventStreams) {
                    val events = eventStream.presentationTimesUs.zip(eventStream.events)

                    for ((timeUs, event) in events) {
                        // Event times are relative to their period, so the period start is added
                        // to them.
                        var metadataTimeMs = period.startMs + DurationUtils.usToMs(timeUs)

                        // For dynamic streams the manifest's availability start is added as well,
                        // giving a time on the live timeline instead of one relative to the
                        // manifest.
                        if (info.isDynamic) {
                            metadataTimeMs += dashManifest.availabilityStartTimeMs
                        }

                        val eventMessage = listOf(event.toEventMessage)
                        val current = Metadata(
                            eventMessage,
                            DurationUtils.millisToSeconds(metadataTimeMs),
                        )
                        add(current)

                        // Only entries absent from the previous pass are reported, so a manifest
                        // refresh does not repeat events already emitted.
                        if (current !in metadataSet) {
                            val emsgMetadataParsedEvent = SourceEvent.MetadataParsed(
                                current,
                                "EMSG",
                            )
                            eventEmitter.emit(emsgMetadataParsedEvent)
                        }
                    }
                }
            }
        }

        // The set is replaced, not merged, so an entry that drops out of the manifest and comes
        // back later is reported again.
        metadataSet = metadata

        publishMetadata(metadata.toList())
    }

    private fun publishMetadata(metadata: List<Metadata>) {
        // Clearing first removes schedule entries for events that are no longer in the manifest.
        schedule.clear()

        metadata.forEach {
            // The duration comes from the first event message; when there is none, or it has no
            // known duration, 0 is used.
            schedule.add(
                MetadataHolder(it, "EMSG"),
                DurationUtils.toMicroseconds(it.startTime),
                it.eventMessages.firstOrNull()
                    ?.durationMs
                    ?.let { DurationUtils.msToUs(it) }
                    ?: 0L,
            )
        }
    }
}
