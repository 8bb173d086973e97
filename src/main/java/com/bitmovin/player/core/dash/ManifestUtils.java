package com.bitmovin.player.core.dash;

import com.bitmovin.android.exoplayer2.source.dash.manifest.o_2;

import java.util.ArrayList;
import java.util.List;

public final class ManifestUtils {
    /**
     * Returns a new manifest with utcTiming in the timing slot and the other listed fields and all
     * periods carried over. The input manifest is left as it was.
     */
    public static com.bitmovin.android.exoplayer2.source.dash.manifest.c_2 withUtcTiming(com.bitmovin.android.exoplayer2.source.dash.manifest.c_2 manifest, o_2 utcTiming) {
        List<com.bitmovin.android.exoplayer2.source.dash.manifest.g_2> periods = new ArrayList<>();
        // Periods are copied in index order, so the rebuilt manifest keeps the same period
        // indices.
        for (int i = 0; i < manifest.e(); i++) {
            periods.add(manifest.d(i));
        }
        return new com.bitmovin.android.exoplayer2.source.dash.manifest.c_2(manifest.a, manifest.b, manifest.c, manifest.d, manifest.e, manifest.f, manifest.g, manifest.h, manifest.l, utcTiming, manifest.j, manifest.k, periods);
    }
}
