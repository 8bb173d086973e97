package com.bitmovin.player.core.dash;

public final class DashManifestProvider implements dagger.internal.Factory<BaseUrlSelector> {
    private final javax.inject.Provider<com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList> dashConfigProvider;

    public DashManifestProvider(javax.inject.Provider<com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList> dashConfigProvider) {
        this.dashConfigProvider = dashConfigProvider;
    }

    @Override
    public BaseUrlSelector get() {
        // Each get() builds a new BaseUrlSelector around whatever exclusion list the provider
        // yields.
        return newInstance(this.dashConfigProvider.get());
    }

    public static DashManifestProvider create(javax.inject.Provider<com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList> dashConfigProvider) {
        return new DashManifestProvider(dashConfigProvider);
    }

    public static BaseUrlSelector newInstance(com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList dashConfig) {
        return new BaseUrlSelector(dashConfig);
    }
}
