package com.bitmovin.player.core.trackselection

import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.state.StateStore

/**
 * The player source factory that [PlayerSourceFactoryProvider] builds; nothing calls a member of
 * it.
 */
internal class PlayerSourceFactory(
    stateStore: StateStore,
    sourceProvider: SourceProvider,
)
