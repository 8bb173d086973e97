package com.bitmovin.player.core.advertising;

import android.content.Context;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.factory.TimeService;
import com.bitmovin.player.core.source.PlaybackService;
import com.bitmovin.player.core.state.PlayerStore;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds a new AdsController on every get(). All eleven handles are resolved at that moment, in
 * constructor order.
 */
public final class AdPlaybackFactory implements Factory<AdsController> {
    private final Provider<ScopeProvider> scopeProvider;
    private final Provider<Context> context;
    private final Provider<PlayerStore> networkClient;
    private final Provider<EventEmitter2> dataSource;
    private final Provider<PlayerConfig> playerConfig;
    private final Provider<AdvertisingConfig> adLoaderFactory;
    private final Provider<TimeService> adRequestBuilder;
    private final Provider<PlaybackService> adEventDispatcher;
    private final Provider<AdBreakScheduler> adTagResolver;
    private final Provider<AdSourceResolver> adBreakPlanner;
    private final Provider<ScheduledAdItemManager> adSourceProvider;

    public AdPlaybackFactory(Provider<ScopeProvider> scopeProvider, Provider<Context> context, Provider<PlayerStore> networkClient, Provider<EventEmitter2> dataSource, Provider<PlayerConfig> playerConfig, Provider<AdvertisingConfig> adLoaderFactory, Provider<TimeService> adRequestBuilder, Provider<PlaybackService> adEventDispatcher, Provider<AdBreakScheduler> adTagResolver, Provider<AdSourceResolver> adBreakPlanner, Provider<ScheduledAdItemManager> adSourceProvider) {
        this.scopeProvider = scopeProvider;
        this.context = context;
        this.networkClient = networkClient;
        this.dataSource = dataSource;
        this.playerConfig = playerConfig;
        this.adLoaderFactory = adLoaderFactory;
        this.adRequestBuilder = adRequestBuilder;
        this.adEventDispatcher = adEventDispatcher;
        this.adTagResolver = adTagResolver;
        this.adBreakPlanner = adBreakPlanner;
        this.adSourceProvider = adSourceProvider;
    }

    @Override
    public AdsController get() {
        // Match arguments by type, not field name: networkClient holds the PlayerStore and
        // dataSource holds the EventEmitter2.
        return create(this.scopeProvider.get(), this.context.get(), this.networkClient.get(), this.dataSource.get(), this.playerConfig.get(), this.adLoaderFactory.get(), this.adRequestBuilder.get(), this.adEventDispatcher.get(), this.adTagResolver.get(), this.adBreakPlanner.get(), this.adSourceProvider.get());
    }

    /**
     * Only stores the handles; none is resolved until get().
     */
    public static AdPlaybackFactory create(Provider<ScopeProvider> scopeProvider, Provider<Context> context, Provider<PlayerStore> networkClient, Provider<EventEmitter2> dataSource, Provider<PlayerConfig> playerConfig, Provider<AdvertisingConfig> adLoaderFactory, Provider<TimeService> adRequestBuilder, Provider<PlaybackService> adEventDispatcher, Provider<AdBreakScheduler> adTagResolver, Provider<AdSourceResolver> adBreakPlanner, Provider<ScheduledAdItemManager> adSourceProvider) {
        return new AdPlaybackFactory(scopeProvider, context, networkClient, dataSource, playerConfig, adLoaderFactory, adRequestBuilder, adEventDispatcher, adTagResolver, adBreakPlanner, adSourceProvider);
    }

    public static AdsController create(ScopeProvider scopeProvider, Context context, PlayerStore networkClient_, EventEmitter2 dataSource_, PlayerConfig playerConfig_, AdvertisingConfig adLoaderFactory_, TimeService adRequestBuilder_, PlaybackService adEventDispatcher_, AdBreakScheduler adTagResolver_, AdSourceResolver adBreakPlanner_, ScheduledAdItemManager adSourceProvider_) {
        return new AdsController(scopeProvider, context, networkClient_, dataSource_, playerConfig_, adLoaderFactory_, adRequestBuilder_, adEventDispatcher_, adTagResolver_, adBreakPlanner_, adSourceProvider_);
    }
}
