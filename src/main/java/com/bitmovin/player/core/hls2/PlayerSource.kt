package com.bitmovin.player.core.hls2

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.diagnostics.DeficiencyService
import com.bitmovin.player.core.events.SourceEventSink
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.factory2.MetadataSupplier
import com.bitmovin.player.core.metadata.MetadataHolder
import com.bitmovin.player.core.state.SourceStore

/**
 * The HLS player source that [PlayerSourceProvider] builds; nothing calls a member of it.
 */
internal class PlayerSource(
    sourceId: String,
    scopeProvider: ScopeProvider,
    store: SourceStore,
    eventEmitter: SourceEventSink,
    playerEngine: PlayerEngine,
    metadataSupplier: MetadataSupplier<MetadataHolder>,
    playlistTrackerFactory: PlaylistTrackerFactory,
    deficiencyService: DeficiencyService,
)
