/*
 * Two factory functions for the advertising package. One returns a fresh AdsDependencies with no
 * arguments. The other builds an AdsEventSink from the player's context, store, event sink, ad
 * config, time service, IMA ad player and component factory.
 */
package com.bitmovin.player.core.advertising

import android.content.Context
import android.view.ViewGroup
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.factory.TimeService
import com.bitmovin.player.core.factory2.ComponentFactory
import com.bitmovin.player.core.state.PlayerStore
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer

/**
 * Creates a new instance on each call; nothing is cached or shared between calls.
 */
internal fun createAdDependencies(): AdsDependencies {
    return AdsDependencies()
}

/**
 * Hands every argument unchanged to AdsEventSink; adViewGroup may be null.
 */
internal fun createAdsEventSink(
    context: Context,
    store: PlayerStore,
    eventEmitter: PlayerEventSink,
    adConfig: AdvertisingConfig,
    timeService: TimeService,
    adPlayer: VideoAdPlayer,
    dependencyCreator: ComponentFactory,
    adViewGroup: ViewGroup?
): AdsEventSink {
    return AdsEventSink(
        context,
        store,
        eventEmitter,
        adConfig,
        timeService,
        adPlayer,
        dependencyCreator,
        adViewGroup
    )
}
