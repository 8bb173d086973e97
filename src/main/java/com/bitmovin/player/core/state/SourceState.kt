package com.bitmovin.player.core.state

import com.bitmovin.player.core.loader.LoadError

/**
 * The state of one source, held under the source's id.
 */
internal class SourceState(override val id: String?) : State<PlayerActions> {
    val isLoaded: ObservableState<Boolean> = StateHolder(false)
    val loadError: ObservableState<LoadError?> = StateHolder(null)

    override fun reduce(action: PlayerActions) {
        when (action) {
            is PlayerActions.SetLoaded -> isLoaded.update { action.isLoaded }
            is PlayerActions.SourceErrorAction -> loadError.update { action.loadError }
        }
    }
}
