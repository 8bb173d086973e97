/*
 * Keeps the selectable qualities of one track type of the playing source, together with the
 * quality the user asked for and the one the player is actually playing. Track changes and
 * playlist transitions rebuild the quality list from the selected track group. Input format
 * changes become the pending quality through updateCurrentFormat and onQualityUpdated.
 * selectQualityById sets or clears track selection overrides and reports the requested quality
 * through onCurrentQualityChanged, while trackIndexResolver lets adaptive selection swap its
 * chosen format for the one named by resolveFormatId. Subclasses call registerListeners, and
 * dispose detaches the listeners and marks the instance so late callbacks do nothing.
 */
package com.bitmovin.player.core.tracks

import android.os.Handler
import android.util.Pair
import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.Tracks
import com.bitmovin.android.exoplayer2.analytics.AnalyticsListener
import com.bitmovin.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection
import com.bitmovin.android.exoplayer2.trackselection.MappingTrackSelector
import com.bitmovin.android.exoplayer2.trackselection.TrackSelection
import com.bitmovin.android.exoplayer2.trackselection.TrackSelectionArray
import com.bitmovin.android.exoplayer2.trackselection.TrackSelectionOverride
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.media.Quality
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.media.AudioQualityFilters
import com.bitmovin.player.core.source.ConfigService
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector
import com.bitmovin.player.core.trackselection.CustomAdaptiveTrackSelection
import java.util.UUID

internal abstract class BaseQualitySelector<E : Quality>(
    private val trackType: Int,
    private val defaultQuality: E,
    protected val eventBus: PlayerEventSink,
    protected val sourceProvider: SourceProvider,
    protected val configService: ConfigService,
    protected val player: PlayerEngine,
    protected val trackSelector: CodecAwareTrackSelector,
    protected val trackSelectionFactory: ExoTrackSelection.Factory,
    private val handler: Handler,
) : Disposable {

    /**
     * Replaced by a new list on every rebuild rather than edited in place, and it holds only
     * tracks that passed isTrackSupported.
     */
    protected var qualities = mutableListOf<E>()
    protected var currentTrackGroup: TrackGroup? = null

    /**
     * currentQuality follows the requests made through selectQualityById, while pendingQuality
     * follows the format the player reports.
     */
    protected var currentQuality: E? = null
    protected var pendingQuality: E? = null

    protected var currentFormat: Format? = null

    /**
     * Set only by dispose and checked by the callbacks and by tasks posted to the handler, since
     * these can still arrive afterwards.
     */
    private var disposed = false

    /*
            Maps the format chosen by the adaptive track selection to the index of the format
            that should be selected instead, or -1 to keep the adaptive choice.
         */
    protected var trackIndexResolver =
        CustomAdaptiveTrackSelection.TrackIndexSelector { group, bandwidth, format ->
            if (disposed) return@TrackIndexSelector -1
            if (!isEnabled()) return@TrackIndexSelector -1

            val trackGroupFormatId = group.getFormat(format).id ?: return@TrackIndexSelector -1
            // Formats outside qualities, for example tracks dropped as unsupported, keep the
            // adaptive choice.
            findQualityById(trackGroupFormatId) ?: return@TrackIndexSelector -1

            val fixedTrackId = resolveFormatId(trackGroupFormatId)
                ?: return@TrackIndexSelector -1

            // Example: adaptive picks "v3", resolveFormatId returns "v1" at index 0 of the group,
            // so 0 is returned; an id missing from the group gives -1 and keeps the adaptive
            // choice.
            if (fixedTrackId != trackGroupFormatId) {
                return@TrackIndexSelector group.findTrackIndex(fixedTrackId)
            }

            -1
        }

    private val playlistTransitionListener =
        EventListener<PlayerEvent.PlaylistTransition> {
            onPlaylistTransition(it)
        }

    private val analyticsListener = object : AnalyticsListener {
        override fun onTracksChanged(eventTime: AnalyticsListener.EventTime, tracks: Tracks) {
            // The first selected group of this type; null when none is selected, which empties the
            // quality list.
            val newTrackGroup: TrackGroup? = tracks.groups
                .find { it.type == trackType && it.isSelected }
                ?.mediaTrackGroup

            // The list is rebuilt only when the selected group changes, so repeated callbacks for
            // the same group cost nothing.
            if (currentTrackGroup != newTrackGroup) {
                currentTrackGroup = newTrackGroup
                updateQualities(newTrackGroup)
            }
        }

        override fun onAudioInputFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            format: Format,
            decoderReuseEvaluation: DecoderReuseEvaluation?,
        ) {
            // Each selector reacts only to input format changes of its own track type.
            if (trackType == C.TRACK_TYPE_AUDIO && !disposed) onFormatSelected(eventTime, format)
        }

        override fun onVideoInputFormatChanged(
            eventTime: AnalyticsListener.EventTime,
            format: Format,
            decoderReuseEvaluation: DecoderReuseEvaluation?,
        ) {
            if (trackType == C.TRACK_TYPE_VIDEO && !disposed) onFormatSelected(eventTime, format)
        }
    }

    init {
        // reset and onInitialize both run before the subclass's property initialisers, so
        // overrides must not depend on them.
        reset()
        onInitialize()
    }

    protected open fun reset() {
        currentFormat = null
        currentTrackGroup = null
        currentQuality = defaultQuality
        pendingQuality = null
        qualities.clear()
    }

    protected abstract fun resolveFormatId(trackGroupFormatId: String?): String?

    protected open fun onInitialize() = Unit

    protected abstract fun isSupportedMimeType(mimeType: String?): Boolean

    protected abstract fun onCurrentQualityChanged(
        oldQuality: E?,
        newQuality: E?
    )

    protected abstract fun onQualityUpdated(oldQuality: E?, newQuality: E?)

    protected abstract fun isEnabled(): Boolean

    protected abstract fun onTrackFormatChanged(source: InternalSource?, format: Format)

    protected abstract fun createQuality(format: Format): E

    /**
     * A null id is ignored; "auto" is matched case-insensitively here.
     */
    protected open fun selectQualityById(qualityId: String?) {
        if (qualityId == null) return

        // Auto quality selection is supported by resetting the trackSelection override that was previously applied
        if (qualityId.equals("auto", ignoreCase = true)) {
            val parameters = trackSelector.getParameters()
            val newParametersBuilder = parameters.buildUpon()
            // Each override for this track type is replaced by one for the same group with no
            // track indices, and currentQuality becomes the default.
            for (disabledOverride in parameters.overrides.values.asList()) {
                if (disabledOverride.type == trackType) {
                    newParametersBuilder.addOverride(TrackSelectionOverride(disabledOverride.mediaTrackGroup, emptyList()))
                }
            }

            trackSelector.setParameters(newParametersBuilder.build())
            updateCurrentQuality(defaultQuality)
        } else {
            // An unknown id, the already current quality, missing mapped track info or an id found
            // in no group all return without any change.
            val quality = findQualityById(qualityId) ?: return
            if (quality.id == currentQuality?.id) return

            val mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo() ?: return
            val trackGroupAndIndex = findTrackGroupAndIndex(mappedTrackInfo, qualityId) ?: return

            // The override pins the single track index found for this id within its group.
            val parameters = trackSelector.getParameters().buildUpon()
                .addOverride(TrackSelectionOverride(trackGroupAndIndex.first, listOf(trackGroupAndIndex.second)))
                .build()

            trackSelector.setParameters(parameters)
            // currentQuality changes at once, while pendingQuality changes only when the player
            // reports the new input format.
            updateCurrentQuality(quality)
        }
    }

    /**
     * Listeners are detached before reset, and disposed is set last so the posted tasks and
     * callbacks stop from then on.
     */
    override fun dispose() {
        player.removeAnalyticsListener(analyticsListener)
        eventBus.off(playlistTransitionListener)
        reset()
        disposed = true
    }

    protected fun registerListeners() {
        player.addAnalyticsListener(analyticsListener)
        eventBus.on(PlayerEvent.PlaylistTransition::class.java, playlistTransitionListener)

        // Clears any state gathered before the listeners were attached.
        reset()
    }

    private fun updateCurrentQuality(quality: E?) {
        // Equal qualities produce no callback, so the subclass is not told twice about the same
        // quality.
        if (currentQuality == quality) return
        val oldQuality = currentQuality
        currentQuality = quality
        onCurrentQualityChanged(oldQuality, quality)
    }

    private fun updatePendingQuality(oldQuality: E?, newQuality: E?) {
        pendingQuality = newQuality
        onQualityUpdated(oldQuality, newQuality)
    }

    protected fun updateCurrentFormat(format: Format?) {
        if (format == currentFormat) return

        // A null format gives a null pending quality, and listeners are still notified of that
        // change.
        val newPendingQuality = format?.toQuality()
        val oldPendingQuality = pendingQuality

        // The format is stored before listeners are notified about the new pending quality
        currentFormat = format
        updatePendingQuality(oldPendingQuality, newPendingQuality)
    }

    protected fun updateQualities(trackGroup: TrackGroup?) {
        val newQualities = mutableListOf<E>()

        // A null group empties the list; if mapped track info is missing, the previous list is
        // kept instead.
        if (trackGroup == null) {
            qualities = newQualities
            return
        }

        val mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo() ?: return

        for (index in 0 until trackGroup.length) {
            val format = trackGroup.getFormat(index)

            val isTrackSupported = isTrackSupported(
                configService,
                mappedTrackInfo,
                trackGroup,
                index,
            )

            // Unsupported tracks are reported to the subclass and left out, so they cannot be
            // selected by id.
            if (!isTrackSupported) {
                onTrackFormatChanged(sourceProvider.activeSource, format)
            } else {
                newQualities.add(format.toQuality())
            }
        }

        qualities = newQualities
    }

    private fun updateTrackGroup(selections: TrackSelectionArray) {
        if (disposed) return

        // Uses the group of the first selection whose format has a supported mime type, or null
        // when there is none.
        val trackGroup: TrackGroup? = selections.findSelectedTrack()?.trackGroup
        if (currentTrackGroup != trackGroup) {
            currentTrackGroup = trackGroup
            updateQualities(trackGroup)
        }
    }

    protected fun findQualityById(qualityId: String?): E? {
        return qualities.find { it.id == qualityId }
    }

    /**
     * The label is filtered through the audio quality filters for the active source's config, and
     * withLabel is called only when the label differs.
     */
    protected fun Format.toQuality(): E {
        val quality = createQuality(this)
        val source = sourceProvider.activeSource
        val filteredLabel = AudioQualityFilters.getQualityLabel(source?.config, quality)

        return if (filteredLabel != quality.label) withLabel(quality, filteredLabel) else quality
    }

    private fun TrackSelectionArray.findSelectedTrack(): TrackSelection? {
        for (i in 0 until this.length) {
            // Null entries in the array are skipped, and so are selections whose selected format
            // has an unsupported sample mime type.
            val selection = get(i) as ExoTrackSelection?
            if (selection?.selectedFormat?.let { isSupportedMimeType(it.sampleMimeType) } == true) return selection
        }
        return null
    }

    protected abstract fun withLabel(quality: E, label: String): E
    protected abstract fun getActiveFormat(): Format?

    private fun onPlaylistTransition(@Suppress("UNUSED_PARAMETER") event: PlayerEvent.PlaylistTransition) {
        val trackSelections = player.currentTrackSelections
        val trackSelected = trackSelections.findSelectedTrack() != null
        // With no supported selection after the transition, the quality list and format are left
        // as they were.
        if (!trackSelected) return

        updateTrackGroup(trackSelections)

        val newFormat = getActiveFormat()

        // The format update runs later on the handler, and disposed is checked again when it runs.
        handler.post { if (!disposed) onFormatSelected(newFormat) }
    }

    private fun onFormatSelected(
        eventTime: AnalyticsListener.EventTime,
        format: Format,
    ) {
        // Only update the format if the format we receive is _not_ from an upcoming source.
        if (eventTime.currentWindowIndex != eventTime.windowIndex) {
            // Example: a format event for window 1 while window 0 is still playing is ignored.
            return
        }

        onFormatSelected(format)
    }

    private fun onFormatSelected(format: Format?) {
        updateCurrentFormat(format)
    }

    companion object {
        protected fun createRandomId(): String = UUID.randomUUID().toString()

        fun findTrackGroupAndIndex(
            mappedTrackInfo: MappingTrackSelector.MappedTrackInfo,
            qualityId: String?,
        ): Pair<TrackGroup, Int>? {
            // Scans every renderer and group in order and returns the first track whose format id
            // matches, so the lowest renderer index wins when ids repeat.
            for (i in 0 until mappedTrackInfo.rendererCount) {
                val trackGroups = mappedTrackInfo.getTrackGroups(i)
                if (trackGroups != null) {
                    for (groupIndex in 0 until trackGroups.length) {
                        val trackGroup = trackGroups.get(groupIndex)
                        val trackIndex = trackGroup.findTrackIndex(qualityId)
                        if (trackIndex >= 0) {
                            return Pair(trackGroup, trackIndex)
                        }
                    }
                }
            }
            return null
        }

        /**
         * Returns -1 when no format id equals qualityId; formats with a null id never match.
         */
        protected fun TrackGroup.findTrackIndex(qualityId: String?): Int =
            (0 until this.length).firstOrNull { index -> this.getFormat(index).id?.equals(qualityId) == true }
                ?: -1
    }
}
