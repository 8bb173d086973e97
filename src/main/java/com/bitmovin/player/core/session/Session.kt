package com.bitmovin.player.core.session

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.diagnostics.DeficiencyService
import com.bitmovin.player.core.factory2.NetworkMonitor
import com.bitmovin.player.core.thumbnail2.StateStore

/**
 * A session over a state store, its deficiency service and the network monitor.
 */
internal class Session(
    scopeProvider: ScopeProvider,
    stateStore: StateStore,
    deficiencyService: DeficiencyService,
    networkMonitor: NetworkMonitor,
)
