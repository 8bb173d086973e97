/*
 * Plays queued progressive ad items one at a time on an AdPlayer. An item is polled from the FIFO
 * queue into currentAdItem. Once its state is LOADED, the ad player is shown and the ad tag URL is
 * loaded on the main handler, and the Load event builds the Ad and AdBreak and resumes playback.
 * Skip or PlaybackFinished stops the item, applies content duration replacement, sends the
 * break-stopped event, releases the item and polls the next, switching back to the content player
 * when nothing is playing. A cast session that starts connecting or connects discards the running
 * ad without advancing the queue.
 */
package com.bitmovin.player.core.advertising

import android.os.Handler
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.logging.InternalLogger
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.adplayer.AdPlayer
import com.bitmovin.player.core.casting.ConnectionState
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.factory.TimeService
import com.bitmovin.player.core.source.PlaybackService
import com.bitmovin.player.core.state.PlayerStore
import com.bitmovin.player.core.state.PlayerStoreUtil
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.util.Queue
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue

internal class ProgressiveAdPlayer internal constructor(
    private val adPlayer: AdPlayer,
    private val mainHandler: Handler,
    private val store: PlayerStore,
    scopeProvider: ScopeProvider,
    private val timeService: TimeService,
    private val playbackService: PlaybackService,
    private val eventSender: AdEventSender,
    private val eventEmitter: PlayerEventSink,
    private val scheduledAdItemManager: ScheduledAdItemManager,
) : AdController {

    /**
     * Cancelled in release, which also ends the cast connection collection launched in init.
     */
    private val scope = scopeProvider.createMainScope("ProgressiveAdPlayer")
    private val pendingAdItems: Queue<AdItemController> = LinkedBlockingQueue<AdItemController>()
    /**
     * Non-null while an item occupies the single playback slot, including one that is still
     * loading, which stops playNextAdItem from polling another.
     */
    private var currentAdItem: AdItemController? = null

    // Discards the running ad as soon as a cast session starts connecting or is connected
    private class ConnectionStateCollector(private val player: ProgressiveAdPlayer) : FlowCollector<ConnectionState> {
        override suspend fun emit(value: ConnectionState) = handleState(value)

        private fun handleState(state: ConnectionState) {
            when (state) {
                ConnectionState.Connecting -> player.discardAd()
                ConnectionState.Connected -> player.discardAd()
                else -> {}
            }
        }
    }

    init {
        scope.launch { store.connection.state.collect(ConnectionStateCollector(this@ProgressiveAdPlayer)) }
    }

    /**
     * One shared instance, so the same object passed to addStateListener can later be removed. The
     * status argument is ignored, and the item's state is read again.
     */
    private val itemStatusListener = AdItemListener { scheduledAdItem, _ -> handleItemStatus(scheduledAdItem) }

    /**
     * True only after the ad source has loaded and createAdAndBreak assigned an ad; an item that
     * is still loading does not count.
     */
    override val isAd get() = currentAdItem?.ad != null

    override fun pause(): Unit = if (isAd) AdDurationReplacer.pause(adPlayer, mainHandler) else Unit

    override fun play(): Unit = if (isAd) AdDurationReplacer.resume(adPlayer, mainHandler) else Unit

    override fun release() = scope.cancel()

    /**
     * Stops with playbackFinished true, so the next queued item starts or content is shown again.
     */
    override fun skip() {
        if (!isAd) return
        AdDurationReplacer.pause(adPlayer, mainHandler)
        stopCurrentAd(playbackFinished = true)
    }

    override fun scheduleAdItem(scheduledAdItem: AdItemController) {
        val itemStatus = scheduledAdItem.state

        // Rejected items are never queued; any other state is queued and may start at once if
        // nothing is current.
        if (itemStatus.isErrorOrDestroyed) {
            InternalLogger.debug("ad is not played because it has an error or is already destroyed: $scheduledAdItem")
            return
        }

        enqueueAdItem(scheduledAdItem)
        playNextAdItem()
    }

    private fun enqueueAdItem(scheduledAdItem: AdItemController) {
        pendingAdItems.add(scheduledAdItem)
    }

    private fun playNextAdItem() {
        if (currentAdItem != null) {
            return
        }

        val nextAdItem = pendingAdItems.poll() ?: return

        // A still-loading item becomes current and waits for handleItemStatus to start it once it
        // reaches LOADED.
        when (nextAdItem.state) {
            AdItemStatus.NOT_LOADED, AdItemStatus.LOADING -> {
                nextAdItem.addStateListener(itemStatusListener)
            }
            AdItemStatus.LOADED -> {
                nextAdItem.addStateListener(itemStatusListener)

                showAdPlayer()
                startAd(adPlayer, nextAdItem)
            }
            // Dropped items never become current. The recursive call polls the next one, recursing
            // once per consecutive failed item at the head of the queue.
            AdItemStatus.ERROR, AdItemStatus.DESTROYED -> {
                nextAdItem.removeStateListener(itemStatusListener)
                playNextAdItem()
                return
            }
        }

        currentAdItem = nextAdItem
    }

    /**
     * Only the current item carries itemStatusListener. A failure here releases that item, tries
     * the next, and returns to content if no ad was assigned.
     */
    private fun handleItemStatus(scheduledAdItem: AdItemController) {
        val itemStatus = scheduledAdItem.state

        if (itemStatus == AdItemStatus.LOADED) {
            showAdPlayer()
            startAd(adPlayer, scheduledAdItem)
        } else if (itemStatus.isErrorOrDestroyed) {
            releaseCurrentAd()
            playNextAdItem()
            if (!isAd) {
                showContentPlayer()
            }
        }
    }

    private fun startAd(player: AdPlayer, adItem: AdItemController) {
        // Listeners are registered before loadAd inside the same posted block, so the Load event
        // is caught.
        mainHandler.post {
            player.on(SourceEvent.Load::class, ::onSourceLoad)
            player.on(PlayerEvent.PlaybackFinished::class, ::onPlaybackFinished)
            player.on(PlayerEvent.Error::class.java, adItem.playbackErrorListener)
            player.loadAd(AdDurationReplacer.adTagUrl(adItem))
        }
    }

    private fun discardAd() {
        if (!isAd) return

        AdDurationReplacer.pause(adPlayer, mainHandler)
        eventEmitter.emit(
            PlayerEvent.Warning(
                PlayerWarningCode.AdDiscarded,
                "Discarding current ad because a cast session is started. Ad playback is not supported during casting.",
            )
        )
        // With playbackFinished false, the queue and the player visibility are left as they are.
        stopCurrentAd(playbackFinished = false)
    }

    private fun createAdAndBreak() {
        val adItem = currentAdItem ?: return
        // The same id is used for the Ad and its AdBreak.
        val adId = UUID.randomUUID().toString()
        // Duration is read from the ad player after its source has loaded, since this runs from
        // startLoadedAd.
        val ad = AdImpl(
            duration = adPlayer.duration,
            id = adId,
            clickThroughUrl = AdDurationReplacer.adTagUrl(adItem))

        adItem.ad = ad
        adItem.adBreak = AdBreakImpl(
            id = adId,
            scheduleTime = adItem.resolveTime(timeService.duration),
            ads = listOfNotNull(adItem.ad),
            replaceContentDuration = adItem.adConfig.replaceContentDuration,
        )
    }

    private fun onSourceLoad(event: SourceEvent.Load) = startLoadedAd()

    /**
     * A finish event that arrives before an ad is assigned is ignored.
     */
    private fun onPlaybackFinished(event: PlayerEvent.PlaybackFinished) {
        if (!isAd) {
            return
        }

        stopCurrentAd(playbackFinished = true)
    }

    private fun stopCurrentAd(playbackFinished: Boolean) {
        val adItem = currentAdItem ?: return

        adPlayer.off(adItem.playbackErrorListener)
        adPlayer.off(::onPlaybackFinished)

        // These run before releaseCurrentAd, which clears the item's ad and adBreak.
        AdDurationReplacer.replaceContentDuration(
            adItem,
            store,
            timeService,
            playbackService,
        ) {
            eventEmitter.emit(PlayerEvent.Info("Applied ad content duration replacement."))
        }

        eventSender.sendAdBreakStopped(adItem)
        releaseCurrentAd()
        // Stopped only after the item is released, so isAd is already false here.
        adPlayer.stop()

        if (playbackFinished) {
            playNextAdItem()

            if (!isAd) {
                showContentPlayer()
            }
        }
    }

    private fun releaseCurrentAd() {
        val adItem = currentAdItem ?: return

        adItem.removeStateListener(itemStatusListener)
        adPlayer.off(adItem.playbackErrorListener)
        adItem.clearErrorListeners()
        // Runs before currentAdItem is nulled, because clearAdAndBreak reaches the item through
        // that field.
        clearAdAndBreak()
        scheduledAdItemManager.release(adItem)
        currentAdItem = null
    }

    private fun clearAdAndBreak() {
        currentAdItem?.ad = null
        currentAdItem?.adBreak = null
    }

    private fun startLoadedAd() {
        // Builds the Ad first, so isAd is true and the started event carries the ad. The Load
        // listener is removed because startAd adds a fresh one for each item.
        createAdAndBreak()
        adPlayer.off(::onSourceLoad)
        AdDurationReplacer.resume(adPlayer, mainHandler)

        currentAdItem?.let { eventSender.sendProgressiveAdStarted(it) }
    }

    private fun showAdPlayer() = PlayerStoreUtil.setAdPlayerVisible(store, eventEmitter, visible = true)

    private fun showContentPlayer() = PlayerStoreUtil.showContentPlayer(store, eventEmitter)
}
