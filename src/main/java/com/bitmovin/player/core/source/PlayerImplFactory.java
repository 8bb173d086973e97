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
 * Builds PlayerImpl from seventeen providers. The constructor only stores them, so none is read
 * until get().
 */
public final class PlayerImplFactory implements Factory<PlayerImpl> {
    private final Provider<PlayerStore> playerStore;
    /**
     * Field names do not follow the types they hold: adsHandler carries the CastManager, tracker
     * the PlayerEventSink, playerSource the ConfigService, qualityController the TimeService,
     * sessionManager the PlaybackService and trackSelector the CastSourceTarget.
     */
    private final Provider<CastContext> clock;
    private final Provider<CastManager> adsHandler;
    private final Provider<PlayerEventSink> tracker;
    private final Provider<ConfigService> playerSource;
    private final Provider<TimeService> qualityController;
    private final Provider<PlaybackController> playbackController;
    private final Provider<PlaybackService> sessionManager;
    private final Provider<EventDispatcher> eventDispatcher;
    private final Provider<NetworkState> networkState;
    private final Provider<DrmController> drmController;
    private final Provider<AdsHandlerRegistry> adsHandlerRegistry;
    private final Provider<LowLatencyApi> lowLatencyApi;
    private final Provider<VrApi> vrApi;
    private final Provider<CastSourceTarget> trackSelector;
    private final Provider<SubtitleController> subtitleController;
    private final Provider<ThumbnailController> thumbnailController;

    public PlayerImplFactory(Provider<PlayerStore> provider, Provider<CastContext> provider2, Provider<CastManager> provider3, Provider<PlayerEventSink> provider4, Provider<ConfigService> provider5, Provider<TimeService> provider6, Provider<PlaybackController> provider7, Provider<PlaybackService> provider8, Provider<EventDispatcher> provider9, Provider<NetworkState> provider10, Provider<DrmController> provider11, Provider<AdsHandlerRegistry> provider12, Provider<LowLatencyApi> provider13, Provider<VrApi> provider14, Provider<CastSourceTarget> provider15, Provider<SubtitleController> provider16, Provider<ThumbnailController> provider17) {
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
    public static PlayerImplFactory create(Provider<PlayerStore> provider, Provider<CastContext> provider2, Provider<CastManager> provider3, Provider<PlayerEventSink> provider4, Provider<ConfigService> provider5, Provider<TimeService> provider6, Provider<PlaybackController> provider7, Provider<PlaybackService> provider8, Provider<EventDispatcher> provider9, Provider<NetworkState> provider10, Provider<DrmController> provider11, Provider<AdsHandlerRegistry> provider12, Provider<LowLatencyApi> provider13, Provider<VrApi> provider14, Provider<CastSourceTarget> provider15, Provider<SubtitleController> provider16, Provider<ThumbnailController> provider17) {
        return new PlayerImplFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11, provider12, provider13, provider14, provider15, provider16, provider17);
    }

    /**
     * Parameter order must match PlayerImpl's constructor. All seventeen types differ, so swapping
     * two arguments fails to compile instead of miswiring.
     */
    public static PlayerImpl newInstance(PlayerStore playerStore, CastContext sessionStateHolder, CastManager castManager, PlayerEventSink playerEventSink, ConfigService configService, TimeService timeService, PlaybackController playbackController, PlaybackService playbackService, EventDispatcher eventDispatcher, NetworkState networkState, DrmController drmController, AdsHandlerRegistry adsHandlerRegistry, LowLatencyApi lowLatencyApi, VrApi vrApi, CastSourceTarget castSourceTarget, SubtitleController subtitleController, ThumbnailController thumbnailController) {
        return new PlayerImpl(playerStore, sessionStateHolder, castManager, playerEventSink, configService, timeService, playbackController, playbackService, eventDispatcher, networkState, drmController, adsHandlerRegistry, lowLatencyApi, vrApi, castSourceTarget, subtitleController, thumbnailController);
    }
}
