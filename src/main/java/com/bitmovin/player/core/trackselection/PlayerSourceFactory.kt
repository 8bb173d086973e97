package com.bitmovin.player.core.trackselection

import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.state.StateStore

/**
 * Makes the player's sources from the state store and source provider.
 */
internal class PlayerSourceFactory(
    stateStore: StateStore,
    sourceProvider: SourceProvider,
)
