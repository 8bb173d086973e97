package com.bitmovin.player.core.advertising

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.adplayer.AdPlayer
import com.bitmovin.player.core.events.PlayerEventSink

/**
 * Emits the ad events of the ad players. For a progressive ad played by [adPlayer], it also follows
 * the ad's position and emits its quartiles.
 */
internal class AdEventSender(
    private val eventEmitter: PlayerEventSink,
    private val adPlayer: AdPlayer? = null,
    private val handler: Handler = Handler(Looper.getMainLooper()),
) {
    private var ad: Ad? = null
    private var adBreak: AdBreak? = null
    private val quartiles = mutableListOf<AdQuartile>()
    private val quartileCheck = object : Runnable {
        override fun run() {
            val ad = ad ?: return
            val progress = if (ad.duration > 0) (adPlayer?.currentTime ?: 0.0) / ad.duration else 0.0
            while (quartiles.isNotEmpty() && progress >= (quartiles.first().ordinal + 1) / 4.0) {
                sendAdQuartile(quartiles.removeAt(0))
            }
            if (quartiles.isNotEmpty()) handler.postDelayed(this, QUARTILE_CHECK_MS)
        }
    }

    fun sendAdBreakStarted(adBreak: AdBreak?) = eventEmitter.emit(PlayerEvent.AdBreakStarted(adBreak))

    fun sendAdBreakFinished(adBreak: AdBreak?) = eventEmitter.emit(PlayerEvent.AdBreakFinished(adBreak))

    /** [duration] and [skipOffset] in seconds. */
    fun sendAdStarted(duration: Double, skipOffset: Double, scheduledAdItem: AdItemController?) =
        eventEmitter.emit(PlayerEvent.AdStarted(scheduledAdItem?.ad, duration, skipOffset))

    fun sendAdCompleted(scheduledAdItem: AdItemController?) = eventEmitter.emit(PlayerEvent.AdFinished(scheduledAdItem?.ad))

    fun sendAdSkipped(scheduledAdItem: AdItemController?) = eventEmitter.emit(PlayerEvent.AdSkipped(scheduledAdItem?.ad))

    fun sendAdClicked(clickThroughUrl: String?) = eventEmitter.emit(PlayerEvent.AdClicked(clickThroughUrl))

    fun sendAdQuartile(quartile: AdQuartile) = eventEmitter.emit(PlayerEvent.AdQuartile(quartile))

    fun sendAdError(adError: PlayerEvent.AdError) = eventEmitter.emit(adError)

    /**
     * The item's progressive ad is loaded and starts: its break and the ad start, and its
     * quartiles follow as it plays. Progressive ads can't be skipped (skip offset -1).
     */
    fun sendProgressiveAdStarted(scheduledAdItem: AdItemController) {
        ad = scheduledAdItem.ad
        adBreak = scheduledAdItem.adBreak
        sendAdBreakStarted(adBreak)
        sendAdStarted(ad?.duration ?: 0.0, -1.0, scheduledAdItem)
        quartiles.clear()
        quartiles += AdQuartile.values()
        handler.removeCallbacks(quartileCheck)
        handler.postDelayed(quartileCheck, QUARTILE_CHECK_MS)
    }

    /** The progressive ad started last ended (or was stopped): the ad and its break finish. */
    fun sendAdBreakStopped(@Suppress("UNUSED_PARAMETER") scheduledAdItem: AdItemController) {
        handler.removeCallbacks(quartileCheck)
        eventEmitter.emit(PlayerEvent.AdFinished(ad))
        sendAdBreakFinished(adBreak)
        ad = null
        adBreak = null
    }

    private companion object {
        const val QUARTILE_CHECK_MS = 100L
    }
}
