package com.bitmovin.player.core.state

/**
 * The player-wide state, held under the null id.
 */
internal class PlayerState2 : State<PlayerAction> {
    override val id: String? = null
    val activeSource: ObservableState<String?> = StateHolder(null)

    override fun reduce(action: PlayerAction) {
        when (action) {
            is PlayerAction.SetActiveSource -> activeSource.update { action.sourceId }
        }
    }
}
