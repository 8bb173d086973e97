package com.bitmovin.player.core.source;

import com.bitmovin.player.api.live.LowLatencyApi;
import com.bitmovin.player.api.vr.VrApi;
import com.bitmovin.player.core.cast.AdsHandlerRegistry;
import com.bitmovin.player.core.cast.CastManager;
import com.bitmovin.player.core.cast.CastSourceTarget;
import com.bitmovin.player.core.cast.DrmController;
import com.bitmovin.player.core.cast.SubtitleController;
import com.bitmovin.player.core.cast.ThumbnailController;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.factory.PlaybackController;
import com.bitmovin.player.core.factory.TimeService;
import com.bitmovin.player.core.audioquality.NetworkState;
import com.bitmovin.player.core.dispatch.EventDispatcher;
import com.bitmovin.player.core.state.PlayerStore;
import com.google.android.gms.cast.framework.CastContext;
import pc.b_2;
import wc.a_2;

/**
 * Builds PlayerImpl from seventeen providers. The constructor only stores them, so none is read
 * until get().
 */
public final class PlayerImplFactory implements b_2<PlayerImpl> {
    private final a_2<PlayerStore> playerStore;
    /**
     * Field names do not follow the types they hold: adsHandler carries the CastManager, tracker
     * the EventEmitter2, playerSource the ConfigService, qualityController the TimeService,
     * sessionManager the PlaybackService and trackSelector the CastSourceTarget.
     */
    private final a_2<CastContext> clock;
    private final a_2<CastManager> adsHandler;
    private final a_2<EventEmitter2> tracker;
    private final a_2<ConfigService> playerSource;
    private final a_2<TimeService> qualityController;
    private final a_2<PlaybackController> playbackController;
    private final a_2<PlaybackService> sessionManager;
    private final a_2<EventDispatcher> eventDispatcher;
    private final a_2<NetworkState> networkState;
    private final a_2<DrmController> drmController;
    private final a_2<AdsHandlerRegistry> adsHandlerRegistry;
    private final a_2<LowLatencyApi> lowLatencyApi;
    private final a_2<VrApi> vrApi;
    private final a_2<CastSourceTarget> trackSelector;
    private final a_2<SubtitleController> subtitleController;
    private final a_2<ThumbnailController> thumbnailController;

    public PlayerImplFactory(a_2<PlayerStore> provider, a_2<CastContext> provider2, a_2<CastManager> provider3, a_2<EventEmitter2> provider4, a_2<ConfigService> provider5, a_2<TimeService> provider6, a_2<PlaybackController> provider7, a_2<PlaybackService> provider8, a_2<EventDispatcher> provider9, a_2<NetworkState> provider10, a_2<DrmController> provider11, a_2<AdsHandlerRegistry> provider12, a_2<LowLatencyApi> provider13, a_2<VrApi> provider14, a_2<CastSourceTarget> provider15, a_2<SubtitleController> provider16, a_2<ThumbnailController> provider17) {
        this.playerStore = provider;
        this.clock = provider2;
        this.adsHandler = provider3;
        this.tracker = provider4;
        this.playerSource = provider5;
        this.qualityController = provider6;
        this.playbackController = provider7;
        this.sessionManager = provider8;
        this.eventDispatcher = provider9;
        this.networkState = provider10;
        this.drmController = provider11;
        this.adsHandlerRegistry = provider12;
        this.lowLatencyApi = provider13;
        this.vrApi = provider14;
        this.trackSelector = provider15;
        this.subtitleController = provider16;
        this.thumbnailController = provider17;
    }

    @Override
    public PlayerImpl get() {
        // Providers are resolved left to right in declaration order, and every call creates a new
        // PlayerImpl. Whether the dependencies are shared depends on what each provider returns.
        return newInstance(this.playerStore.get(), this.clock.get(), this.adsHandler.get(), this.tracker.get(), this.playerSource.get(), this.qualityController.get(), this.playbackController.get(), this.sessionManager.get(), this.eventDispatcher.get(), this.networkState.get(), this.drmController.get(), this.adsHandlerRegistry.get(), this.lowLatencyApi.get(), this.vrApi.get(), this.trackSelector.get(), this.subtitleController.get(), this.thumbnailController.get());
    }

    /**
     * Static equivalent of the constructor, with the same parameter order.
     */
    public static PlayerImplFactory create(a_2<PlayerStore> provider, a_2<CastContext> provider2, a_2<CastManager> provider3, a_2<EventEmitter2> provider4, a_2<ConfigService> provider5, a_2<TimeService> provider6, a_2<PlaybackController> provider7, a_2<PlaybackService> provider8, a_2<EventDispatcher> provider9, a_2<NetworkState> provider10, a_2<DrmController> provider11, a_2<AdsHandlerRegistry> provider12, a_2<LowLatencyApi> provider13, a_2<VrApi> provider14, a_2<CastSourceTarget> provider15, a_2<SubtitleController> provider16, a_2<ThumbnailController> provider17) {
        return new PlayerImplFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11, provider12, provider13, provider14, provider15, provider16, provider17);
    }

    /**
     * Parameter order must match PlayerImpl's constructor. All seventeen types differ, so swapping
     * two arguments fails to compile instead of miswiring.
     */
    public static PlayerImpl newInstance(PlayerStore playerStore, CastContext sessionStateHolder, CastManager castManager, EventEmitter2 eventEmitter2, ConfigService configService, TimeService timeService, PlaybackController playbackController, PlaybackService playbackService, EventDispatcher eventDispatcher, NetworkState networkState, DrmController drmController, AdsHandlerRegistry adsHandlerRegistry, LowLatencyApi lowLatencyApi, VrApi vrApi, CastSourceTarget castSourceTarget, SubtitleController subtitleController, ThumbnailController thumbnailController) {
        return new PlayerImpl(playerStore, sessionStateHolder, castManager, eventEmitter2, configService, timeService, playbackController, playbackService, eventDispatcher, networkState, drmController, adsHandlerRegistry, lowLatencyApi, vrApi, castSourceTarget, subtitleController, thumbnailController);
    }
}
