/*
 * Dagger factory for AdsController. It holds one provider for each of the eleven dependencies.
 * get() pulls an instance from every provider and passes them, in constructor order, to the static
 * create that builds the controller. The provider-taking create builds the factory itself, so
 * wiring code can construct it without calling the constructor.
 */
package com.bitmovin.player.core.advertising;

import android.content.Context;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.PlayerEventSink;
import com.bitmovin.player.core.factory.TimeService;
import com.bitmovin.player.core.source.PlaybackService;
import com.bitmovin.player.core.state.PlayerStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class AdPlaybackFactory implements Factory<AdsController> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<Context> context;
    private final Provider<PlayerStore> playerStore;
    /**
     * Supplies the PlayerEventSink used for emitting player events, passed to the controller as
     * eventEmitter.
     */
    private final Provider<PlayerEventSink> eventEmitter;
    private final Provider<PlayerConfig> playerConfig;
    /**
     * Supplies the AdvertisingConfig, which is distinct from the public AdConfig type despite the
     * field name.
     */
    private final Provider<AdvertisingConfig> adConfig;
    private final Provider<TimeService> timeService;
    private final Provider<PlaybackService> playbackService;
    private final Provider<AdBreakScheduler> adBreakScheduler;
    private final Provider<AdSourceResolver> adSourceResolver;
    private final Provider<ScheduledAdItemManager> scheduledAdItemManager;

    public AdPlaybackFactory(Provider<ScopeProvider> scopeProvider, Provider<Context> context, Provider<PlayerStore> playerStore, Provider<PlayerEventSink> eventEmitter, Provider<PlayerConfig> playerConfig, Provider<AdvertisingConfig> adConfig, Provider<TimeService> timeService, Provider<PlaybackService> playbackService, Provider<AdBreakScheduler> adBreakScheduler, Provider<AdSourceResolver> adSourceResolver, Provider<ScheduledAdItemManager> scheduledAdItemManager) {
        this.scopeProvider = scopeProvider;
        this.context = context;
        this.playerStore = playerStore;
        this.eventEmitter = eventEmitter;
        this.playerConfig = playerConfig;
        this.adConfig = adConfig;
        this.timeService = timeService;
        this.playbackService = playbackService;
        this.adBreakScheduler = adBreakScheduler;
        this.adSourceResolver = adSourceResolver;
        this.scheduledAdItemManager = scheduledAdItemManager;
    }

    @Override
    public AdsController get() {
        return create(this.scopeProvider.get(), this.context.get(), this.playerStore.get(), this.eventEmitter.get(), this.playerConfig.get(), this.adConfig.get(), this.timeService.get(), this.playbackService.get(), this.adBreakScheduler.get(), this.adSourceResolver.get(), this.scheduledAdItemManager.get());
    }

    /**
     * This overload takes providers and returns a factory; the overload below takes resolved
     * instances and returns the controller.
     */
    public static AdPlaybackFactory create(Provider<ScopeProvider> scopeProvider, Provider<Context> context, Provider<PlayerStore> playerStore, Provider<PlayerEventSink> eventEmitter, Provider<PlayerConfig> playerConfig, Provider<AdvertisingConfig> adConfig, Provider<TimeService> timeService, Provider<PlaybackService> playbackService, Provider<AdBreakScheduler> adBreakScheduler, Provider<AdSourceResolver> adSourceResolver, Provider<ScheduledAdItemManager> scheduledAdItemManager) {
        return new AdPlaybackFactory(scopeProvider, context, playerStore, eventEmitter, playerConfig, adConfig, timeService, playbackService, adBreakScheduler, adSourceResolver, scheduledAdItemManager);
    }

    /**
     * Parameters map one-to-one, in the same order, onto the AdsController constructor, so a
     * change to that constructor must be mirrored here and in get().
     */
    public static AdsController create(ScopeProvider scopeProvider, Context context, PlayerStore playerStore_, PlayerEventSink eventEmitter_, PlayerConfig playerConfig_, AdvertisingConfig adConfig_, TimeService timeService_, PlaybackService playbackService_, AdBreakScheduler adBreakScheduler_, AdSourceResolver adSourceResolver_, ScheduledAdItemManager scheduledAdItemManager_) {
        return new AdsController(scopeProvider, context, playerStore_, eventEmitter_, playerConfig_, adConfig_, timeService_, playbackService_, adBreakScheduler_, adSourceResolver_, scheduledAdItemManager_);
    }
}
