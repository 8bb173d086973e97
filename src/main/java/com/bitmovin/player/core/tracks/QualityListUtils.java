/*
 * Looks up the video or audio quality list for one media source in a SourceState. Both lookups
 * scan the period ids of a per-period map and take the first one that matchesSourceId accepts for
 * the source. Video then reads that period's list, or the map's last list when no period matches;
 * audio needs both a matching period and its selected track, and returns null when either is
 * missing.
 */
package com.bitmovin.player.core.tracks;

import com.bitmovin.player.api.media.audio.AudioTrack;
import com.bitmovin.player.api.media.audio.quality.AudioQuality;
import com.bitmovin.player.api.media.video.quality.VideoQuality;
import com.bitmovin.player.core.loader.CombinedPeriodId;
import com.bitmovin.player.core.loader.MediaSourceId;
import com.bitmovin.player.core.loader.MediaSourceStateUtilsKt;
import com.bitmovin.player.core.audio.AudioTrackInfo;
import com.bitmovin.player.core.state.SourceState;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class QualityListUtils {
    public static final List<VideoQuality> getVideoQualities(SourceState state, MediaSourceId mediaSourceId) {
        return findVideoQualities(state, mediaSourceId);
    }

    public static final List<AudioQuality> getAudioQualities(SourceState state, MediaSourceId mediaSourceId) {
        return findAudioQualities(state, mediaSourceId);
    }

    private static final List<AudioQuality> findAudioQualities(SourceState state, MediaSourceId mediaSourceId) {
        Object obj;
        Iterator<CombinedPeriodId> it = state.getAudioTrackQualities().getValue().keySet().iterator();
        // Scans in the map's iteration order and stops at the first match; obj stays null when the
        // keys run out without one.
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            }
            CombinedPeriodId periodId = it.next();
            if (MediaSourceStateUtilsKt.matchesSourceId(periodId, mediaSourceId)) {
                obj = periodId;
                break;
            }
        }
        CombinedPeriodId matchingPeriodId = (CombinedPeriodId) obj;
        if (matchingPeriodId == null) {
            return null;
        }
        // Reads the selected track for the matched period; a period that has qualities but no
        // track info gives null.
        AudioTrackInfo selectedAudio = state.getAudioTrackInfos().getValue().get(matchingPeriodId);
        if (selectedAudio == null) {
            return null;
        }
        // Example: with audioTrackQualities[P] = {T: [q1, q2], U: [q3]} and the info for P naming
        // track T, the result is [q1, q2]; if T is not a key of the inner map, the result is null.
        Map<AudioTrack, List<AudioQuality>> qualitiesByTrack = state.getAudioTrackQualities().getValue().get(matchingPeriodId);
        // Audio qualities are grouped per track and keyed by the selected track.
        return qualitiesByTrack != null ? qualitiesByTrack.get(selectedAudio.getAudioTrack()) : null;
    }

    private static final List<VideoQuality> findVideoQualities(SourceState state, MediaSourceId mediaSourceId) {
        Iterator<CombinedPeriodId> it = state.getAvailableVideoQualities().getValue().keySet().iterator();
        CombinedPeriodId matchingPeriodId = null;
        while (true) {
            if (it.hasNext()) {
                CombinedPeriodId periodId = it.next();
                if (MediaSourceStateUtilsKt.matchesSourceId(periodId, mediaSourceId)) {
                    matchingPeriodId = periodId;
                    break;
                }
            } else {
                matchingPeriodId = null;
                break;
            }
        }
        // Example: keys P1 for source A and P2 for source B; asking for B returns P2's list,
        // asking for C matches nothing and also returns P2's list as the last entry, and an empty
        // map gives null.
        if (matchingPeriodId == null) {
            // No period of this source: fall back to the qualities of the last known period
            Pair<CombinedPeriodId, List<VideoQuality>> lastEntry = CollectionsKt.lastOrNull(MapsKt.toList(state.getAvailableVideoQualities().getValue()));
            return lastEntry != null ? lastEntry.getSecond() : null;
        }
        return state.getAvailableVideoQualities().getValue().get(matchingPeriodId);
    }
}
