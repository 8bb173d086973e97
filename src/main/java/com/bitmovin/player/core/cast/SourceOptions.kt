/*
 * Gives the start offset to use, or null when the offset is measured from the timeline's end.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.source.SourceOptions
import com.bitmovin.player.api.source.TimelineReferencePoint

internal val SourceOptions.effectiveStartOffset
    get() = if (startOffsetTimelineReference == TimelineReferencePoint.End) null else startOffset
