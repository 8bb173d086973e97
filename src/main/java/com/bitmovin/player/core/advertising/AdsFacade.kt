package com.bitmovin.player.core.advertising

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.state.PlayerStore

/**
 * The ads facade that [ControllerFactory] builds; nothing calls a member of it.
 */
internal class AdsFacade(
    scopeProvider: ScopeProvider,
    playerStore: PlayerStore,
    adsCache: AdsCache,
)
