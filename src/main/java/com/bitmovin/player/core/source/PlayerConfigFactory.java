package com.bitmovin.player.core.source;

import android.content.Context;

import com.bitmovin.player.api.PlayerConfig;
import pc.b_2;
import wc.a_2;

/**
 * Each get() reads both providers and wraps the results in a new ConfigHolder. The Context and
 * PlayerConfig are fetched again on every call.
 */
public final class PlayerConfigFactory implements b_2<ConfigHolder> {
    private final a_2<Context> context;
    private final a_2<PlayerConfig> playerConfig;

    public PlayerConfigFactory(a_2<Context> provider, a_2<PlayerConfig> provider2) {
        this.context = provider;
        this.playerConfig = provider2;
    }

    @Override
    public ConfigHolder get() {
        return newInstance(this.context.get(), this.playerConfig.get());
    }

    public static PlayerConfigFactory create(a_2<Context> provider, a_2<PlayerConfig> provider2) {
        return new PlayerConfigFactory(provider, provider2);
    }

    public static ConfigHolder newInstance(Context context, PlayerConfig playerConfig) {
        return new ConfigHolder(context, playerConfig);
    }
}
