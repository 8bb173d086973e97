package com.bitmovin.player.core.advertising

import android.view.ViewGroup
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.factory.TimeService
import com.bitmovin.player.core.state.PlayerStore
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Schedules ad items of one kind: each is loaded by [adLoader] at once and handed to [adPlayer]
 * when the content reaches its position (post-rolls when the content finishes). While an ad
 * plays, play, pause and skip go to it.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
internal class AdManager(
    private val store: PlayerStore,
    private val eventEmitter: PlayerEventSink,
    scopeProvider: ScopeProvider,
    playerConfig: PlayerConfig,
    private val timeService: TimeService,
    private val adLoader: AdLoader,
    private val adPlayer: AdController,
    container: ViewGroup?,
    private val scheduledAdItemManager: ScheduledAdItemManager,
) {
    private val scope = scopeProvider.createMainScope("AdManager")
    private val onPlaybackFinished: (PlayerEvent.PlaybackFinished) -> Unit = { playDueItems(timeService.duration) }

    init {
        scope.launch { store.playbackState.time.flow.collect { playDueItems(it) } }
        eventEmitter.on(PlayerEvent.PlaybackFinished::class, onPlaybackFinished)
    }

    val isAd: Boolean
        get() = adPlayer.isAd

    fun schedule(adItem: AdItem): AdItemController {
        val scheduledAdItem = scheduledAdItemManager.schedule(adItem)
        adLoader.load(scheduledAdItem)
        playDueItems(store.playbackState.time.value)
        return scheduledAdItem
    }

    /** True when an ad plays and took the call. */
    fun play(): Boolean = isAd.also { if (it) adPlayer.play() }

    fun pause(): Boolean = isAd.also { if (it) adPlayer.pause() }

    fun skip(): Boolean = isAd.also { if (it) adPlayer.skip() }

    fun release() {
        scope.cancel()
        eventEmitter.off(onPlaybackFinished)
        adPlayer.release()
    }

    private fun playDueItems(time: Double) {
        scheduledAdItemManager.takeDueItems(time, timeService.duration).forEach(adPlayer::scheduleAdItem)
    }
}
