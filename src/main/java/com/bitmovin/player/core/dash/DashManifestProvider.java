package com.bitmovin.player.core.dash;

public final class DashManifestProvider implements pc.b_2<BaseUrlSelector> {
    private final wc.a_2<com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList> dashConfigProvider;

    public DashManifestProvider(wc.a_2<com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList> dashConfigProvider) {
        this.dashConfigProvider = dashConfigProvider;
    }

    @Override
    public BaseUrlSelector get() {
        // Each get() builds a new BaseUrlSelector around whatever exclusion list the provider
        // yields.
        return newInstance(this.dashConfigProvider.get());
    }

    public static DashManifestProvider create(wc.a_2<com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList> dashConfigProvider) {
        return new DashManifestProvider(dashConfigProvider);
    }

    public static BaseUrlSelector newInstance(com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList dashConfig) {
        return new BaseUrlSelector(dashConfig);
    }
}
