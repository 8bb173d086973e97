package com.bitmovin.player.core.source

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.events.SourceEventEmitter
import java.util.UUID

/**
 * A source made by Source.create: active while the player has it loaded.
 */
internal class SourceImpl(override val config: SourceConfig) : InternalSource {
    override var isActive = false

    override val id = UUID.randomUUID().toString()

    override val eventEmitter = SourceEventEmitter(Handler(Looper.getMainLooper())).also { it.setSource(this) }
}
