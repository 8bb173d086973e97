/*
 * Builds a copy of a DASH manifest that carries the given UTC timing element. Every other
 * top-level field is copied, and the same period objects are placed into a new list.
 */
package com.bitmovin.player.core.dash;

import com.bitmovin.android.exoplayer2.source.dash.manifest.UtcTimingElement;

import java.util.ArrayList;
import java.util.List;

public final class ManifestUtils {
    public static com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest withUtcTiming(com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest manifest, UtcTimingElement utcTiming) {
        List<com.bitmovin.android.exoplayer2.source.dash.manifest.Period> periods = new ArrayList<>();
        for (int i = 0; i < manifest.getPeriodCount(); i++) {
            periods.add(manifest.getPeriod(i));
        }
        // Only the utcTiming argument differs from the source manifest, and the source manifest
        // itself is not modified.
        return new com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest(manifest.availabilityStartTimeMs, manifest.durationMs, manifest.minBufferTimeMs, manifest.dynamic, manifest.minUpdatePeriodMs, manifest.timeShiftBufferDepthMs, manifest.suggestedPresentationDelayMs, manifest.publishTimeMs, manifest.programInformation, utcTiming, manifest.serviceDescription, manifest.location, periods);
    }
}
