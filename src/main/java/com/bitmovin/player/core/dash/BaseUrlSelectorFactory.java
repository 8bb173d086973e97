/*
 * Dagger factory for BaseUrlSelector: the graph obtains the factory through create, and each get()
 * pulls an exclusion list from the provider and builds the selector through newInstance.
 */
package com.bitmovin.player.core.dash;

public final class BaseUrlSelectorFactory implements dagger.internal.Factory<BaseUrlSelector> {
    private final javax.inject.Provider<com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList> baseUrlExclusionListProvider;

    /**
     * Only the provider is stored; no exclusion list is fetched before get().
     */
    public BaseUrlSelectorFactory(javax.inject.Provider<com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList> baseUrlExclusionListProvider) {
        this.baseUrlExclusionListProvider = baseUrlExclusionListProvider;
    }

    @Override
    public BaseUrlSelector get() {
        // Each get() builds a new BaseUrlSelector around whatever exclusion list the provider
        // yields.
        return newInstance(this.baseUrlExclusionListProvider.get());
    }

    public static BaseUrlSelectorFactory create(javax.inject.Provider<com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList> baseUrlExclusionListProvider) {
        return new BaseUrlSelectorFactory(baseUrlExclusionListProvider);
    }

    /**
     * Builds a selector directly from an exclusion list the caller already holds, without a
     * provider.
     */
    public static BaseUrlSelector newInstance(com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList baseUrlExclusionList) {
        return new BaseUrlSelector(baseUrlExclusionList);
    }
}
