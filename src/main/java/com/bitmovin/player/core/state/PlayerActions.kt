package com.bitmovin.player.core.state

import com.bitmovin.player.core.loader.LoadError

/**
 * Actions on the state of the source with [sourceId].
 */
internal sealed class PlayerActions : StoreAction() {
    abstract val sourceId: String

    data class SetLoaded(override val sourceId: String, val isLoaded: Boolean) : PlayerActions()
    data class SourceErrorAction(override val sourceId: String, val loadError: LoadError) : PlayerActions()
}
