/*
 * Wraps an Android Context and a PlayerConfig in a new ConfigHolder. get() resolves both
 * providers, Context first, and newInstance calls the ConfigHolder constructor.
 */
package com.bitmovin.player.core.source;

import android.content.Context;

import com.bitmovin.player.api.PlayerConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class PlayerConfigFactory implements Factory<ConfigHolder> {
    private final Provider<Context> context;
    private final Provider<PlayerConfig> playerConfig;

    public PlayerConfigFactory(Provider<Context> context, Provider<PlayerConfig> playerConfig) {
        this.context = context;
        this.playerConfig = playerConfig;
    }

    @Override
    public ConfigHolder get() {
        // Each call reads both providers again and returns a separate ConfigHolder.
        return newInstance(this.context.get(), this.playerConfig.get());
    }

    public static PlayerConfigFactory create(Provider<Context> context, Provider<PlayerConfig> playerConfig) {
        return new PlayerConfigFactory(context, playerConfig);
    }

    public static ConfigHolder newInstance(Context context, PlayerConfig playerConfig) {
        return new ConfigHolder(context, playerConfig);
    }
}
