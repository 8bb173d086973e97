package com.bitmovin.player.core.dash;

import java.util.List;

public interface PeriodIdResolver {
    /**
     * Derives a single id string from the given manifest nodes.
     */
    String resolveId(List<com.bitmovin.android.exoplayer2.source.dash.manifest.BaseUrl> nodes);
}
