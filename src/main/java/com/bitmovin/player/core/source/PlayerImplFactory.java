/*
 * Assembles a PlayerImpl from seventeen dependencies, covering the store, Google Cast context and
 * cast helpers, events, config, timing, playback, network state, DRM, ads, low latency, VR,
 * subtitles and thumbnails. The constructor and create store one provider per dependency, and
 * get() resolves all of them and passes the values to newInstance. newInstance calls the
 * PlayerImpl constructor with the arguments in the same position. Nothing is resolved until get()
 * runs.
 */
package com.bitmovin.player.core.source;

import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.core.cast.AdsHandlerRegistry;
import com.bitmovin.player.core.cast.CastManager;
import com.bitmovin.player.core.cast.CastSourceTarget;
import com.bitmovin.player.core.cast.DrmController;
import com.bitmovin.player.core.cast.SubtitleController;
import com.bitmovin.player.core.cast.ThumbnailController;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.factory.PlaybackController;
import com.bitmovin.player.core.factory.TimeService;
import com.bitmovin.player.core.audioquality.NetworkState;
import com.bitmovin.player.core.dispatch.EventDispatcher;
import com.bitmovin.player.core.state.PlayerStore;
import com.google.android.gms.cast.framework.CastContext;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * The produced type is PlayerImpl, and a new one is built on each get() call.
 */
public final class PlayerImplFactory implements Factory<PlayerImpl> {
    /**
     * The seventeen fields that follow map one to one, in order, onto the PlayerImpl constructor
     * parameters. Adding or reordering a dependency means editing the fields, both constructors,
     * create, get() and newInstance together.
     */
    private final Provider<PlayerStore> playerStore;
    /**
     * Holds the Google Cast framework CastContext from Play services, which is resolved like any
     * other dependency, in second position.
     */
    private final Provider<CastContext> castContext;
    private final Provider<CastManager> castManager;
    private final Provider<PlayerEventSink> eventEmitter;
    private final Provider<ConfigService> configService;
    private final Provider<TimeService> timeService;
    private final Provider<PlaybackController> playbackController;
    private final Provider<PlaybackService> playbackService;
    private final Provider<EventDispatcher> eventDispatcher;
    private final Provider<NetworkState> networkState;
    /**
     * The DRM, ads, low-latency, VR, cast target, subtitle and thumbnail providers come after the
     * core playback services, and get() reads them last.
     */
    private final Provider<DrmController> drmController;
    private final Provider<AdsHandlerRegistry> adsHandlerRegistry;
    private final Provider<LowLatencyApi> lowLatencyApi;
    private final Provider<VrApi> vrApi;
    private final Provider<CastSourceTarget> castSourceTarget;
    private final Provider<SubtitleController> subtitleController;
    private final Provider<ThumbnailController> thumbnailController;

    /**
     * Assigns each provider to the field with the same name. No provider is called and no argument
     * is checked here.
     */
    public PlayerImplFactory(Provider<PlayerStore> playerStore, Provider<CastContext> castContext, Provider<CastManager> castManager, Provider<PlayerEventSink> eventEmitter, Provider<ConfigService> configService, Provider<TimeService> timeService, Provider<PlaybackController> playbackController, Provider<PlaybackService> playbackService, Provider<EventDispatcher> eventDispatcher, Provider<NetworkState> networkState, Provider<DrmController> drmController, Provider<AdsHandlerRegistry> adsHandlerRegistry, Provider<LowLatencyApi> lowLatencyApi, Provider<VrApi> vrApi, Provider<CastSourceTarget> castSourceTarget, Provider<SubtitleController> subtitleController, Provider<ThumbnailController> thumbnailController) {
        this.playerStore = playerStore;
        this.castContext = castContext;
        this.castManager = castManager;
        this.eventEmitter = eventEmitter;
        this.configService = configService;
        this.timeService = timeService;
        this.playbackController = playbackController;
        this.playbackService = playbackService;
        this.eventDispatcher = eventDispatcher;
        this.networkState = networkState;
        this.drmController = drmController;
        this.adsHandlerRegistry = adsHandlerRegistry;
        this.lowLatencyApi = lowLatencyApi;
        this.vrApi = vrApi;
        this.castSourceTarget = castSourceTarget;
        this.subtitleController = subtitleController;
        this.thumbnailController = thumbnailController;
    }

    @Override
    public PlayerImpl get() {
        // Reads the providers left to right, from the player store to the thumbnail controller. If
        // any provider throws, the rest are skipped and no PlayerImpl is created, so the failure
        // comes from this call and not from inside PlayerImpl.
        return newInstance(this.playerStore.get(), this.castContext.get(), this.castManager.get(), this.eventEmitter.get(), this.configService.get(), this.timeService.get(), this.playbackController.get(), this.playbackService.get(), this.eventDispatcher.get(), this.networkState.get(), this.drmController.get(), this.adsHandlerRegistry.get(), this.lowLatencyApi.get(), this.vrApi.get(), this.castSourceTarget.get(), this.subtitleController.get(), this.thumbnailController.get());
    }

    /**
     * Static form of the constructor that takes the same seventeen providers in the same order.
     */
    public static PlayerImplFactory create(Provider<PlayerStore> playerStore, Provider<CastContext> castContext, Provider<CastManager> castManager, Provider<PlayerEventSink> eventEmitter, Provider<ConfigService> configService, Provider<TimeService> timeService, Provider<PlaybackController> playbackController, Provider<PlaybackService> playbackService, Provider<EventDispatcher> eventDispatcher, Provider<NetworkState> networkState, Provider<DrmController> drmController, Provider<AdsHandlerRegistry> adsHandlerRegistry, Provider<LowLatencyApi> lowLatencyApi, Provider<VrApi> vrApi, Provider<CastSourceTarget> castSourceTarget, Provider<SubtitleController> subtitleController, Provider<ThumbnailController> thumbnailController) {
        return new PlayerImplFactory(playerStore, castContext, castManager, eventEmitter, configService, timeService, playbackController, playbackService, eventDispatcher, networkState, drmController, adsHandlerRegistry, lowLatencyApi, vrApi, castSourceTarget, subtitleController, thumbnailController);
    }

    /**
     * Takes values that are already resolved, for callers outside the provider graph. The
     * parameter order is the same as the PlayerImpl constructor, so this method passes each
     * argument straight through without remapping.
     */
    public static PlayerImpl newInstance(PlayerStore playerStore, CastContext castContext, CastManager castManager, PlayerEventSink eventEmitter, ConfigService configService, TimeService timeService, PlaybackController playbackController, PlaybackService playbackService, EventDispatcher eventDispatcher, NetworkState networkState, DrmController drmController, AdsHandlerRegistry adsHandlerRegistry, LowLatencyApi lowLatencyApi, VrApi vrApi, CastSourceTarget castSourceTarget, SubtitleController subtitleController, ThumbnailController thumbnailController) {
        return new PlayerImpl(playerStore, castContext, castManager, eventEmitter, configService, timeService, playbackController, playbackService, eventDispatcher, networkState, drmController, adsHandlerRegistry, lowLatencyApi, vrApi, castSourceTarget, subtitleController, thumbnailController);
    }
}
