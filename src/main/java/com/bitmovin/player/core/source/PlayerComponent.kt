package com.bitmovin.player.core.source

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.audioquality.NetworkState
import com.bitmovin.player.core.cast.AdsHandlerRegistry
import com.bitmovin.player.core.cast.CastMediaLoader
import com.bitmovin.player.core.cast.CastSourceTarget
import com.bitmovin.player.core.cast.DefaultCastManager
import com.bitmovin.player.core.cast.DrmController
import com.bitmovin.player.core.cast.SubtitleController
import com.bitmovin.player.core.cast.ThumbnailController
import com.bitmovin.player.core.dash.NetworkProvider
import com.bitmovin.player.core.datasource.BandwidthEstimator
import com.bitmovin.player.core.datasource.BandwidthEstimatorProvider
import com.bitmovin.player.core.dispatch.EventDispatcher
import com.bitmovin.player.core.events.EventEmitter4
import com.bitmovin.player.core.events.PlayerEventEmitterFactory
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.factory.LiveTimeService
import com.bitmovin.player.core.factory.PlaybackController
import com.bitmovin.player.core.factory2.ComponentFactory
import com.bitmovin.player.core.loader.CompositeLoaderFactory
import com.bitmovin.player.core.lowlatency.DataFactory
import com.bitmovin.player.core.provider.ClockSynchronizationService
import com.bitmovin.player.core.source2.DefaultDataSourceFactoryProvider
import com.bitmovin.player.core.source2.DefaultMediaSourceFactoryProvider
import com.bitmovin.player.core.source2.createPlayerMediaSource
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.PlaybackStateStore
import com.bitmovin.player.core.state.PlayerState2
import com.bitmovin.player.core.state.PlayerStateStore
import com.bitmovin.player.core.state.PlayerStore
import com.bitmovin.player.core.state.StoreImpl
import com.bitmovin.player.core.vr.SourceVrApi
import com.bitmovin.player.core.vr.VrRendererHolder

/**
 * Creates a player's classes, each through its factory where one exists, and, in
 * [createMediaSource], the classes of each source it loads. The engine is made by [createEngine]
 * over the player's store, with the player's bandwidth estimator.
 */
internal class PlayerComponent(
    private val context: Context,
    playerConfig: PlayerConfig,
    createEngine: (PlayerStore, BandwidthEstimator) -> PlayerEngine,
) {
    private val configService = PlayerConfigFactory.newInstance(context, playerConfig)
    private val eventEmitter = PlayerEventEmitterFactory.newInstance(Handler(Looper.getMainLooper()))
    private val store = PlaybackStateStore(PlayerStateStore(StoreImpl(), PlayerState2()), PlaybackState())
    private val bandwidthEstimator = BandwidthEstimatorProvider.create()
    private val engine = createEngine(store, bandwidthEstimator)
    private val playbackService: PlaybackService = DefaultPlaybackService(store, engine, eventEmitter)
    private val playbackController = PlaybackController(store, engine, eventEmitter, configService, playbackService, ::createMediaSource)
    private val timeService = LiveTimeService(engine, configService)

    private val castContext = ComponentFactory().createSharedManager(context)

    /** The player's one loaded source, for casting. */
    private val sourceProvider = object : SourceProvider {
        override fun getSource(sourceId: String) =
            playbackController.source?.takeIf { it.id == sourceId } ?: throw NoSuchElementException(sourceId)
        override val activeSource get() = checkNotNull(playbackController.source) { "No source is loaded" }
        override val selectedSource get() = playbackController.source
    }

    /** Casts the loaded source to the receiver the user chooses. */
    private val castManager = DefaultCastManager(
        castContext,
        eventEmitter,
        CastMediaLoader(ComponentFactory(), ScopeProvider.create(), eventEmitter),
        store,
        sourceProvider,
        RemoteControlConfig(),
    )

    /** The ads and the other cast services of the player are not in the build yet. */
    private val notCasting = object : CastSourceTarget, NetworkState, DrmController,
        AdsHandlerRegistry, SubtitleController, ThumbnailController {
        override fun setSource(source: InternalSource?) {}
        override fun dispose() {}
    }

    val player: PlayerImpl = PlayerImplFactory.newInstance(
        store,
        castContext,
        castManager,
        eventEmitter,
        configService,
        timeService,
        playbackController,
        playbackService,
        EventDispatcher(eventEmitter),
        notCasting,
        notCasting,
        notCasting,
        DataFactory.newInstance(timeService),
        SourceVrApi({ playbackController.source }, VrRendererHolder()),
        notCasting,
        notCasting,
        notCasting,
    )

    /** The media source of [source], over its own data source chains and media source factories. */
    private fun createMediaSource(source: InternalSource): MediaSource {
        val emitter = source.eventEmitter as EventEmitter4
        emitter.setPlayerEventEmitter(eventEmitter)
        val chains = DefaultDataSourceFactoryProvider(context, configService, bandwidthEstimator).createDataSourceFactory(source)
        val factories = DefaultMediaSourceFactoryProvider(
            configService,
            NetworkProvider.newInstance(ClockSynchronizationService()),
            CompositeLoaderFactory(configService),
            BaseUrlExclusionList(),
            emitter,
        )
        val factory = when (source.config.type) {
            SourceType.Dash -> factories.createDashMediaSourceFactory(chains)
            SourceType.Hls -> factories.createHlsMediaSourceFactory(chains)
            SourceType.Smooth -> factories.createSsMediaSourceFactory(chains)
            SourceType.Progressive -> factories.createSubtitleMediaSourceFactory(chains)
        }
        return factory.createMediaSource(source.createPlayerMediaSource(configService.config))
    }
}
