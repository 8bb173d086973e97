/*
 * Extends the DASH manifest parser to carry each element's availabilityTimeOffset down the
 * manifest tree and attach it to segment bases and representations, to turn ContentProtection
 * elements into DRM scheme data, and to map a forced-subtitle role scheme to a role flag. The
 * parsePeriod, parseAdaptationSet, parseRepresentation and three segment-parsing overrides push a
 * level on the shared TimeOffsetStack before calling super and pop it afterwards. parseBaseUrl and
 * the segment parsers write the element's own attribute into the current level. The segment build
 * methods then return Offset* subclasses that keep the value, and buildRepresentation takes a
 * segment base's own offset first and falls back to the stack. parse starts every manifest with a
 * fresh stack whose offset is unset.
 */
package com.bitmovin.player.core.dash2;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bitmovin.android.exoplayer2.C;
import com.bitmovin.android.exoplayer2.Format;
import com.bitmovin.android.exoplayer2.drm.DrmInitData;
import com.bitmovin.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.bitmovin.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest;
import com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.bitmovin.android.exoplayer2.source.dash.manifest.Descriptor;
import com.bitmovin.android.exoplayer2.source.dash.manifest.Period;
import com.bitmovin.android.exoplayer2.source.dash.manifest.RangedUri;
import com.bitmovin.android.exoplayer2.source.dash.manifest.Representation;
import com.bitmovin.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.bitmovin.android.exoplayer2.source.dash.manifest.UrlTemplate;
import com.bitmovin.player.api.deficiency.SourceWarningCode;
import com.bitmovin.player.core.diagnostics.WarningCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.bitmovin.android.exoplayer2.extractor.mp4.PsshAtomUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.bitmovin.android.exoplayer2.util.XmlPullParserUtil;
import com.bitmovin.android.exoplayer2.util.Log;
import com.google.common.base.Ascii;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitmovinDashManifestParser extends DashManifestParser {

    /**
     * Used only by buildRepresentation for the unknown-Representation warning; the pssh warning
     * logs through Log.w instead.
     */
    private static Logger logger = LoggerFactory.getLogger(BitmovinDashManifestParser.class);
    /**
     * Receives SourceWarningCode.General warnings for an unrecognised Representation type and for
     * malformed pssh data.
     */
    private final WarningCallback warningEmitter;

    /**
     * C.TIME_UNSET marks "no offset set" throughout this file, and every fallback checks
     * for exactly this value.
     */
    private abstract static class TimeOffsetNode {
        protected long timeOffset = C.TIME_UNSET;

        public abstract long getTimeOffset();

        /**
         * Contract: adds a level below the current deepest one, starting with that level's value.
         */
        public abstract void push();

        /**
         * Contract: removes the deepest added level and returns whether there was one to remove.
         */
        public abstract boolean pop();

        public abstract void setTimeOffset(long timeOffset);
    }

    // Keeps one availability time offset per nesting level of the manifest elements being parsed.
    private static class TimeOffsetStack extends TimeOffsetNode {
        /**
         * The next deeper level; null means this node is the deepest, so its own timeOffset is the
         * current value.
         */
        private TimeOffsetNode delegate = null;

        @Override
        public long getTimeOffset() {
            // Follows delegates down to the deepest level, so readers always see the innermost
            // value set.
            return (delegate != null) ? delegate.getTimeOffset() : timeOffset;
        }

        @Override
        public void push() {
            // Recurses to the tail, so each push adds exactly one level at the bottom; the new
            // level copies the deepest value, which makes children inherit their parent's offset
            // until they set their own.
            if (delegate != null) {
                delegate.push();
            } else {
                delegate = new TimeOffsetStack();
                delegate.timeOffset = timeOffset;
            }
        }

        @Override
        public boolean pop() {
            // The deepest node cannot drop itself, so it reports false and its parent clears the
            // link; on the root with nothing pushed, pop does nothing and returns false.
            if (delegate == null)
                return false;
            // Example with root → A → B: root.pop asks A, A asks B, B returns false, A sets its
            // delegate to null and returns true, and root keeps A.
            if (!delegate.pop())
                delegate = null;
            return true;
        }

        @Override
        public void setTimeOffset(long timeOffset) {
            // Writes only the deepest level, so once that level is popped the outer value returns
            // unchanged.
            if (delegate != null)
                delegate.setTimeOffset(timeOffset);
            else
                this.timeOffset = timeOffset;
        }
    }

    /**
     * RepresentationInfo plus the stack value read at the end of its Representation element; the
     * constructor below copies every field of the given info by reference.
     */
    private static class OffsetRepresentation extends DashManifestParser.RepresentationInfo {
        public final long timeOffset;

        public OffsetRepresentation(DashManifestParser.RepresentationInfo representation, long timeOffset) {
            this(
                    representation.format,
                    representation.baseUrls,
                    representation.segmentBase,
                    representation.drmSchemeType,
                    representation.drmSchemeDatas,
                    representation.inbandEventStreams,
                    representation.essentialProperties,
                    representation.supplementalProperties,
                    representation.revisionId,
                    timeOffset
            );
        }

        public OffsetRepresentation(Format format,
                                    List<BaseUrl> baseUrls,
                                    SegmentBase segmentBase,
                                    String drmSchemeType,
                                    ArrayList<DrmInitData.SchemeData> drmSchemeDatas,
                                    ArrayList<Descriptor> inbandEventStreams,
                                    List<Descriptor> essentialProperties,
                                    List<Descriptor> supplementalProperties,
                                    long revisionId,
                                    long timeOffset) {
            super(
                    format,
                    baseUrls,
                    segmentBase,
                    drmSchemeType,
                    drmSchemeDatas,
                    inbandEventStreams,
                    essentialProperties,
                    supplementalProperties,
                    revisionId
            );
            this.timeOffset = timeOffset;
        }
    }

    /**
     * Group lengths of the hyphenated UUID form, 32 characters in total; formatUuid inserts a
     * hyphen after each group except the last.
     */
    private static int[] uuidGroupLengths = {8, 4, 4, 4, 12};
    /**
     * Replaced at the start of every parse; since there is one stack per instance, parse calls on
     * the same instance must not overlap.
     */
    private TimeOffsetStack timeOffsetStack = new TimeOffsetStack();

    public BitmovinDashManifestParser(WarningCallback warningEmitter) {
        this.warningEmitter = warningEmitter;
    }

    // creates a dashified (by adding hypens) version of the given uuid String.
    private String formatUuid(String input) {
        if (input == null) {
            return null;
        }

        // Any hyphen at all, even a misplaced one, returns the input untouched.
        if (input.contains("-")) {
            return input;
        }

        StringBuilder dashified = new StringBuilder(input);

        // Trace for a 32-character input: hyphens go in at 8, then 8+1+4=13, 18 and 23, giving
        // 0123abcd-0123-abcd-0123-abcd0123abcd from 0123abcd0123abcd0123abcd0123abcd. Hyphenless
        // input shorter than 23 characters makes StringBuilder.insert throw
        // StringIndexOutOfBoundsException.
        int stringIndex = uuidGroupLengths[0];
        for (int i = 1; i < uuidGroupLengths.length; i++) {
            dashified.insert(stringIndex, '-');
            stringIndex = stringIndex + 1 + uuidGroupLengths[i];
        }

        return dashified.toString();
    }

    /**
     * Rebuilds super's representation as an Offset* subclass carrying one availability offset. The
     * offset comes from the segment base when it implements TimeOffsetAware and is set; otherwise
     * it is the stack value current at the time of this call.
     */
    @Override
    protected Representation buildRepresentation(DashManifestParser.RepresentationInfo representationInfo, String label, String extraDrmSchemeType,
                                      ArrayList<DrmInitData.SchemeData> extraDrmSchemeDatas,
                                      ArrayList<Descriptor> extraInbandEventStreams) {
        // first get the representation from exoplayer
        Representation exoRepresentation = super.buildRepresentation(representationInfo, label,
                extraDrmSchemeType, extraDrmSchemeDatas, extraInbandEventStreams);

        long timeOffset = C.TIME_UNSET;
        if (representationInfo.segmentBase instanceof TimeOffsetAware)
            timeOffset = ((TimeOffsetAware) representationInfo.segmentBase).getTimeOffset();

        // A TimeOffsetAware base that holds C.TIME_UNSET counts as having no offset, so the stack
        // value is used.
        if (timeOffset == C.TIME_UNSET)
            timeOffset = timeOffsetStack.getTimeOffset();

        // Each branch keeps the base type that super produced. OffsetSingleSegmentRepresentation
        // extends SingleSegmentRepresentation, and OffsetMultiSegmentRepresentation extends
        // MultiSegmentRepresentation. The casts of representationInfo.segmentBase rely on super having built the
        // representation from that same segment base.
        if (exoRepresentation instanceof Representation.SingleSegmentRepresentation) {
            // The cache key and content length come from super's object, so the rebuilt
            // representation keeps super's values.
            exoRepresentation = new OffsetSingleSegmentRepresentation(
                    exoRepresentation.revisionId,
                    exoRepresentation.format,
                    exoRepresentation.baseUrls,
                    (SegmentBase.SingleSegmentBase) representationInfo.segmentBase,
                    exoRepresentation.inbandEventStreams,
                    exoRepresentation.essentialProperties,
                    exoRepresentation.supplementalProperties,
                    exoRepresentation.getCacheKey(),
                    ((Representation.SingleSegmentRepresentation) exoRepresentation).contentLength,
                    timeOffset
            );
        } else if (exoRepresentation instanceof Representation.MultiSegmentRepresentation) {
            exoRepresentation = new OffsetMultiSegmentRepresentation(
                    exoRepresentation.revisionId,
                    exoRepresentation.format,
                    exoRepresentation.baseUrls,
                    (SegmentBase.MultiSegmentBase) representationInfo.segmentBase,
                    exoRepresentation.inbandEventStreams,
                    exoRepresentation.essentialProperties,
                    exoRepresentation.supplementalProperties,
                    timeOffset
            );
        } else {
            // Anything else is returned as super built it, with no offset attached, after both the
            // callback and the log are told.
            this.warningEmitter.onWarning(
                    SourceWarningCode.General,
                    "Unknown Representation type. Some features may not work properly."
            );
            logger.warn(
                    "Unknown Representation type. Some features may not work properly."
            );
        }

        return exoRepresentation;
    }

    /**
     * The list stores availabilityTimeOffsetUs exactly as super computed it; the two millisecond
     * values are converted because the constructor takes microseconds, for example 30000 ms of
     * time-shift depth becomes 30000000 µs.
     */
    @Override
    protected SegmentBase.SegmentList buildSegmentList(RangedUri initialization, long timescale,
                                                   long presentationTimeOffset, long startNumber, long duration,
                                                   List<SegmentBase.SegmentTimelineElement> timeline,
                                                   long availabilityTimeOffsetUs,
                                                   List<RangedUri> segments,
                                                   long timeShiftBufferDepthMs,
                                                   long periodStartUnixTimeMs) {
        return new OffsetSegmentList(
                initialization,
                timescale,
                presentationTimeOffset,
                startNumber,
                duration,
                timeline,
                availabilityTimeOffsetUs,
                segments,
                C.msToUs(timeShiftBufferDepthMs),
                C.msToUs(periodStartUnixTimeMs));
    }

    /**
     * Same conversion as buildSegmentList: the availability offset passes through unchanged and
     * only the time-shift depth and period start go from milliseconds to microseconds.
     */
    @Override
    protected SegmentBase.SegmentTemplate buildSegmentTemplate(RangedUri initialization, long timescale,
                                                       long presentationTimeOffset, long startNumber, long endNumber,
                                                       long duration,
                                                       List<SegmentBase.SegmentTimelineElement> timeline,
                                                       long availabilityTimeOffsetUs,
                                                       UrlTemplate initializationTemplate,
                                                       UrlTemplate mediaTemplate,
                                                       long timeShiftBufferDepthMs,
                                                       long periodStartUnixTimeMs) {
        return new OffsetSegmentTemplate(
                initialization,
                timescale,
                presentationTimeOffset,
                startNumber,
                endNumber,
                duration,
                timeline,
                availabilityTimeOffsetUs,
                initializationTemplate,
                mediaTemplate,
                C.msToUs(timeShiftBufferDepthMs),
                C.msToUs(periodStartUnixTimeMs)
        );
    }

    /**
     * There is no availability parameter here, so the offset is the stack's current value, which
     * parseSegmentBase sets before it calls super.
     */
    @Override
    protected SegmentBase.SingleSegmentBase buildSingleSegmentBase(RangedUri initialization, long timescale,
                                                         long presentationTimeOffset, long indexStart, long indexLength) {
        return new OffsetSingleSegmentBase(
                initialization,
                timescale,
                presentationTimeOffset,
                indexStart,
                indexLength,
                this.timeOffsetStack.getTimeOffset()
        );
    }

    /**
     * Brackets the AdaptationSet with a push and pop, so an offset set by its BaseUrl children
     * applies to its representations and is dropped before the next sibling AdaptationSet is
     * parsed.
     */
    @Override
    protected AdaptationSet parseAdaptationSet(XmlPullParser xpp,
                                                         List<BaseUrl> parentBaseUrls, SegmentBase parentSegmentBase, long periodDurationMs,
                                                         long baseUrlAvailabilityTimeOffsetUs, long segmentBaseAvailabilityTimeOffsetUs,
                                                         long periodStartUnixTimeMs, long timeShiftBufferDepthMs, boolean dvbProfileDeclared)
            throws IOException, XmlPullParserException {
        this.timeOffsetStack.push();
        AdaptationSet adaptationSet = super
                .parseAdaptationSet(xpp, parentBaseUrls, parentSegmentBase,
                        periodDurationMs, baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs,
                        periodStartUnixTimeMs, timeShiftBufferDepthMs, dvbProfileDeclared);
        this.timeOffsetStack.pop();

        return adaptationSet;
    }

    /**
     * No push here: the value lands on the enclosing element's level. Later reads within that
     * element, and levels pushed after it, see the value until that element's pop discards it.
     * Without the attribute, the level keeps its current value.
     */
    @Override
    protected List<BaseUrl> parseBaseUrl(XmlPullParser xpp,
                                         List<BaseUrl> parentBaseUrls, boolean dvbProfileDeclared)
            throws IOException, XmlPullParserException {
        long timeOffset = getAvailabilityTimeOffset(xpp, this.timeOffsetStack.getTimeOffset());
        this.timeOffsetStack.setTimeOffset(timeOffset);

        return super.parseBaseUrl(xpp, parentBaseUrls, dvbProfileDeclared);
    }

    /**
     * Returns the scheme type, set only for the mp4protection scheme, paired with SchemeData,
     * which is null whenever no system UUID was found.
     */
    @Override
    protected Pair<String, DrmInitData.SchemeData> parseContentProtection(XmlPullParser xpp)
            throws IOException, XmlPullParserException {
        String schemeType = null;
        String licenseServerUrl = null;
        byte[] data = null;
        UUID uuid = null;

        String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
        if (schemeIdUri != null) {
            // Lower-cased first, so scheme URIs match the cases below regardless of letter case.
            switch (Ascii.toLowerCase(schemeIdUri)) {
                case "urn:mpeg:dash:mp4protection:2011":
                    schemeType = xpp.getAttributeValue(null, "value");
                    // default_KID is read with any namespace prefix ignored, and it may hold
                    // several whitespace-separated key IDs.
                    String defaultKeyId = XmlPullParserUtil.getAttributeValueIgnorePrefix(xpp, "default_KID");
                    if (!TextUtils.isEmpty(defaultKeyId)) {
                        String[] keyIds = defaultKeyId.split("\\s+");
                        if (keyIds.length == 1) {
                            // A single key is hyphenated before the check below; each key is
                            // hyphenated again inside the loop, which leaves already hyphenated
                            // ones unchanged.
                            defaultKeyId = formatUuid(defaultKeyId);
                        }
                        if (defaultKeyId != null && !"00000000-0000-0000-0000-000000000000".equals(defaultKeyId)) {
                            UUID[] uuids = new UUID[keyIds.length];
                            for (int i = 0; i < keyIds.length; i++) {
                                uuids[i] = UUID.fromString(formatUuid(keyIds[i]));
                            }

                            // Builds a PSSH atom under the common PSSH system ID that lists the
                            // key IDs and has no payload; because data is now set, later pssh and
                            // mspr:pro children are ignored.
                            uuid = C.COMMON_PSSH_UUID;
                            data = PsshAtomUtil.buildPsshAtom(uuid, uuids, null);
                        }
                    }
                    break;
                // The Widevine and PlayReady cases fix only the system UUID; data can still come
                // from a pssh or mspr:pro child.
                case "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed":
                    uuid = C.WIDEVINE_UUID;
                    break;
                case "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95":
                    uuid = C.PLAYREADY_UUID;
                    break;
                default:
                    break;
            }
        }

        // Reads child elements until XmlPullParserUtil.isEndTag matches the end of ContentProtection. ms:laurl is
        // always read, pssh only while data is unset, mspr:pro only for PlayReady with data unset,
        // and everything else is skipped.
        do {
            // Advances before testing, so the start tag of ContentProtection itself is never
            // tested, and the loop stops on its end tag.
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "ms:laurl")) {
                licenseServerUrl = xpp.getAttributeValue(null, "licenseUrl");
            } else if (data == null && XmlPullParserUtil.isStartTagIgnorePrefix(xpp, "pssh") && xpp.next() == XmlPullParser.TEXT) {
                data = Base64.decode(xpp.getText(), Base64.DEFAULT);
                // The system UUID is taken from inside the pssh box, replacing any UUID chosen
                // from schemeIdUri.
                uuid = PsshAtomUtil.parseUuid(data);
                if (uuid == null) {
                    this.warningEmitter.onWarning(
                            SourceWarningCode.General,
                            ""
                    );

                    Log.w("BitmovinDashManifestParser",
                            "Skipping malformed cenc:pssh data");
                    // Clearing data lets a later pssh or mspr:pro child supply it; uuid is null at
                    // this point, so without such a child no SchemeData is built.
                    data = null;
                }
            } else if (data == null && C.PLAYREADY_UUID.equals(uuid)
                    && XmlPullParserUtil.isStartTag(xpp, "mspr:pro")
                    && xpp.next() == XmlPullParser.TEXT) {
                // The decoded mspr:pro text goes to PsshAtomUtil.buildPsshAtom with the PlayReady UUID, and the result
                // becomes data.
                data = PsshAtomUtil.buildPsshAtom(C.PLAYREADY_UUID,
                        Base64.decode(xpp.getText(), Base64.DEFAULT));

            } else {
                // Unhandled children are skipped by maybeSkipTag so that their nested content is
                // not read as ContentProtection children.
                maybeSkipTag(xpp);
            }
        } while (!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));

        // data may be null here, for example for the Widevine scheme when no pssh child was found.
        DrmInitData.SchemeData schemeData = null;
        if (uuid != null) {
            schemeData = new DrmInitData.SchemeData(uuid, licenseServerUrl,
                    "video/mp4", data);
        }

        return Pair.create(schemeType, schemeData);
    }

    /**
     * Push and pop keep offsets set by the Period's BaseUrl children inside this Period.
     */
    @Override
    protected Pair<Period, Long> parsePeriod(XmlPullParser xpp,
                                                      List<BaseUrl> parentBaseUrls, long defaultStartMs, long baseUrlAvailabilityTimeOffsetUs,
                                                      long availabilityStartTimeMs, long timeShiftBufferDepthMs, boolean dvbProfileDeclared)
            throws IOException, XmlPullParserException {
        this.timeOffsetStack.push();
        Pair<Period, Long> periodAndDurationMs = super.parsePeriod(xpp, parentBaseUrls, defaultStartMs, baseUrlAvailabilityTimeOffsetUs,
                availabilityStartTimeMs, timeShiftBufferDepthMs, dvbProfileDeclared);
        this.timeOffsetStack.pop();

        return periodAndDurationMs;
    }

    @Override
    protected DashManifestParser.RepresentationInfo parseRepresentation(XmlPullParser xpp,
                                                  List<BaseUrl> parentBaseUrls, String mimeType,
                                                  String codecs, int width, int height, float frameRate, int numChannels,
                                                  int audioSamplingRate, String language, List<Descriptor> roleDescriptors,
                                                  List<Descriptor> accessibilityDescriptors,
                                                  List<Descriptor> essentialProperties,
                                                  List<Descriptor> supplementalProperties, SegmentBase segmentBase,
                                                  long periodStartUnixTimeMs, long periodDurationMs, long baseUrlAvailabilityTimeOffsetUs,
                                                  long segmentBaseAvailabilityTimeOffsetUs, long timeShiftBufferDepthMs,
                                                  boolean dvbProfileDeclared) throws IOException, XmlPullParserException {
        this.timeOffsetStack.push();
        DashManifestParser.RepresentationInfo representation = super.parseRepresentation(
                xpp, parentBaseUrls, mimeType, codecs,
                width, height, frameRate, numChannels, audioSamplingRate, language,
                roleDescriptors, accessibilityDescriptors, essentialProperties, supplementalProperties,
                segmentBase, periodStartUnixTimeMs, periodDurationMs, baseUrlAvailabilityTimeOffsetUs,
                segmentBaseAvailabilityTimeOffsetUs, timeShiftBufferDepthMs, dvbProfileDeclared);

        // Read before the pop, so the value includes offsets from this Representation's BaseUrl
        // children and from enclosing levels; segment-element offsets have already been popped by
        // then.
        representation = new OffsetRepresentation(representation, this.timeOffsetStack.getTimeOffset());
        this.timeOffsetStack.pop();

        return representation;
    }

    /**
     * Only the two exact, case-sensitive strings below get the forced-subtitle flag; null and
     * every other value go to super.
     */
    @Override
    protected int parseRoleFlagsFromDashRoleScheme(String schemeIdUri) {
        if (schemeIdUri == null) {
            return super.parseRoleFlagsFromDashRoleScheme(schemeIdUri);
        }

        if (schemeIdUri.equals("forced_subtitle") || schemeIdUri.equals("forced-subtitle")) {
            // role flag marking forced subtitles
            return 1048576;
        }

        return super.parseRoleFlagsFromDashRoleScheme(schemeIdUri);
    }

    /**
     * Pushes a level and sets this element's own attribute on it before super runs, so
     * buildSingleSegmentBase, which reads the stack, sees the element's value; the pop restores
     * the outer value afterwards.
     */
    @Override
    protected SegmentBase.SingleSegmentBase parseSegmentBase(XmlPullParser xpp, SegmentBase.SingleSegmentBase parent)
            throws IOException, XmlPullParserException {
        this.timeOffsetStack.push();
        long timeOffset = getAvailabilityTimeOffset(xpp, this.timeOffsetStack.getTimeOffset());
        this.timeOffsetStack.setTimeOffset(timeOffset);

        SegmentBase.SingleSegmentBase segmentBase = super.parseSegmentBase(xpp, parent);
        this.timeOffsetStack.pop();

        return segmentBase;
    }

    /**
     * Same push, set, call and pop order as parseSegmentBase, scoping this element's
     * availabilityTimeOffset to its own parse.
     */
    @Override
    protected SegmentBase.SegmentList parseSegmentList(XmlPullParser xpp, SegmentBase.SegmentList parent,
                                                   long periodStartUnixTimeMs, long periodDurationMs,
                                                   long baseUrlAvailabilityTimeOffsetUs, long segmentBaseAvailabilityTimeOffsetUs, long timeShiftBufferDepthMs)
            throws IOException, XmlPullParserException {
        this.timeOffsetStack.push();
        long timeOffset = getAvailabilityTimeOffset(xpp, this.timeOffsetStack.getTimeOffset());
        this.timeOffsetStack.setTimeOffset(timeOffset);

        SegmentBase.SegmentList segmentList = super.parseSegmentList(xpp, parent, periodStartUnixTimeMs, periodDurationMs,
                baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs, timeShiftBufferDepthMs);
        this.timeOffsetStack.pop();

        return segmentList;
    }

    /**
     * Same push, set, call and pop order as parseSegmentBase; the template's own attribute
     * overrides the inherited value only while super parses it.
     */
    @Override
    protected SegmentBase.SegmentTemplate parseSegmentTemplate(XmlPullParser xpp,
                                                       SegmentBase.SegmentTemplate parent, List<Descriptor> adaptationSetSupplementalProperties, long periodStartUnixTimeMs,
                                                       long periodDurationMs, long baseUrlAvailabilityTimeOffsetUs, long segmentBaseAvailabilityTimeOffsetUs, long timeShiftBufferDepthMs)
            throws IOException, XmlPullParserException {
        this.timeOffsetStack.push();
        long timeOffset = getAvailabilityTimeOffset(xpp, this.timeOffsetStack.getTimeOffset());
        this.timeOffsetStack.setTimeOffset(timeOffset);

        SegmentBase.SegmentTemplate segmentTemplate = super.parseSegmentTemplate(xpp, parent, adaptationSetSupplementalProperties, periodStartUnixTimeMs,
                periodDurationMs, baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs, timeShiftBufferDepthMs);
        this.timeOffsetStack.pop();

        return segmentTemplate;
    }

    @Override
    public DashManifest parse(Uri documentUri, InputStream in) throws IOException {
        // A new stack means extra levels left over from an earlier parse that threw between push
        // and pop cannot reach this manifest.
        this.timeOffsetStack = new TimeOffsetStack();
        this.timeOffsetStack.setTimeOffset(C.TIME_UNSET);
        return super.parse(documentUri, in);
    }

    /**
     * Returns the attribute in microseconds when present; otherwise the caller's current value, so
     * a missing attribute means inherit.
     */
    private static long getAvailabilityTimeOffset(XmlPullParser xpp, long currentAvailabilityTimeOffset) {
        long offset = parseTimeOffset(xpp, "availabilityTimeOffset", C.TIME_UNSET);
        if (offset == C.TIME_UNSET)
            return currentAvailabilityTimeOffset;
        else
            return offset;
    }

    protected static long parseTimeOffset(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(null, name);
        // Seconds to microseconds, truncated toward zero by the cast; for example
        // availabilityTimeOffset="1.5" gives 1500000, and a missing attribute gives defaultValue.
        return (value != null) ? (long)(Double.parseDouble(value) * 1000000.0d) : defaultValue;
    }
}
