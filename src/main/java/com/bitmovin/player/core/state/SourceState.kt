package com.bitmovin.player.core.state

/**
 * The state of one source, held under the source's id.
 */
internal class SourceState(override val id: String?) : State<PlayerActions> {
    val isLoaded: ObservableState<Boolean> = StateHolder(false)

    override fun reduce(action: PlayerActions) {
        when (action) {
            is PlayerActions.SetLoaded -> isLoaded.update { action.isLoaded }
        }
    }
}
