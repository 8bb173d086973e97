/*
 * Runs AdManager against a real PlaybackStateStore and PlayerEventEmitter, with
 * ProgressiveAdPlayer or ImaAdPlayer behind it. Every emitted event is recorded as a short string
 * in events, and every content seek in seeks. IMA SDK types are JDK dynamic proxies built with
 * proxy. AdsManagerDouble keeps the listeners the code registers, so a test can fire SDK events at
 * them through emit. Tests move time by dispatching SetTime to the store and pumping the main
 * looper with idle, then compare the event order.
 */
package com.bitmovin.player.core.advertising

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.api.advertising.AdSourceType
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.live.LowLatencySynchronizationConfig
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.adplayer.AdPlayer
import com.bitmovin.player.core.diagnostics.WarningReporter
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.factory.TimeService
import com.bitmovin.player.core.factory2.ComponentFactory
import com.bitmovin.player.core.source.PlaybackService
import com.bitmovin.player.core.source.TestMedia
import com.bitmovin.player.core.source.TestMedia.base
import com.bitmovin.player.core.state.PlaybackAction
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.PlaybackStateStore
import com.bitmovin.player.core.state.PlayerState
import com.bitmovin.player.core.state.PlayerStateStore
import com.bitmovin.player.core.state.StoreImpl
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Ads through the core: scheduled by AdManager, loaded (progressive: by the ad player's own
 * ExoPlayer from loopback; IMA: by the IMA SDK's loader, whose server side the test stands in
 * for) and played by ProgressiveAdPlayer or ImaAdPlayer, with their events and the content paused
 * and restored around them.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val store = PlaybackStateStore(PlayerStateStore(StoreImpl(), PlayerState()), PlaybackState())
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
    /**
     * One entry per emitted PlayerEvent: the quartile name, "AdError" with its code and message,
     * "Warning" with its code, or else the event's simple class name.
     */
    private val events = mutableListOf<String>()
    private val seeks = mutableListOf<Double>()
    /**
     * Warnings the manager reports are re-emitted as PlayerEvent.Warning, so they show up in
     * events.
     */
    private val manager = ScheduledAdItemManager(WarningReporter { code, message -> emitter.emit(PlayerEvent.Warning(code, message)) })
    /**
     * Fixed timing: no latency and a content duration of 10 s.
     */
    private val timeService = object : TimeService {
        override val latency = 0.0
        override val duration = 10.0
        override var targetLatency = 0.0
        override var catchupConfig: LowLatencySynchronizationConfig? = null
        override var fallbackConfig: LowLatencySynchronizationConfig? = null
    }
    // Only seek is called by the ad players.
    private val playbackService = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlaybackService::class.java)) { _, method, args ->
        if (method.name == "seek") seeks += args[0] as Double
        null
    } as PlaybackService
    /**
     * Only the progressive test sets it. tearDown stops it with no delay and skips it when it is
     * null.
     */
    private var server: HttpServer? = null

    init {
        emitter.on(PlayerEvent::class) { event ->
            events += when (event) {
                is PlayerEvent.AdQuartile -> event.quartile.name
                is PlayerEvent.AdError -> "AdError ${event.code} ${event.message}"
                is PlayerEvent.Warning -> "Warning ${event.code}"
                else -> event.javaClass.simpleName
            }
        }
        // The content counts as playing from the start, so a break has something to pause and
        // "Paused" opens each expected event list.
        store.playbackState.isPlaying.update { true }
    }

    @After
    fun tearDown() {
        server?.stop(0)
    }

    /** Runs the main looper for 0.2 s, or until [until] holds (at most 8 s). */
    private fun idle(until: (() -> Boolean)? = null) {
        val looper = shadowOf(Looper.getMainLooper())
        // Without a condition, 10 steps of 20 ms of looper time make the 0.2 s. With one, 400
        // steps make the 8 s cap, and the condition is checked before each step.
        for (i in 0 until if (until == null) 10 else 400) {
            if (until?.invoke() == true) break
            looper.idleFor(Duration.ofMillis(20))
            // idleFor only moves the shadow clock, so the short real sleep lets threads outside
            // the looper, such as the ad player's loopback loading, make progress between steps.
            Thread.sleep(2)
        }
        // Runs whatever the last step left due.
        looper.idle()
    }

    @Test
    fun progressiveAdPlaysAtItsPositionWithItsEventsWhileTheContentWaits() {
        // TestMedia's AAC: an ad of about 1.16 s.
        server = TestMedia.serve(mapOf("/ad.aac" to TestMedia.aac))
        TestMedia.addAacDecoder()

        val adPlayer = AdPlayer(context)
        val handler = Handler(Looper.getMainLooper())
        val scopeProvider = ScopeProvider.create()
        val player = ProgressiveAdPlayer(adPlayer, handler, store, scopeProvider, timeService, playbackService,
            AdEventSender(emitter, adPlayer, handler), emitter, manager)
        val ads = AdManager(store, emitter, scopeProvider, PlayerConfig(), timeService, ProgressiveAdLoader(), player, null, manager)
        val url = server!!.base + "/ad.aac"
        // The ad is scheduled at position "2" and replaces 3 s of content. After it, the content
        // is seeked to 2 + 3 = 5.0, the single expected seek.
        ads.schedule(AdItem("2", arrayOf(AdSource(AdSourceType.Progressive, url)), replaceContentDuration = 3.0))

        // At 1.0 s the ad position is not reached yet, so nothing is emitted.
        store.dispatch(PlaybackAction.SetTime(1.0))
        idle()
        assertEquals(listOf<String>(), events)
        store.dispatch(PlaybackAction.SetTime(2.0))
        // Reaching 2.0 s starts the break; this waits up to 8 s for the ad to start.
        idle { "AdStarted" in events }
        // The ad player is shown while its ad plays, and hidden again with the content.
        assertEquals(true, store.playbackState.isAdPlayerVisible.value)
        idle { "Play" in events }
        assertEquals(false, store.playbackState.isAdPlayerVisible.value)

        // The content pauses before the break and plays again only after AdBreakFinished, and the
        // quartiles arrive in order while the AAC plays through.
        assertEquals(
            listOf("Paused", "AdBreakStarted", "AdStarted", "FirstQuartile", "MidPoint", "ThirdQuartile",
                "Info", "AdFinished", "AdBreakFinished", "Play"),
            events,
        )
        assertEquals(listOf(5.0), seeks)
        // The break is over, so the manager no longer reports an ad.
        assertEquals(false, ads.isAd)
    }

    @Test
    fun imaLoaderErrorsComeBackAsAdErrorsAndWarnings() {
        // The SDK's loader, whose requests would go to the ad servers: it records them and hands
        // back its listeners, which the SDK would call.
        val requested = mutableListOf<String>()
        var loadedListener: AdsLoader.AdsLoadedListener? = null
        var errorListener: AdErrorEvent.AdErrorListener? = null
        // Records each requested tag URL and keeps the loaded and error listeners the sink
        // registers, so the test can answer as the SDK would.
        val loader: AdsLoader = proxy { name, args ->
            when (name) {
                "requestAds" -> requested.add("" + (args[0] as AdsRequest).adTagUrl)
                "addAdsLoadedListener" -> loadedListener = args[0] as AdsLoader.AdsLoadedListener
                "addAdErrorListener" -> errorListener = args[0] as AdErrorEvent.AdErrorListener
            }
            null
        }
        // The sink is the ad loader here: scheduling an IMA item makes it call requestAds on this
        // proxy.
        val sink = AdsEventSink(context, store, emitter, AdvertisingConfig(), timeService, proxy<VideoAdPlayer>(), ComponentFactory(), null, loader)
        val ima = imaPlayer()
        val ads = AdManager(store, emitter, ScopeProvider.create(), PlayerConfig(), timeService, sink, ima, null, manager)
        val item = ads.schedule(AdItem("pre", arrayOf(
            AdSource(AdSourceType.Ima, "http://127.0.0.1:9/vast.xml"), AdSource(AdSourceType.Ima, "http://127.0.0.1:9/fallback.xml"))))
        // The first request is out and unanswered.
        assertEquals(AdItemStatus.LOADING, item.state)
        // The SDK reports a failed request for each of the item's sources.
        repeat(2) { errorListener!!.onAdError(adErrorEvent(item, 1005, "Ad tag unreachable")) }
        idle()
        assertEquals(AdItemStatus.ERROR, item.state)
        // Both sources failed, so the index stops at the second and last one, and the item ends in
        // ERROR.
        assertEquals(1, item.sourceIndex)

        val adsManager = AdsManagerDouble()
        val second = ads.schedule(AdItem("pre", arrayOf(AdSource(AdSourceType.Ima, "http://127.0.0.1:9/vast.xml"))))
        // A fresh item with one source is answered this time with an ads manager, which is then
        // initialized and started.
        loadedListener!!.onAdsManagerLoaded(adsManager.loadedEvent(second))
        idle()
        // A break fetch error surfaces as a Warning, and the ads manager's own error surfaces as
        // an AdError.
        adsManager.emit(AdEvent.AdEventType.AD_BREAK_FETCH_ERROR)
        adsManager.errorListeners.forEach { it.onAdError(adErrorEvent(second, 402, "Media timeout")) }
        idle()

        // Play entries and repeats are dropped, so only the first of each event counts, in order.
        assertEquals(listOf("Paused", "AdError 1005 Ad tag unreachable", "Warning AdBreakFetchingFailed",
            "AdError 402 Media timeout"), events.filter { it != "Play" }.distinct())
        assertEquals(listOf("init", "start"), adsManager.calls)
        // The fallback is requested after the first source fails, then the second item requests
        // its only source.
        assertEquals(listOf("vast.xml", "fallback.xml", "vast.xml"), requested.map { it.substringAfterLast('/') })
    }

    @Test
    fun playPauseAndSkipGoToTheImaAdWhileItPlays() {
        val adsManager = AdsManagerDouble()
        // Marks each item loaded at once, with the double's proxy as its ads manager, so no
        // request is made.
        val loader = AdLoader { it.adsManager = adsManager.proxy; it.setState(AdItemStatus.LOADED) }
        val ads = AdManager(store, emitter, ScopeProvider.create(), PlayerConfig(), timeService, loader, imaPlayer(), null, manager)
        // With no ad playing, play, pause and skip are refused and return false.
        val before = listOf(ads.play(), ads.pause(), ads.skip())
        ads.schedule(AdItem("pre", arrayOf(AdSource(AdSourceType.Ima, "http://127.0.0.1:9/vast.xml"))))
        idle()
        // A content pause request makes the ad the active one. The three calls below are then
        // forwarded to the ads manager, with play sent as resume.
        adsManager.emit(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED)
        val during = listOf(ads.pause(), ads.play(), ads.skip())
        adsManager.emit(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED)
        idle()

        assertEquals(listOf(false, false, false), before)
        assertEquals(listOf(true, true, true), during)
        // The calls made before the break reached nothing; the rest were passed on in order.
        assertEquals(listOf("start", "pause", "resume", "skip"), adsManager.calls)
        // Once the resume request has ended the break, pause has nowhere to go again.
        assertEquals(false, ads.pause())
        assertEquals(listOf("Paused", "AdBreakStarted", "AdBreakFinished", "Play"), events)
    }

    private fun imaPlayer() = ImaAdPlayer(AdPlayer(context), store, ScopeProvider.create(), emitter, PlayerConfig(),
        AdvertisingConfig(), timeService, playbackService, AdEventSender(emitter), manager)

    /**
     * For no-argument methods args is null, so it is replaced by an empty array. The default
     * answer returns null for every call.
     */
    private inline fun <reified T> proxy(noinline answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: arrayOf())
        } as T

    /**
     * getError answers a LOAD error with the given code and message, and every other call answers
     * with the item, which ties the event to it.
     */
    private fun adErrorEvent(item: AdItemController, code: Int, message: String): AdErrorEvent = proxy { name, _ ->
        if (name == "getError") AdError(AdError.AdErrorType.LOAD, code, message) else item
    }

    /** An IMA ads manager as the SDK hands it out once its server answered: it records the calls. */
    private inner class AdsManagerDouble {
        /**
         * Names of the calls not handled below, in order.
         */
        val calls = mutableListOf<String>()
        val eventListeners = mutableListOf<AdEvent.AdEventListener>()
        val errorListeners = mutableListOf<AdErrorEvent.AdErrorListener>()
        /**
         * Listeners are kept in lists so emit can reach them. Cue points come back as an empty
         * list, never null.
         */
        val proxy: AdsManager = proxy { name, args ->
            when (name) {
                "getAdCuePoints" -> return@proxy emptyList<Float>()
                "addAdEventListener" -> eventListeners += args[0] as AdEvent.AdEventListener
                "addAdErrorListener" -> errorListeners += args[0] as AdErrorEvent.AdErrorListener
                "removeAdEventListener" -> eventListeners -= args[0] as AdEvent.AdEventListener
                "removeAdErrorListener" -> errorListeners -= args[0] as AdErrorEvent.AdErrorListener
                else -> calls += name
            }
            null
        }

        /**
         * getAdsManager answers this double's proxy, and any other call answers the item.
         */
        fun loadedEvent(item: AdItemController): AdsManagerLoadedEvent = proxy { name, _ ->
            if (name == "getAdsManager") proxy else item
        }

        fun emit(type: AdEvent.AdEventType) {
            val event: AdEvent = proxy { name, _ -> if (name == "getType") type else null }
            // Iterates a copy, so listeners added or removed during dispatch do not disturb the
            // loop.
            eventListeners.toList().forEach { it.onAdEvent(event) }
        }
    }
}
