package com.bitmovin.player.core.advertising

import android.os.Handler
import com.bitmovin.player.core.adplayer.AdPlayer
import com.bitmovin.player.core.factory.TimeService
import com.bitmovin.player.core.source.PlaybackService
import com.bitmovin.player.core.state.PlayerStore

/**
 * Helpers of the ad players: the ad player's play and pause on the main thread, an item's ad URL,
 * and the content time an ad replaces.
 */
internal object AdDurationReplacer {
    fun pause(adPlayer: AdPlayer, handler: Handler) {
        handler.post { adPlayer.pause() }
    }

    fun resume(adPlayer: AdPlayer, handler: Handler) {
        handler.post { adPlayer.play() }
    }

    /** The tag of the item's source in use. */
    fun adTagUrl(scheduledAdItem: AdItemController): String =
        scheduledAdItem.adItem.sources[scheduledAdItem.sourceIndex].tag

    /**
     * When the break (or else the item) replaces content, the content skips that many seconds,
     * up to its end; [onApplied] is called then.
     */
    fun replaceContentDuration(
        scheduledAdItem: AdItemController,
        store: PlayerStore,
        timeService: TimeService,
        playbackService: PlaybackService,
        onApplied: () -> Unit,
    ) {
        val replaced = (scheduledAdItem.adBreak ?: scheduledAdItem.adConfig)?.replaceContentDuration ?: return
        val time = store.playbackState.time.value + replaced
        playbackService.seek(if (timeService.duration > 0) time.coerceAtMost(timeService.duration) else time)
        onApplied()
    }
}
