/*
 * SingleSegmentRepresentation that also keeps the availability time offset in microseconds chosen
 * by BitmovinDashManifestParser.buildRepresentation. That method builds it from super's
 * representation, copying its cache key and content length, with the SingleSegmentBase the parser
 * parsed. Every field other than the offset goes straight to the superclass constructor.
 */
package com.bitmovin.player.core.dash2;

import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.bitmovin.android.exoplayer2.source.dash.manifest.Descriptor;
import com.bitmovin.android.exoplayer2.source.dash.manifest.Representation;
import com.bitmovin.android.exoplayer2.source.dash.manifest.SegmentBase;

import java.util.List;

public class OffsetSingleSegmentRepresentation extends Representation.SingleSegmentRepresentation {

    /**
     * Microseconds, or C.TIME_UNSET when neither the segment base nor any enclosing element gave
     * an offset.
     */
    private final long timeOffset;

    public OffsetSingleSegmentRepresentation(long revisionId,
                                                                        Format format,
                                                                        List<BaseUrl> baseUrls,
                                                                        SegmentBase.SingleSegmentBase segmentBase,
                                                                        List<Descriptor> inbandEventStreams,
                                                                        List<Descriptor> essentialProperties,
                                                                        List<Descriptor> supplementalProperties,
                                                                        String cacheKey,
                                                                        long contentLength,
                                                                        long timeOffset) {
        // The cache key and content length are passed through as given, so they match the
        // representation super built.
        super(
                revisionId,

                format,
                baseUrls,
                segmentBase,
                inbandEventStreams,
                essentialProperties,
                supplementalProperties,
                cacheKey,
                contentLength
        );

        this.timeOffset = timeOffset;
    }
}
