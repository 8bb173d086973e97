package com.bitmovin.player.core.state

/**
 * Actions on the playback state.
 */
internal sealed class PlaybackAction : StoreAction() {
    data class AddSource(val sourceId: String) : PlaybackAction()

    data class RemoveSource(val sourceId: String) : PlaybackAction()
}
