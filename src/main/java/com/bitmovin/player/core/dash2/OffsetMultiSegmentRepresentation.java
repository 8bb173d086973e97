/*
 * MultiSegmentRepresentation that also keeps the availability time offset in microseconds chosen
 * by BitmovinDashManifestParser.buildRepresentation. That method builds it from the fields of the
 * representation super produced, plus the MultiSegmentBase the parser parsed.
 */
package com.bitmovin.player.core.dash2;

import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.bitmovin.android.exoplayer2.source.dash.manifest.Descriptor;
import com.bitmovin.android.exoplayer2.source.dash.manifest.Representation;
import com.bitmovin.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class OffsetMultiSegmentRepresentation extends Representation.MultiSegmentRepresentation {

    /**
     * Microseconds, or C.TIME_UNSET when neither the segment base nor any enclosing element gave
     * an offset.
     */
    private final long timeOffset;

    public OffsetMultiSegmentRepresentation(long revisionId,
                                                                         Format format,
                                                                         List<BaseUrl> baseUrls,
                                                                         SegmentBase.MultiSegmentBase segmentBase,
                                                                         List<Descriptor> inbandEventStreams,
                                                                         List<Descriptor> essentialProperties,
                                                                         List<Descriptor> supplementalProperties,
                                                                         long timeOffset) {
        // Everything except the offset goes to super unchanged.
        super(
                revisionId,
                format,
                baseUrls,
                segmentBase,
                inbandEventStreams,
                essentialProperties,
                supplementalProperties
        );

        this.timeOffset = timeOffset;
    }
}
