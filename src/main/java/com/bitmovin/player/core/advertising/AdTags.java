/*
 * Converts an ad item's sources into IMA-side AdTag objects. Source type maps to a tag type unless
 * one is given explicitly.
 */
package com.bitmovin.player.core.advertising;

import com.bitmovin.player.api.advertising.AdSource;
import com.bitmovin.player.api.advertising.AdSourceType;
import com.bitmovin.player.api.advertising.AdTag;
import com.bitmovin.player.api.advertising.AdTagType;

import java.util.ArrayList;

import kotlin.NoWhenBranchMatchedException;

public final class AdTags {
    public static final AdTag[] getAdTags(AdItemController adItemController) {
        return buildAdTags(adItemController);
    }

    // Tags of the sources not tried yet.
    private static final AdTag[] buildAdTags(AdItemController adItemController) {
        // takeLast keeps count minus index minus 1 sources, those after the current one: with 4
        // sources at index 1, it keeps the last 2, at indices 2 and 3. At the final index the
        // count is 0 and the array is empty.
        Iterable<AdSource> remainingSources = kotlin.collections.ArraysKt.takeLast(adItemController.getAdItem().getSources(), (adItemController.getSourceCount() - adItemController.getSourceIndex()) - 1);
        // The initial capacity is the collection's size, or 10 when the iterable is not a
        // Collection.
        ArrayList<AdTag> tags = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(remainingSources, 10));
        for (AdSource source : remainingSources) {
            tags.add(toAdTag(source, null));
        }
        return tags.toArray(new AdTag[0]);
    }

    /**
     * Default-argument bridge: when bit 0 of mask is set the tag type was omitted, so it is nulled
     * and later mapped from the source type.
     */
    static AdTag toAdTag$default(AdSource adSource, AdTagType adTagType, int mask, Object obj) {
        if ((mask & 1) != 0) {
            adTagType = null;
        }
        return toAdTag(adSource, adTagType);
    }

    public static final AdTag toAdTag(AdSource adSource, AdTagType adTagType) {
        // An explicitly given tag type wins; null falls back to the mapping from the source type.
        return new AdTag(adSource.getTag(), adTagType == null ? mapTagType(adSource.getType()) : adTagType);
    }

    private static final AdTagType mapTagType(AdSourceType adSourceType) {
        // All three listed source types map to Unknown; any other enum value throws
        // NoWhenBranchMatchedException.
        switch (adSourceType) {
            case Ima:
                return AdTagType.Unknown;
            case Unknown:
                return AdTagType.Unknown;
            case Progressive:
                return AdTagType.Unknown;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
