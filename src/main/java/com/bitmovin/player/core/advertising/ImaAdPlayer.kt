/*
 * Drives IMA ad playback for the player. Ad item controllers are queued and taken one at a time as
 * the current item. Each is either started at once or held until one of its cue points is reached,
 * and IMA ad events are turned into player events. Control enters through scheduleAdItem, the
 * player's Play and PlaybackFinished events, the load-state listener and the forwarded IMA events,
 * and all of these end in playNextAd. A set of flags decides whether content is restored and
 * resumed once a break finishes. Cast connections discard the running ad, and release tears
 * everything down.
 */
package com.bitmovin.player.core.advertising

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdQuartile
import com.bitmovin.player.api.advertising.ima.ImaUiType
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.base.internal.logging.InternalLogger
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.adplayer.AdPlayer
import com.bitmovin.player.core.casting.ConnectionState
import com.bitmovin.player.core.casting.isCasting
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.events.on
import com.bitmovin.player.core.factory.TimeService
import com.bitmovin.player.core.internal.ThreadingUtil
import com.bitmovin.player.core.source.PlaybackService
import com.bitmovin.player.core.state.PlayerStore
import com.bitmovin.player.core.state.PlayerStoreUtil
import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.LinkedBlockingQueue

@Suppress("LongParameterList")
internal class ImaAdPlayer(
    private val adPlayer: AdPlayer,
    private val store: PlayerStore,
    private val scopeProvider: ScopeProvider,
    private val eventEmitter: PlayerEventSink,
    private val playerConfig: PlayerConfig,
    private val adConfig: AdvertisingConfig,
    private val timeService: TimeService,
    private val playbackService: PlaybackService,
    private val eventSender: AdEventSender,
    private val scheduledAdItemManager: ScheduledAdItemManager,
) : AdController, AdViewGroupUpdater {

    /**
     * Main-thread scope that collects connection state; release cancels it, which stops that
     * collection.
     */
    private val scope: CoroutineScope = scopeProvider.createMainScope("ImaPlayer")

    /**
     * Main-looper handler that startAd uses so that adsManager.start runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * FIFO of items waiting to play; playNextAd polls one at a time, and AD_BREAK_READY puts an
     * item back here so that it is polled again.
     */
    private val adItemQueue = LinkedBlockingQueue<AdItemController>()

    /**
     * While non-null, playNextAd returns early, so every path that ends an item must clear this
     * before the next item can be taken.
     */
    private var currentAdItem: AdItemController? = null
    private var callback: AdItemCallback? = null

    /**
     * Holds the play state that togglePause reads and flips.
     */
    private var adPlaying = false
    /**
     * Set by PlaybackFinished and cleared by Play; while it is true, restorePlayerState leaves the
     * player as it is after a break.
     */
    private var playbackFinished = false
    /**
     * Once true, the companion forwarders drop all IMA events and errors for this instance.
     */
    private var released = false
    /**
     * Makes finishAdBreak send AdBreakFinished only after a content pause was requested, and only
     * once per pause.
     */
    private var contentPauseRequested = false
    /**
     * Marks a cue point that was already reached and is waiting for AD_BREAK_READY; it keeps isAd
     * true in the meantime.
     */
    private var adBreakPending = false
    /**
     * Cleared by discardAdOnCast so that the next finishAdBreak skips playNextAd and restore once,
     * then is set back to true there.
     */
    private var resumeAllowed = true

    private val isCasting: Boolean
        get() = store.connection.state.value.isCasting

    /**
     * Every Connecting or Connected emission discards the running ad, whatever the
     * discardAdsWhileCasting tweak says.
     */
    init {
        registerEventListeners()
        scope.launch {
            store.connection.state.collect {
                when (it) {
                    ConnectionState.Connecting,
                    ConnectionState.Connected,
                    -> discardAdOnCast()
                    else -> { /*no-op*/ }
                }
            }
        }
    }

    /**
     * True while a break is pending, an item is current, or any item is still queued; callers use
     * it to decide whether to restore content.
     */
    override val isAd get() = adBreakPending || currentAdItem != null || !adItemQueue.isEmpty()

    override fun pause() {
        currentAdItem?.adsManager?.pause()
    }

    override fun play() {
        currentAdItem?.adsManager?.resume()
    }

    /**
     * The flag is set first so that IMA callbacks arriving during teardown are already ignored.
     * Then the current item and all queued items are handed to the manager for release.
     */
    override fun release() {
        released = true
        unregisterEventListeners()
        scope.cancel()
        currentAdItem?.let {
            scheduledAdItemManager.release(it)
        }
        releaseQueuedAds()
    }
    /**
     * Does nothing without an adsManager. After skipping, only a linear ad's metadata is cleared;
     * a non-linear ad keeps it.
     */
    override fun skip() {
        currentAdItem?.let { adItem ->
            if (adItem.adsManager == null) return
            adItem.adsManager?.skip()
            adItem.ad?.let { ad ->
                if (ad.isLinear) {
                    adItem.ad = null
                }
            }
        }
    }

    private fun registerEventListeners() {
        eventEmitter.on<PlayerEvent.Play>(::onPlay)
        eventEmitter.on<PlayerEvent.PlaybackFinished>(::onPlaybackFinished)
    }

    private fun unregisterEventListeners() {
        eventEmitter.off(::onPlay)
        eventEmitter.off(::onPlaybackFinished)
    }

    /**
     * Play resets the finished flag and tries the next queued ad, so a replay can start pending
     * breaks.
     */
    private fun onPlay(@Suppress("UNUSED_PARAMETER") params: PlayerEvent.Play) {
        // Ignore player event while casting
        if (store.connection.state.value.isCasting) return
        playbackFinished = false
        playNextAd()
    }

    /**
     * Marks the source as finished before trying the next ad, so a post-roll can run without
     * content resuming afterwards.
     */
    private fun onPlaybackFinished(@Suppress("UNUSED_PARAMETER") params: PlayerEvent.PlaybackFinished) {
        // Ignore player event while casting
        if (store.connection.state.value.isCasting) return
        playbackFinished = true
        playNextAd()
    }

    /**
     * An item with no cue points has its whole manager destroyed. Otherwise only the current break
     * is discarded, so its later cue points remain. currentAdItem is not cleared here.
     */
    private fun discardAd() {
        val adItem = currentAdItem ?: return
        val adsManager = adItem.adsManager ?: return

        // Picks destroy or discardAdBreak depending on whether the item has cue points.
        if (adItem.hasNoAdCuePoints()) {
            adsManager.destroy()
        } else {
            adsManager.discardAdBreak()
        }
        adItem.ad?.let { if (it.isLinear) adItem.ad = null }

        val message = "The IMA ad break ${adItem.adItem} was discarded."
        LoggerProvider.getLogger().info(message)
        eventEmitter.emit(PlayerEvent.Info(message))
    }

    /**
     * Returns early when no manager is loaded. resumeAllowed is cleared before the discard so the
     * break-finish that follows does not restart content or the queue.
     */
    private fun discardAdOnCast() {
        if (currentAdItem?.adsManager == null) return
        resumeAllowed = false
        discardAd()
        eventEmitter.emit(
            PlayerEvent.Warning(
                PlayerWarningCode.AdDiscarded,
                "Discarding current ad because a cast session is started. " +
                    "Ad playback is not supported during casting.",
            ),
        )
    }

    /**
     * An item whose break is already ready starts at once. Otherwise the cue points are scanned
     * for the first one at or before the playhead, and a negative cue point is taken as the
     * content duration. Example: playhead 30 s with cue points [0, 60] matches 0, sets
     * adBreakPending and clears currentAdItem to wait for AD_BREAK_READY. Cue points [60, -1] with
     * a duration of 120 s match nothing, so the next queued ad is tried.
     */
    private fun scheduleAdPlayback(adItemController: AdItemController) {
        if (adItemController.isAdBreakReady) {
            adItemController.clearAdBreakReady()
            startAd(adItemController)
            return
        }

        val currentTime = store.playbackState.time.value
        val duration = timeService.duration.takeUnless { it == 1.0 } ?: 0.0
        adItemController.adsManager?.adCuePoints?.let { cuePoints ->
            for (cuePoint in cuePoints) {
                val timeInSecond = if (cuePoint < 0) duration.toFloat() else cuePoint
                if (timeInSecond > currentTime) {
                    continue
                }

                // Pending only if the fetch did not fail; the failure flag is consumed here, so it
                // affects just this one scan.
                adBreakPending = !adItemController.isFetchFailed
                adItemController.clearFetchFailed()

                // Cleared so that the AD_BREAK_READY handler can enqueue this item again and
                // playNextAd can take it.
                currentAdItem = null
                return
            }
        }

        // No cue point reached yet, continue with the next queued ad
        currentAdItem = null
        playNextAd()
    }

    /**
     * The callback is told synchronously, before start is posted to the main thread.
     */
    private fun startAd(adItemController: AdItemController) {
        if (adItemController.adsManager == null) return
        callback?.onAdStarting(adItemController)
        val adsManager = adItemController.adsManager
        ThreadingUtil.runOnMainThread(handler) {
            adsManager?.start()
        }
    }

    private fun playAdItem(adItem: AdItemController) {
        startAd(adItem)
    }

    /**
     * Errored or destroyed items are dropped. Already-loaded items get their event listeners now;
     * the rest get them through adItemListener when they finish loading.
     */
    override fun scheduleAdItem(scheduledAdItem: AdItemController) {
        val status = scheduledAdItem.state
        if (status.isErrorOrDestroyed) {
            InternalLogger.debug(
                "ad is not played because it has an error or is already destroyed: $scheduledAdItem",
            )
            return
        }

        if (scheduledAdItem.state == AdItemStatus.LOADED) {
            setAdItemListeners(scheduledAdItem)
        }
        enqueueAdItem(scheduledAdItem)
        playNextAd()
    }

    @Suppress(
        "CyclomaticComplexMethod",
        "LongMethod",
    )
    /**
     * Takes one item only when none is current. Casting with the discard tweak, error and
     * destroyed states all recurse, so skipped items are drained until one can be handled or the
     * queue is empty.
     */
    private fun playNextAd() {
        if (currentAdItem != null) return
        if (adItemQueue.peek() == null) return

        val adItem = adItemQueue.poll() ?: return
        currentAdItem = adItem

        if (isCasting && playerConfig.tweaksConfig.discardAdsWhileCasting) {
            discardAd()
            currentAdItem = null
            playNextAd()
            return
        }

        when (adItem.state) {
            AdItemStatus.NOT_LOADED,
            AdItemStatus.LOADING,
            -> {
                // Waits for loading through adItemListener and restores content meanwhile without
                // resuming it.
                adItem.addStateListener(adItemListener)
                resumeContentPlayback()
            }
            AdItemStatus.LOADED -> {
                // Content is restored without resuming before an immediate ad or a ready break; an
                // item still waiting for a cue point leaves the player as it is.
                if (adItem.hasNoAdCuePoints() ||
                    adItem.isAdBreakReady
                ) {
                    resumeContentPlayback()
                }

                handleCurrentAdState()
            }
            AdItemStatus.ERROR,
            AdItemStatus.DESTROYED,
            -> {
                currentAdItem = null
                playNextAd()
            }
            else -> {
                val msg = "playNextAd: The ad's current status is not explicitly handled: ${adItem.state}"
                InternalLogger.debug(msg)
                LoggerProvider.getLogger().warn(msg)
            }
        }
    }

    /**
     * Drains the queue and passes each item to the manager for release.
     */
    private fun releaseQueuedAds() {
        while (adItemQueue.peek() != null) {
            adItemQueue.poll()?.let {
                scheduledAdItemManager.release(it)
            }
        }
    }

    /**
     * Items without cue points start at once; items with cue points go through the cue-point check
     * in scheduleAdPlayback.
     */
    private fun handleCurrentAdState() {
        currentAdItem?.let { adItem ->
            if (adItem.hasNoAdCuePoints()) {
                playAdItem(adItem)
            } else {
                scheduleAdPlayback(adItem)
            }
        }
    }

    /**
     * Removes itself on the first LOADED, error or destroyed state, so each item is handled once.
     * Content is restored only when no ad work remains afterwards.
     */
    private val adItemListener = object : AdItemListener {
        override fun onStateChanged(scheduledAdItem: AdItemController, adItemStatus: AdItemStatus) {
            if (adItemStatus == AdItemStatus.LOADED) {
                scheduledAdItem.removeStateListener(this)
                setAdItemListeners(scheduledAdItem)
                handleCurrentAdState()
                if (!isAd) {
                    restorePlayerState()
                }
            } else if (adItemStatus.isErrorOrDestroyed) {
                scheduledAdItem.removeStateListener(this)
                currentAdItem = null
                playNextAd()
                if (!isAd) {
                    restorePlayerState()
                }
            }
        }
    }

    /**
     * The result of add is ignored by all callers.
     */
    private fun enqueueAdItem(scheduledAd: AdItemController): Boolean {
        return adItemQueue.add(scheduledAd)
    }

    private fun sendAdBreak() {
        eventSender.sendAdBreakStarted(currentAdItem?.adBreak)
    }

    fun requestContentPause() {
        contentPauseRequested = true
    }

    fun finishAd() = finishAdBreak()

    /**
     * Applies the content-duration replacement, detaches the break, then clears the current item.
     * AdBreakFinished is sent only after a content pause, the ad player is reset, and the queue
     * continues unless a cast discard blocked resume.
     */
    private fun finishAdBreak() {
        currentAdItem?.let {
            AdDurationReplacer.replaceContentDuration(it, store, timeService, playbackService) {
                eventEmitter.emit(PlayerEvent.Info("Applied ad content duration replacement."))
            }
        }

        // The break is read before it is cleared on the item, so the finish event still carries
        // it.
        val adBreak = currentAdItem?.adBreak?.also {
            currentAdItem?.adBreak = null
        }

        currentAdItem = null
        if (contentPauseRequested) {
            contentPauseRequested = false
            eventSender.sendAdBreakFinished(adBreak)
        }

        adPlayer.reset()

        if (resumeAllowed) {
            playNextAd()
            // Content is restored only when no further break is pending, current or queued.
            if (!isAd) {
                restorePlayerState()
            }
        } else {
            LoggerProvider.getLogger().info("Resume after ad was prevented.")
            InternalLogger.debug("Resume after ad was prevented.")
            resumeAllowed = true
        }
    }

    /**
     * When a source has finished, nothing is restored, so a post-roll cannot restart playback.
     */
    private fun restorePlayerState() {
        // If the source has finished,
        // we want to prevent the player from automatically resuming the playback.
        if (playbackFinished) return

        PlayerStoreUtil.restore(store, eventEmitter)
    }

    // Restores the player state without resuming playback.
    private fun resumeContentPlayback() {
        PlayerStoreUtil.restore(store, eventEmitter, isPlaying = false)
    }

    /**
     * Listeners go through the companion forwarders so that events arriving after release are
     * ignored.
     */
    private fun setAdItemListeners(adItem: AdItemController) {
        adItem.addAdErrorListener { error -> forwardAdError(this, adItem, error) }
        adItem.addAdEventListener { event -> forwardAdEvent(this, adItem, event) }
    }

    internal fun setCallback(adItemCallback: AdItemCallback) {
        this.callback = adItemCallback
    }

    /**
     * When the current ad cannot be shown in the new container, it is discarded and a warning is
     * emitted; nothing happens without a current item.
     */
    override fun updateAdViewGroup(oldAdContainer: ViewGroup, newAdContainer: ViewGroup) {
        val adItem = currentAdItem ?: return
        val canPresent = adItem.canPresent(newAdContainer)
        if (!canPresent) {
            discardAd()
            eventEmitter.emit(
                PlayerEvent.Warning(
                    PlayerWarningCode.AdDiscarded,
                    "Discarding current ad because the ad view group changed since the ad was loaded.",
                ),
            )
        }
    }

    private fun onAdErrorEvent(adItem: AdItemController, event: AdErrorEvent) {
        eventSender.sendAdError(
            createAdError(adItem.adItem, event.error, adItem.adBreak),
        )
    }

    /**
     * For the Disabled type the result comes from ad.isUiDisabled, while Ima always counts as
     * applied. Configured UI elements are compared with the ad's as sets, so order and duplicates
     * are ignored; no configured elements counts as applied. Each failed check emits its own
     * warning.
     */
    private fun applyUiSettings(ad: Ad) {
        val imaUiTypeApplied = when (adConfig.ima.uiType) {
            ImaUiType.Disabled -> ad.isUiDisabled
            ImaUiType.Ima -> true
        }

        val imaUiElements = adConfig.ima.uiElements?.map(ImaUiElementMapper::map)

        val imaUiElementsApplied = if (imaUiElements != null) {
            imaUiElements.toSet() == ad.uiElements.toSet()
        } else {
            true
        }

        if (!imaUiTypeApplied) {
            eventEmitter.emit(
                PlayerEvent.Warning(
                    PlayerWarningCode.DisablingImaUiFailed,
                    "It is not possible to disable the IMA UI for the current Ad, " +
                        "but the player was configured to disabling it if possible.",
                ),
            )
        }

        if (!imaUiElementsApplied) {
            eventEmitter.emit(
                PlayerEvent.Warning(
                    PlayerWarningCode.ApplyingImaUiElementPreferenceFailed,
                    "It is not possible to apply the preferred IMA UI elements.",
                ),
            )
        }
    }

    /**
     * Translates IMA event types into player events and state changes; types that are not listed
     * are ignored.
     */
    private fun handleAdEvent(adItem: AdItemController, event: AdEvent) {
        InternalLogger.debug("AdEvent: $adItem; ${event.type}")
        when (event.type) {
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                sendAdBreak()
                contentPauseRequested = true
            }
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> finishAdBreak()
            // The break for a cue point that was reached is now loaded, so the item is queued
            // again and playNextAd can start it.
            AdEvent.AdEventType.AD_BREAK_READY -> {
                adBreakPending = false
                enqueueAdItem(adItem)
                playNextAd()
            }
            // A failed fetch ends the pending break through the normal finish path, so the queue
            // continues and content is restored.
            AdEvent.AdEventType.AD_BREAK_FETCH_ERROR -> {
                adBreakPending = false
                finishAdBreak()
            }
            AdEvent.AdEventType.STARTED -> {
                // adPlaying is true while the ad runs. STARTED and RESUMED set it to true and PAUSED
                // sets it to false, so a tap on a running ad pauses it.
                adPlaying = true
                // STARTED is assumed to carry an ad; if it is null, this throws.
                val ad = event.ad!!
                applyAdMetadata(event)
                applyUiSettings(ad)
                eventSender.sendAdStarted(
                    ad.duration,
                    ad.skipTimeOffset,
                    currentAdItem,
                )
            }
            AdEvent.AdEventType.COMPLETED -> {
                eventSender.sendAdCompleted(currentAdItem)
                // The metadata is cleared once the ad completes, so that later CLICKED events find
                // no URL.
                currentAdItem?.ad = null
            }
            // Clear current ad
            AdEvent.AdEventType.SKIPPED -> {
                eventSender.sendAdSkipped(currentAdItem)
                currentAdItem?.ad = null
            }
            AdEvent.AdEventType.CLICKED -> eventSender.sendAdClicked(
                currentAdItem?.ad?.clickThroughUrl,
            )
            AdEvent.AdEventType.TAPPED -> {
                togglePause(adItem)
            }
            AdEvent.AdEventType.RESUMED -> {
                adPlaying = true
            }
            AdEvent.AdEventType.PAUSED -> {
                adPlaying = false
            }

            // The item is handed to the manager for release once IMA reports that all its ads are
            // done.
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> scheduledAdItemManager.release(adItem)
            AdEvent.AdEventType.MIDPOINT -> eventSender.sendAdQuartile(AdQuartile.MidPoint)
            AdEvent.AdEventType.FIRST_QUARTILE -> eventSender.sendAdQuartile(AdQuartile.FirstQuartile)
            AdEvent.AdEventType.THIRD_QUARTILE -> eventSender.sendAdQuartile(AdQuartile.ThirdQuartile)
            else -> Unit
        }
    }

    /**
     * Pauses or resumes depending on adPlaying, then flips the flag, whether or not a manager was
     * present.
     */
    private fun togglePause(adItem: AdItemController) {
        val adsManager = adItem.adsManager
        if (adPlaying) {
            adsManager?.pause()
        } else {
            adsManager?.resume()
        }
        adPlaying = !adPlaying
    }

    /**
     * Builds metadata from the IMA ad and the item's source config, with factory warnings emitted
     * as player warnings. An event without an ad stores null.
     */
    private fun applyAdMetadata(event: AdEvent) {
        val currentAdItem = currentAdItem
        val sourceConfig = currentAdItem?.sourceConfig
        val ad = event.ad?.let { ad ->
            AdTagMetadataFactory.create(ad, sourceConfig) { message ->
                eventEmitter.emit(PlayerEvent.Warning(PlayerWarningCode.AdvertisingGeneral, message))
            }
        }
        currentAdItem?.ad = ad
    }

    /**
     * Uses the numeric IMA error code and message for the player's AdError event.
     */
    private fun createAdError(item: AdItem, error: AdError, config: AdConfig?) =
        PlayerEvent.AdError(item, error.errorCodeNumber, error.message, config)

    companion object {
        // Static entry points used by the item listeners; they check released before delegating,
        // so a released player does no more work.
        fun forwardAdError(player: ImaAdPlayer, adItem: AdItemController, event: AdErrorEvent) {
            if (!player.released) {
                player.onAdErrorEvent(adItem, event)
            }
        }

        fun forwardAdEvent(player: ImaAdPlayer, adItem: AdItemController, event: AdEvent) {
            if (!player.released) {
                player.handleAdEvent(adItem, event)
            }
        }
    }
}
