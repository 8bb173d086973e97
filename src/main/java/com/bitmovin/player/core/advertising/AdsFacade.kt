package com.bitmovin.player.core.advertising

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.state.PlayerStore

/**
 * The ads facade over the player's store and an ads cache.
 */
internal class AdsFacade(
    scopeProvider: ScopeProvider,
    playerStore: PlayerStore,
    adsCache: AdsCache,
)
