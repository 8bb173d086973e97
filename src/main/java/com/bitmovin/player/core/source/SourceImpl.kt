package com.bitmovin.player.core.source

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.events.SourceEventEmitter
import com.bitmovin.player.core.loader.DrmSessionProvider
import com.bitmovin.player.core.state.SourceStateStore
import com.bitmovin.player.core.state.TrackStateSelector
import com.bitmovin.player.core.tracks.TrackSelectionController
import java.util.UUID

/**
 * A source made by Source.create: active while the player has it loaded.
 */
internal class SourceImpl(override val config: SourceConfig) : InternalSource {
    override var isActive = false

    override val id = UUID.randomUUID().toString()

    override val eventEmitter = SourceEventEmitter(Handler(Looper.getMainLooper())).also { it.setSource(this) }

    /** This source's state, set by the player while it has the source loaded. */
    var store: SourceStateStore? = null

    /** Set by the player while it has the source loaded. */
    override var drmSessionProvider: DrmSessionProvider? = null

    override val availableAudioTracks get() = store?.let { TrackStateSelector.audioTracks(it.sourceState) } ?: emptyList()

    override val availableSubtitleTracks get() = store?.sourceState?.subtitleTracks?.value ?: emptyList()

    override fun setAudioTrack(trackId: String) {
        store?.let { TrackSelectionController(id, it).setAudioTrack(trackId) }
    }

    override fun setSubtitleTrack(trackId: String?) {
        store?.let { TrackSelectionController(id, it).setSubtitleTrack(trackId) }
    }
}
