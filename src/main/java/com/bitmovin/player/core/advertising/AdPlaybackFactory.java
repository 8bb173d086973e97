package com.bitmovin.player.core.advertising;

import android.content.Context;

import com.bitmovin.player.api.PlayerConfig;
import com.bitmovin.player.base.internal.util.ScopeProvider;
import com.bitmovin.player.core.events.EventEmitter2;
import com.bitmovin.player.core.factory.TimeService;
import com.bitmovin.player.core.source.PlaybackService;
import com.bitmovin.player.core.state.PlayerStore;

import pc.b_2;
import wc.a_2;

/**
 * Builds a new AdsController on every get(). All eleven handles are resolved at that moment, in
 * constructor order.
 */
public final class AdPlaybackFactory implements b_2<AdsController> {
    private final a_2<ScopeProvider> scopeProvider;
    private final a_2<Context> context;
    private final a_2<PlayerStore> networkClient;
    private final a_2<EventEmitter2> dataSource;
    private final a_2<PlayerConfig> playerConfig;
    private final a_2<AdConfig2> adLoaderFactory;
    private final a_2<TimeService> adRequestBuilder;
    private final a_2<PlaybackService> adEventDispatcher;
    private final a_2<AdBreakScheduler> adTagResolver;
    private final a_2<AdSourceResolver> adBreakPlanner;
    private final a_2<ScheduledAdItemManager> adSourceProvider;

    public AdPlaybackFactory(a_2<ScopeProvider> scopeProvider, a_2<Context> context, a_2<PlayerStore> networkClient, a_2<EventEmitter2> dataSource, a_2<PlayerConfig> playerConfig, a_2<AdConfig2> adLoaderFactory, a_2<TimeService> adRequestBuilder, a_2<PlaybackService> adEventDispatcher, a_2<AdBreakScheduler> adTagResolver, a_2<AdSourceResolver> adBreakPlanner, a_2<ScheduledAdItemManager> adSourceProvider) {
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
    public static AdPlaybackFactory create(a_2<ScopeProvider> scopeProvider, a_2<Context> context, a_2<PlayerStore> networkClient, a_2<EventEmitter2> dataSource, a_2<PlayerConfig> playerConfig, a_2<AdConfig2> adLoaderFactory, a_2<TimeService> adRequestBuilder, a_2<PlaybackService> adEventDispatcher, a_2<AdBreakScheduler> adTagResolver, a_2<AdSourceResolver> adBreakPlanner, a_2<ScheduledAdItemManager> adSourceProvider) {
        return new AdPlaybackFactory(scopeProvider, context, networkClient, dataSource, playerConfig, adLoaderFactory, adRequestBuilder, adEventDispatcher, adTagResolver, adBreakPlanner, adSourceProvider);
    }

    public static AdsController create(ScopeProvider scopeProvider, Context context, PlayerStore networkClient_, EventEmitter2 dataSource_, PlayerConfig playerConfig_, AdConfig2 adLoaderFactory_, TimeService adRequestBuilder_, PlaybackService adEventDispatcher_, AdBreakScheduler adTagResolver_, AdSourceResolver adBreakPlanner_, ScheduledAdItemManager adSourceProvider_) {
        return new AdsController(scopeProvider, context, networkClient_, dataSource_, playerConfig_, adLoaderFactory_, adRequestBuilder_, adEventDispatcher_, adTagResolver_, adBreakPlanner_, adSourceProvider_);
    }
}
