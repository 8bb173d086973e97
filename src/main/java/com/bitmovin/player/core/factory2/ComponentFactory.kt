/*
 * Builds the Android, ExoPlayer, Cast, IMA, ad and player objects that the player needs, so that
 * every construction goes through one factory object. The factory holds no state. Most methods
 * call a constructor with their arguments in the same order, but the Cast and IMA methods go
 * through library singletons. A few methods build on each other: createEventDispatcher uses
 * createMainHandler, createDispatcher calls createLooperDispatcher, and createMediaQueueBuilder
 * passes the factory itself along.
 */
package com.bitmovin.player.core.factory2

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.ViewGroup
import com.bitmovin.android.exoplayer2.ExoPlayer
import com.bitmovin.android.exoplayer2.RenderersFactory
import com.bitmovin.android.exoplayer2.metadata.Metadata
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TweaksConfig
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.adplayer.AdPlayer
import com.bitmovin.player.core.advertising.AdController
import com.bitmovin.player.core.advertising.AdLoader
import com.bitmovin.player.core.advertising.AdManager
import com.bitmovin.player.core.advertising.AdView
import com.bitmovin.player.core.advertising.ScheduledAdItemManager
import com.bitmovin.player.core.cast.MediaQueueBuilder
import com.bitmovin.player.core.cast.MediaQueueLoader
import com.bitmovin.player.core.cast.MediaQueueWrapper
import com.bitmovin.player.core.cast.RemoteSource
import com.bitmovin.player.core.dispatch.EventDispatcher
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.events.PlayerEventEmitterFactory
import com.bitmovin.player.core.factory.TimeService
import com.bitmovin.player.core.renderer.PlayerRenderersFactory
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.state.PlayerStore
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.MediaQueue
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

internal class ComponentFactory {
    fun createIntent(
        packageContext: Context,
        clazz: Class<*>,
    ): Intent {
        return Intent(packageContext, clazz)
    }

    fun createMainHandler(): Handler {
        // A new Handler is made on each call, and it is bound to the main looper, so whatever is
        // posted to it runs on the main thread.
        return Handler(Looper.getMainLooper())
    }

    fun createEventDispatcher(): EventDispatcher {
        // The dispatcher hands on the events of its own emitter, posted on the main thread.
        return EventDispatcher(PlayerEventEmitterFactory.newInstance(createMainHandler()))
    }

    fun createHandlerThread(name: String): HandlerThread {
        // The thread is returned without being started. Its looper only becomes available after
        // the caller calls start().
        return HandlerThread(name)
    }

    /**
     * A fresh Handler is created for every call; name may be null.
     */
    fun createLooperDispatcher(looper: Looper, name: String?): MainCoroutineDispatcher {
        // Coroutines sent to this dispatcher run on the thread of the given looper. The name only
        // labels the dispatcher.
        return Handler(looper).asCoroutineDispatcher(name)
    }

    /**
     * Uses the looper dispatcher with no name unless one is given.
     */
    fun createDispatcher(looper: Looper, name: String? = null): CoroutineDispatcher {
        // This returns the same dispatcher as createLooperDispatcher, typed as a plain
        // CoroutineDispatcher.
        return createLooperDispatcher(looper, name)
    }

    fun createSharedManager(context: Context): CastContext {
        // Nothing new is built here: the process-wide shared CastContext is returned, so repeated
        // calls give the same instance.
        return CastContext.getSharedInstance(context)
    }

    fun createVideoAdPlayer(
        context: Context,
        tweaksConfig: TweaksConfig
    ): AdPlayer {
        // The ad player takes no config: every setting of the ad player stays at its default.
        return AdPlayer(context)
    }

    fun createAdView(
        context: Context,
        videoAdPlayer: AdPlayer,
        container: ViewGroup?,
    ): AdView {
        // A null container is passed through unchanged to AdView.
        return AdView(context, videoAdPlayer, container)
    }

    fun createExoPlayerBuilder(
        context: Context,
        renderersFactory: RenderersFactory,
    ): ExoPlayer.Builder {
        // The builder is returned without being built, so the caller can set further options
        // before calling build().
        return ExoPlayer.Builder(context, renderersFactory)
    }

    fun createRenderersFactory(
        context: Context,
        onMetadataDecodedListener: (Metadata, Double, Int) -> Unit,
        onFrameRenderedBlock: () -> Unit,
        shouldApplyTtmlRegionWorkaround: () -> Boolean,
        devicesThatRequireSurfaceWorkaround: List<DeviceDescription>,
    ): PlayerRenderersFactory {
        // The listeners and the device list are handed to the renderers factory unchanged and in
        // the same order.
        return PlayerRenderersFactory(
            context,
            onMetadataDecodedListener,
            onFrameRenderedBlock,
            shouldApplyTtmlRegionWorkaround,
            devicesThatRequireSurfaceWorkaround
        )
    }

    fun createCastMediaQueue(
        mediaQueue: MediaQueue,
        scopeProvider: ScopeProvider,
    ): MediaQueueLoader {
        // The concrete wrapper is returned as the MediaQueueLoader type, so callers only see that
        // type.
        return MediaQueueWrapper(mediaQueue, scopeProvider)
    }

    fun createMediaQueueBuilder(
        sources: List<InternalSource>,
        remoteControlConfig: RemoteControlConfig,
    ): MediaQueueBuilder {
        // The builder gets this same factory instance, so any objects it builds come from the
        // factory that built it.
        return MediaQueueBuilder(sources, remoteControlConfig, this)
    }

    fun createRemoteSource(sourceConfig: SourceConfig, remoteControlConfig: RemoteControlConfig): RemoteSource {
        return RemoteSource(sourceConfig, remoteControlConfig)
    }

    fun createAdsRenderingSettings(): AdsRenderingSettings {
        // Settings are made through the IMA SDK's shared factory instance, and each call returns a
        // new settings object.
        return ImaSdkFactory.getInstance().createAdsRenderingSettings()
    }

    fun createAdController(
        store: PlayerStore,
        eventEmitter: PlayerEventSink,
        scopeProvider: ScopeProvider,
        playerConfig: PlayerConfig,
        timeService: TimeService,
        adLoader: AdLoader,
        adPlayer: AdController,
        container: ViewGroup?,
        scheduledAdItemManager: ScheduledAdItemManager
    ): AdManager {
        // An AdManager is returned even though the method is named createAdController. The
        // arguments go to its constructor in the order they were declared.
        return AdManager(
            store, eventEmitter, scopeProvider,
            playerConfig, timeService, adLoader,
            adPlayer, container, scheduledAdItemManager
        )
    }
}
