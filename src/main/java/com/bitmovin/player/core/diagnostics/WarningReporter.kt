package com.bitmovin.player.core.diagnostics

import com.bitmovin.player.api.deficiency.PlayerWarningCode

/** Where player components report their warnings, as PlayerEvent.Warning. */
fun interface WarningReporter {
    fun reportWarning(code: PlayerWarningCode, message: String)
}
