package com.bitmovin.player.core.state

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.PlayerEventSink

/**
 * Hands the screen and playback between the content and the ad player: the content is paused
 * while an ad is in front and restored after it, with Paused and Play on each change.
 */
internal object PlayerStoreUtil {
    /** Shows the content again, playing or paused as [isPlaying] says. */
    fun restore(store: PlayerStore, eventEmitter: PlayerEventSink, isPlaying: Boolean = true) {
        store.playbackState.isAdPlayerVisible.update { false }
        setPlaying(store, eventEmitter, isPlaying)
    }

    /** Pauses the content for an ad and shows or hides the ad player. */
    fun setAdPlayerVisible(store: PlayerStore, eventEmitter: PlayerEventSink, visible: Boolean) {
        setPlaying(store, eventEmitter, false)
        store.playbackState.isAdPlayerVisible.update { visible }
    }

    fun showContentPlayer(store: PlayerStore, eventEmitter: PlayerEventSink) = restore(store, eventEmitter)

    private fun setPlaying(store: PlayerStore, eventEmitter: PlayerEventSink, isPlaying: Boolean) {
        if (store.playbackState.isPlaying.value == isPlaying) return
        store.playbackState.isPlaying.update { isPlaying }
        val time = store.playbackState.time.value
        eventEmitter.emit(if (isPlaying) PlayerEvent.Play(time) else PlayerEvent.Paused(time))
    }
}
