package com.bitmovin.player.core.source

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.audio.AudioTrackQualityMapper
import com.bitmovin.player.core.audio.AvailableAudioProcessor
import com.bitmovin.player.core.audio.PreferredAudioProcessor
import com.bitmovin.player.core.audio.RemoteSelectedAudioTrackProcessor
import com.bitmovin.player.core.audio.SelectedAudioProcessor
import com.bitmovin.player.core.audio.TrackGroupIdMapper
import com.bitmovin.player.core.audioquality.NetworkState
import com.bitmovin.player.core.audioquality.SourceAudioQualityProvider
import com.bitmovin.player.core.buffer.BufferUpdateService
import com.bitmovin.player.core.cast.AdsHandlerRegistry
import com.bitmovin.player.core.cast.CastMediaLoader
import com.bitmovin.player.core.cast.CastRemoteControl
import com.bitmovin.player.core.cast.CastSourceTarget
import com.bitmovin.player.core.cast.DefaultCastManager
import com.bitmovin.player.core.cast.DrmController
import com.bitmovin.player.core.cast.SubtitleController
import com.bitmovin.player.core.cast.ThumbnailController
import com.bitmovin.player.core.dash.ClockOffsetTimeProviderFactory
import com.bitmovin.player.core.datasource.BandwidthEstimator
import com.bitmovin.player.core.datasource.BandwidthEstimatorProvider
import com.bitmovin.player.core.dispatch.EventDispatcher
import com.bitmovin.player.core.drm.DefaultDrmService
import com.bitmovin.player.core.drm.DefaultDrmSessionProvider
import com.bitmovin.player.core.drm.DrmSessionManagerCache
import com.bitmovin.player.core.events.SourceEventSink
import com.bitmovin.player.core.events.PlayerEventEmitterFactory
import com.bitmovin.player.core.events.SourceEventEmitter
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.factory.LiveTimeService
import com.bitmovin.player.core.factory.PlaybackController
import com.bitmovin.player.core.factory2.ComponentFactory
import com.bitmovin.player.core.loader.CompositeLoaderFactory
import com.bitmovin.player.core.loader.HlsSourceFactory
import com.bitmovin.player.core.loader.SessionSourceFactory
import com.bitmovin.player.core.lowlatency.TimeServiceLowLatencyApiFactory
import com.bitmovin.player.core.lowlatency.LowLatencyRouter
import com.bitmovin.player.core.lowlatency.UnsupportedLowLatencyApiFactory
import com.bitmovin.player.core.metadata.MetadataSourceFactory
import com.bitmovin.player.core.metadata.MetadataSourceIdFactory
import com.bitmovin.player.core.metadata.MetadataTrackFactory
import com.bitmovin.player.core.provider.ClockSynchronizationService
import com.bitmovin.player.core.source2.DefaultDataSourceFactoryProvider
import com.bitmovin.player.core.source2.DefaultMediaSourceFactoryProvider
import com.bitmovin.player.core.source2.SourceMediaSourceFactory
import com.bitmovin.player.core.source2.SubtitleTrackSourceFactory
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.PlaybackStateStore
import com.bitmovin.player.core.state.PlayerState
import com.bitmovin.player.core.state.PlayerStateStore
import com.bitmovin.player.core.state.PlayerStore
import com.bitmovin.player.core.state.SourceState
import com.bitmovin.player.core.state.SourceStateStore
import com.bitmovin.player.core.state.StoreImpl
import com.bitmovin.player.core.subtitle2.AvailableSubtitleTrackProcessor
import com.bitmovin.player.core.subtitle2.ForcedSubtitleTrackProcessor
import com.bitmovin.player.core.subtitle2.RemoteSelectedSubtitleTrackProcessor
import com.bitmovin.player.core.subtitle2.SelectedSubtitleProcessor
import com.bitmovin.player.core.subtitle2.SubtitleCueHandler
import com.bitmovin.player.core.subtitle2.SubtitleTrackFactory
import com.bitmovin.player.core.tracks.AudioTrackSelectionObserverFactory
import com.bitmovin.player.core.tracks.SourceTrackParametersModifier
import com.bitmovin.player.core.tracks.TrackSelectionEmitterFactory
import com.bitmovin.player.core.tracks.DownloadQualityMonitorFactory
import com.bitmovin.player.core.tracks.PlaybackQualityTranslatorFactory
import com.bitmovin.player.core.tracks.ConfigTrackFilterFactory
import com.bitmovin.player.core.tracks.CaptionLabelGeneratorFactory
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector
import com.bitmovin.player.core.trackselection.CustomAdaptiveTrackSelection
import com.bitmovin.player.core.trackselection.TrackSelectorProvider
import com.bitmovin.player.core.util.MetadataSchedule
import com.bitmovin.player.core.videoquality.VideoQualityTranslator
import com.bitmovin.player.core.vr.SourceVrApi
import com.bitmovin.player.core.vr.VrRendererHolder

/**
 * Creates a player's classes, each through its factory where one exists, and, in
 * [createMediaSource], the classes of each source it loads. The engine is made by [createEngine]
 * over the player's store, with the player's bandwidth estimator and track selector.
 */
internal class PlayerComponent(
    private val context: Context,
    playerConfig: PlayerConfig,
    createEngine: (PlayerStore, BandwidthEstimator, CodecAwareTrackSelector) -> PlayerEngine,
) {
    private val configService = PlayerConfigFactory.newInstance(context, playerConfig)
    private val eventEmitter = PlayerEventEmitterFactory.newInstance(Handler(Looper.getMainLooper()))
    private val store = PlaybackStateStore(PlayerStateStore(StoreImpl(), PlayerState()), PlaybackState())
    private val bandwidthEstimator = BandwidthEstimatorProvider.create()
    private val trackSelector = TrackSelectorProvider.newInstance(CustomAdaptiveTrackSelection.Factory())
    private val engine = createEngine(store, bandwidthEstimator, trackSelector)
    private val playbackService: PlaybackService = DefaultPlaybackService(store, engine, eventEmitter)
    private val playbackController = PlaybackController(store, engine, eventEmitter, configService, playbackService, ::createMediaSource, ::releaseMediaSource)
    private val timeService = LiveTimeService(engine, configService)

    /** Turns the engine's cues into the player's cue events. */
    private val cueHandler = SubtitleCueHandler(store, eventEmitter, engine)

    /** Builds each source's DRM session manager from its config; kept-alive ones are shared. */
    private val drmSessionCache = DrmSessionManagerCache()
    private val drmSessionManagers = DefaultDrmSessionProvider(drmSessionCache, context, configService, eventEmitter)

    /** Releases the kept-alive DRM sessions when the player is destroyed. */
    private val drmController = object : DrmController {
        override fun dispose() = drmSessionCache.releaseAll()
    }

    private val castContext = ComponentFactory().createSharedManager(context)

    /** The loaded source: the one source the player knows. */
    private val sources = object : SourceProvider {
        override fun getSource(sourceId: String) =
            playbackController.source?.takeIf { it.id == sourceId } ?: throw NoSuchElementException(sourceId)
        override val activeSource get() = playbackController.source ?: throw NoSuchElementException("no source loaded")
        override val selectedSource get() = playbackController.source
    }

    /** Turns the metadata the engine's renderers decode and play into the player's and the sources' metadata events. */
    private val metadataRelay = MetadataTrackFactory.newInstance(ScopeProvider.create(), store, eventEmitter, sources, engine).also {
        engine.addMetadataDecodedCallback(it)
        engine.addListener(it)
    }

    /** Turns the engine's video format changes into the store's video quality and VideoPlaybackQualityChanged events. */
    private val playbackQualities = PlaybackQualityTranslatorFactory.create(ScopeProvider.create(), store, sources, eventEmitter, engine)

    /** Casts the loaded source to the receiver the user chooses. */
    private val castManager = DefaultCastManager(
        castContext,
        eventEmitter,
        CastMediaLoader(ComponentFactory(), ScopeProvider.create(), eventEmitter),
        store,
        sources,
        RemoteControlConfig(),
    )

    /** The ads and the other cast services of the player are not in the build yet. */
    private val notCasting = object : CastSourceTarget, NetworkState,
        AdsHandlerRegistry, SubtitleController, ThumbnailController {
        override fun setSource(source: InternalSource?) {}
        override fun dispose() {}
    }

    /** The player's own cue, metadata and quality parts above, disposed with the player. */
    private val playerParts = object : SubtitleController {
        override fun dispose() = listOf(cueHandler, metadataRelay, playbackQualities).forEach { it.dispose() }
    }

    /** Low latency goes to the receiver's player while casting (it supports none), else to the engine's. */
    private val lowLatency = LowLatencyRouter(
        object : LocalPlayer { override val lowLatency = TimeServiceLowLatencyApiFactory.newInstance(timeService) },
        object : CastPlayer { override val lowLatency = UnsupportedLowLatencyApiFactory.newInstance(eventEmitter) },
        object : CastRemoteControl { override val isCasting get() = castManager.isCastActive },
    )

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
        drmController,
        notCasting,
        lowLatency,
        SourceVrApi({ playbackController.source }, VrRendererHolder()),
        notCasting,
        playerParts,
        notCasting,
    )

    /** What [createMediaSource] made for the loaded source, disposed when it is unloaded. */
    private var sourceParts: List<Disposable> = emptyList()

    /**
     * The media source of [source], over its own data source chains and media source factories,
     * with its side-loaded subtitles merged in, and the source's track classes over its state in
     * the player's store: their events go to the player's listeners while the source is active.
     */
    private fun createMediaSource(source: InternalSource): MediaSource {
        val emitter = source.eventEmitter as SourceEventSink
        emitter.setPlayerEventEmitter(eventEmitter)
        val sourceStore = SourceStateStore(store, SourceState(source.id))
        (source as? SourceImpl)?.store = sourceStore
        val drmSessions = HlsSourceFactory.newInstance(source.id, configService.config, store, sources, drmSessionManagers, emitter)
        (source as? SourceImpl)?.drmSessionProvider = drmSessions
        val scopes = ScopeProvider.create()
        val deficiencies = source.deficiencyService
        val idMapper = TrackGroupIdMapper()
        val trackFilter = ConfigTrackFilterFactory.create(configService)
        val trackEmitter = TrackSelectionEmitterFactory.create(
            source.id,
            sourceStore,
            VideoQualityTranslator(source.id, sources, trackFilter),
            SubtitleTrackFactory(configService.config, source.id, sources, CaptionLabelGeneratorFactory.create()),
            AudioTrackQualityMapper(source.id, sources, SourceAudioQualityProvider(source.id, sources, trackFilter, deficiencies), deficiencies, idMapper),
            trackSelector,
            engine,
        )
        trackSelector.setParametersModifier(SourceTrackParametersModifier(store, idMapper))
        // Nothing in the build follows the source's preparation or its buffer's loading yet.
        val sourceSteps = object : SourceStateListener {
            override fun onSourcePrepare() {}
            override fun onPrepared() {}
            override fun onReleased() {}
        }
        val controller = SessionSourceFactory.newInstance(
            source.id, scopes, sourceStore, engine, sourceSteps, trackEmitter,
            object : BufferUpdateService {
                override fun onPeriodContinueLoadRequested() {}
            },
            AudioTrackSelectionObserverFactory.create(source.id, sourceStore, idMapper),
        )
        val downloadQualities = DownloadQualityMonitorFactory.create(source.id, sourceStore, emitter)
        sourceParts = listOf(
            controller,
            downloadQualities,
            AvailableSubtitleTrackProcessor(scopes, sourceStore, emitter),
            SelectedSubtitleProcessor(scopes, sourceStore, emitter, trackSelector),
            ForcedSubtitleTrackProcessor(source.id, sourceStore, scopes),
            AvailableAudioProcessor(scopes, sourceStore, emitter),
            SelectedAudioProcessor(scopes, sourceStore, emitter),
            PreferredAudioProcessor(sourceStore, trackSelector, scopes),
            // The source's audio and subtitle selection and the receiver's, kept the same while casting.
            RemoteSelectedAudioTrackProcessor(scopes, store, castManager),
            RemoteSelectedSubtitleTrackProcessor(scopes, store, castManager),
            DefaultDrmService(source.id, scopes, store, emitter as SourceEventEmitter, engine),
        ) + listOfNotNull(
            // A DASH source's manifest event streams become its MetadataParsed events; nothing plays the schedule yet.
            if (source.config.type != SourceType.Dash) null
            else MetadataSourceFactory.newInstance(scopes, source.id, sourceStore, emitter, engine, MetadataSchedule()),
            // An HLS source's playlist SCTE tags become its MetadataParsed events; nothing plays the schedule yet.
            if (source.config.type != SourceType.Hls) null
            else MetadataSourceIdFactory.newInstance(source.id, scopes, sourceStore, emitter, engine, MetadataSchedule()),
        )
        val factories = DefaultMediaSourceFactoryProvider(
            configService,
            ClockOffsetTimeProviderFactory.newInstance(ClockSynchronizationService()),
            CompositeLoaderFactory(configService),
            BaseUrlExclusionList(),
            emitter,
        )
        return SourceMediaSourceFactory(
            source.id,
            configService.config,
            Handler(Looper.getMainLooper()),
            sources,
            controller,
            DefaultDataSourceFactoryProvider(context, configService, bandwidthEstimator),
            factories,
            SubtitleTrackSourceFactory(deficiencies, engine),
            downloadQualities,
        ).createMediaSource(drmSessions)
    }

    /** Disposes what [createMediaSource] made for [source]; its state leaves the store. */
    private fun releaseMediaSource(source: InternalSource) {
        sourceParts.forEach { it.dispose() }
        sourceParts = emptyList()
        (source as? SourceImpl)?.store = null
        (source as? SourceImpl)?.drmSessionProvider = null
    }
}
