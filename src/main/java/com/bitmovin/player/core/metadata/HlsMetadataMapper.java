package com.bitmovin.player.core.metadata;

import com.bitmovin.player.api.metadata.Metadata;
import com.bitmovin.player.core.media.MetadataConverter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class HlsMetadataMapper {
    /**
     * Result order follows sourceList, and an empty list gives an empty result.
     */
    public static final List<Metadata> toUniqueMetadata(List<ScteTag> sourceList, HashSet<ScteTag> seen) {
        return collectUnseen(sourceList, seen);
    }

    // Converts the entries not yet in the seen set and records them as seen
    private static final List<Metadata> collectUnseen(List<? extends ScteTag> sourceList, HashSet<ScteTag> seen) {
        // Filtering finishes before seen is updated, so equal items repeated within sourceList and
        // absent from seen are each converted.
        ArrayList<ScteTag> unseen = new ArrayList<>();
        for (ScteTag item : sourceList) {
            if (!seen.contains(item)) {
                unseen.add(item);
            }
        }
        ArrayList<Metadata> result = new ArrayList<>(unseen.size());
        for (ScteTag item : unseen) {
            // seen is the caller's set and grows here, so a later call with the same items returns
            // an empty list. HashSet membership relies on the items' equals and hashCode.
            seen.add(item);
            result.add(MetadataConverter.convertHlsScteMetadata(item));
        }
        return result;
    }

    public static final List<ScteTag> offsetAll(List<? extends ScteTag> sourceList, long offsetUs) {
        return applyOffset(sourceList, offsetUs);
    }

    private static final ScteTag copyWithTime(ScteTag item, long timeUs) {
        return new ScteTag(item.attributes, timeUs);
    }

    private static final List<ScteTag> applyOffset(List<? extends ScteTag> sourceList, long offsetUs) {
        // Builds new items and leaves sourceList untouched. attributes are carried over, and only the
        // second constructor argument changes. For example, timeUs of 2_000_000 with offsetUs 500_000
        // gives 2_500_000, and a negative offset moves it lower. A sum past the long range wraps.
        ArrayList<ScteTag> result = new ArrayList<>(sourceList.size());
        for (ScteTag item : sourceList) {
            result.add(copyWithTime(item, item.timeUs + offsetUs));
        }
        return result;
    }
}
