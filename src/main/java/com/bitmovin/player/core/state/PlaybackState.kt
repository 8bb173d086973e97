package com.bitmovin.player.core.state

/**
 * The playback state, held under the null id: the ids of the sources in playback order.
 */
internal class PlaybackState : State<PlaybackAction> {
    override val id: String? = null
    val sourceIds: ObservableState<List<String>> = StateHolder(emptyList())
    val volumeState: ObservableState<VolumeState> = StateHolder(VolumeState(volume = 100, isMuted = false))

    override fun reduce(action: PlaybackAction) {
        when (action) {
            is PlaybackAction.AddSource -> sourceIds.update { it + action.sourceId }
            is PlaybackAction.RemoveSource -> sourceIds.update { it - action.sourceId }
        }
    }
}
