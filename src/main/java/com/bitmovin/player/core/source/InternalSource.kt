package com.bitmovin.player.core.source

import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.diagnostics.DeficiencyService
import com.bitmovin.player.core.events.EventEmitter
import com.bitmovin.player.core.loader.DrmSessionProvider

internal interface InternalSource : Source {
    /**
     * Whether this source is the one the player plays now.
     */
    val isActive: Boolean

    /**
     * The id the source is known by in the store and in ExoPlayer's media items.
     */
    val id: String

    override val config: SourceConfig

    /**
     * Emits this source's events.
     */
    val eventEmitter: EventEmitter

    /**
     * Gives this source's media its DRM session manager while the player has it loaded; null
     * otherwise.
     */
    val drmSessionProvider: DrmSessionProvider?
        get() = null

    /**
     * Reports this source's errors and warnings through [eventEmitter].
     */
    val deficiencyService: DeficiencyService
        get() = SourceDeficiencyService(eventEmitter)
}
