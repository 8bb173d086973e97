package com.bitmovin.player.core.advertising

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.api.advertising.ima.ImaUiType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.factory.TimeService
import com.bitmovin.player.core.factory2.ComponentFactory
import com.bitmovin.player.core.state.PlayerStore
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

/**
 * Loads IMA ad items through the IMA SDK's ads loader, by default one that renders into
 * [adViewGroup] (audio only without one) with [adPlayer]. Each request carries its item: a loaded
 * ads manager, set up with [dependencyCreator]'s rendering settings, makes the item LOADED; a
 * failed request tries the item's next source, and after the last one the item is in ERROR and an
 * AdError is emitted.
 */
@Suppress("LongParameterList")
internal class AdsEventSink(
    context: Context,
    private val store: PlayerStore,
    private val eventEmitter: PlayerEventSink,
    private val adConfig: AdvertisingConfig,
    private val timeService: TimeService,
    adPlayer: VideoAdPlayer,
    private val dependencyCreator: ComponentFactory,
    adViewGroup: ViewGroup?,
    private val adsLoader: AdsLoader = ImaSdkFactory.getInstance().let { sdkFactory ->
        sdkFactory.createAdsLoader(
            context,
            sdkFactory.createImaSdkSettings(),
            if (adViewGroup != null) {
                ImaSdkFactory.createAdDisplayContainer(adViewGroup, adPlayer)
            } else {
                ImaSdkFactory.createAudioAdDisplayContainer(context, adPlayer)
            },
        )
    },
) : AdLoader {
    private val sdkFactory = ImaSdkFactory.getInstance()

    init {
        adsLoader.addAdsLoadedListener(AdsLoadedRelay(this))
        adsLoader.addAdErrorListener(AdErrorRelay(this))
    }

    override fun load(scheduledAdItem: AdItemController) {
        scheduledAdItem.setState(AdItemStatus.LOADING)
        adsLoader.requestAds(
            sdkFactory.createAdsRequest().apply {
                setAdTagUrl(AdDurationReplacer.adTagUrl(scheduledAdItem))
                setContentProgressProvider(ContentProgressRelay(this@AdsEventSink))
                setUserRequestContext(scheduledAdItem)
            },
        )
    }

    fun onAdsManagerLoaded(event: AdsManagerLoadedEvent) {
        val scheduledAdItem = event.userRequestContext as? AdItemController ?: return
        val adsManager = event.adsManager ?: return
        adsManager.init(
            dependencyCreator.createAdsRenderingSettings().apply {
                disableUi = adConfig.ima.uiType == ImaUiType.Disabled
                adConfig.ima.uiElements?.let { setUiElements(it.map(ImaUiElementMapper::map).toSet()) }
            },
        )
        scheduledAdItem.adsManager = adsManager
        scheduledAdItem.setState(AdItemStatus.LOADED)
    }

    fun onAdError(event: AdErrorEvent) {
        val scheduledAdItem = event.userRequestContext as? AdItemController ?: return
        if (scheduledAdItem.advanceSourceIndex()) {
            load(scheduledAdItem)
            return
        }
        scheduledAdItem.setState(AdItemStatus.ERROR)
        eventEmitter.emit(
            PlayerEvent.AdError(
                scheduledAdItem.adItem,
                event.error.errorCodeNumber,
                event.error.message,
                scheduledAdItem.adItem,
            ),
        )
    }

    /** The content's position and duration, for IMA to place its cue points. */
    fun getContentProgress(): VideoProgressUpdate {
        val duration = timeService.duration
        if (duration <= 0) return VideoProgressUpdate.VIDEO_TIME_NOT_READY
        return VideoProgressUpdate((store.playbackState.time.value * 1000).toLong(), (duration * 1000).toLong())
    }

    fun release() = adsLoader.release()
}
