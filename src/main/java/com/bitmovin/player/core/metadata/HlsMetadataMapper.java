package com.bitmovin.player.core.metadata;

import com.bitmovin.player.api.metadata.Metadata;
import com.bitmovin.player.core.media.MetadataConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import yc.n_2;

public final class HlsMetadataMapper {
    /**
     * Result order follows sourceList, and an empty list gives an empty result.
     */
    public static final List<Metadata> toUniqueMetadata(List<com.bitmovin.android.exoplayer2.source.hls.playlist.j_2> sourceList, HashSet<com.bitmovin.android.exoplayer2.source.hls.playlist.j_2> seen) {
        return collectUnseen(sourceList, seen);
    }

    // Converts the entries not yet in the seen set and records them as seen
    private static final List<Metadata> collectUnseen(List<? extends com.bitmovin.android.exoplayer2.source.hls.playlist.j_2> sourceList, HashSet<com.bitmovin.android.exoplayer2.source.hls.playlist.j_2> seen) {
        // Filtering finishes before seen is updated, so equal items repeated within sourceList and
        // absent from seen are each converted.
        ArrayList<com.bitmovin.android.exoplayer2.source.hls.playlist.j_2> unseen = new ArrayList<>();
        for (com.bitmovin.android.exoplayer2.source.hls.playlist.j_2 item : sourceList) {
            if (!seen.contains(item)) {
                unseen.add(item);
            }
        }
        ArrayList<Metadata> result = new ArrayList<>(n_2.u(unseen, 10));
        for (com.bitmovin.android.exoplayer2.source.hls.playlist.j_2 item : unseen) {
            // seen is the caller's set and grows here, so a later call with the same items returns
            // an empty list. HashSet membership relies on the items' equals and hashCode.
            seen.add(item);
            result.add(MetadataConverter.convertHlsScteMetadata(item));
        }
        return result;
    }

    public static final List<com.bitmovin.android.exoplayer2.source.hls.playlist.j_2> offsetAll(List<? extends com.bitmovin.android.exoplayer2.source.hls.playlist.j_2> sourceList, long offsetUs) {
        return applyOffset(sourceList, offsetUs);
    }

    private static final com.bitmovin.android.exoplayer2.source.hls.playlist.j_2 copyWithTime(com.bitmovin.android.exoplayer2.source.hls.playlist.j_2 item, long timeUs) {
        return new com.bitmovin.android.exoplayer2.source.hls.playlist.j_2(item.a, timeUs, item.c);
    }

    private static final List<com.bitmovin.android.exoplayer2.source.hls.playlist.j_2> applyOffset(List<? extends com.bitmovin.android.exoplayer2.source.hls.playlist.j_2> sourceList, long offsetUs) {
        // Builds new items and leaves sourceList untouched. a and c are carried over, and only the
        // second constructor argument changes. For example, b of 2_000_000 with offsetUs 500_000
        // gives 2_500_000, and a negative offset moves it lower. A sum past the long range wraps.
        ArrayList<com.bitmovin.android.exoplayer2.source.hls.playlist.j_2> result = new ArrayList<>(n_2.u(sourceList, 10));
        for (com.bitmovin.android.exoplayer2.source.hls.playlist.j_2 item : sourceList) {
            result.add(copyWithTime(item, item.b + offsetUs));
        }
        return result;
    }
}
