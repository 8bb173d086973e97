package com.bitmovin.player.core.session

import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.diagnostics.DeficiencyService
import com.bitmovin.player.core.factory2.NetworkMonitor
import com.bitmovin.player.core.thumbnail2.ThumbnailLoader

/**
 * The session that [SessionFactory] builds; nothing calls a member of it.
 */
internal class Session(
    scopeProvider: ScopeProvider,
    thumbnailLoader: ThumbnailLoader,
    deficiencyService: DeficiencyService,
    networkMonitor: NetworkMonitor,
)
