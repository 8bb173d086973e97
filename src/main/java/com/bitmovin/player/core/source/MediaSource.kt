package com.bitmovin.player.core.source

import android.os.Handler
import com.bitmovin.player.core.cast.CastManager
import com.bitmovin.player.core.cast.CastTrackProvider
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.state.PlayerStore
import com.google.android.gms.cast.framework.CastContext

/**
 * The cast-side media source that [MediaSourceFactory] builds; nothing calls a member of it.
 */
internal class MediaSource(
    playerStore: PlayerStore,
    sourceProvider: SourceProvider,
    castTrackProvider: CastTrackProvider,
    castContext: CastContext,
    castManager: CastManager,
    handler: Handler,
    eventEmitter: PlayerEventSink,
    configService: ConfigService,
)
