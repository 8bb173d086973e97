package com.bitmovin.player.core.dash;

import java.util.List;

public interface BaseUrlResolver {
    /**
     * Picks the URL to use from the given base URLs.
     */
    String resolveBaseUrl(List<com.bitmovin.android.exoplayer2.source.dash.manifest.BaseUrl> baseUrls);
}
