/*
 * Feeds inline MPD text to BitmovinDashManifestParser and checks two things.
 * availabilityTimeOffset values must land on the right representations and segment bases across
 * the Period, BaseURL, AdaptationSet and segment elements. ContentProtection must turn into
 * DrmInitData. parse wraps the given Period markup in a static 20 s MPD, rep picks a
 * representation by its three indexes, and offsetOf reads the private timeOffset field by
 * reflection.
 */
package com.bitmovin.player.core.dash2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.util.Base64;

import com.bitmovin.android.exoplayer2.C;
import com.bitmovin.android.exoplayer2.drm.DrmInitData;
import com.bitmovin.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest;
import com.bitmovin.android.exoplayer2.source.dash.manifest.Representation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BitmovinDashManifestParserTest {

    private static DashManifest parse(String periods) throws Exception {
        // Declares the cenc namespace so that cenc:default_KID and cenc:pssh are read as such.
        String mpd = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\""
                + " type=\"static\" mediaPresentationDuration=\"PT20S\">" + periods + "</MPD>";
        return new BitmovinDashManifestParser((code, message) -> { })
                .parse(Uri.parse("http://127.0.0.1/a.mpd"), new ByteArrayInputStream(mpd.getBytes(StandardCharsets.UTF_8)));
    }

    private static Representation rep(DashManifest manifest, int period, int adaptationSet, int index) {
        return manifest.getPeriod(period).adaptationSets.get(adaptationSet).representations.get(index);
    }

    private static long offsetOf(Representation representation) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so each
        // representation class passed here must declare timeOffset.
        Field field = representation.getClass().getDeclaredField("timeOffset");
        field.setAccessible(true);
        // Offsets are in microseconds, so 1.5 s reads as 1_500_000.
        return field.getLong(representation);
    }

    @Test
    public void availabilityTimeOffsetsReachEachSegmentElementThroughTheNestingLevels() throws Exception {
        // Period 0 has a BaseURL offset of 2 s, a SegmentTemplate with 1.5 s, a SegmentBase
        // without one and a SegmentList with 0.5 s. Period 1 has one SegmentBase with 4 s and one
        // without.
        DashManifest manifest = parse("<Period duration=\"PT10S\"><BaseURL availabilityTimeOffset=\"2\">p/</BaseURL>"
                + "<AdaptationSet mimeType=\"video/mp4\"><SegmentTemplate availabilityTimeOffset=\"1.5\" timescale=\"1000\""
                + " duration=\"2000\" media=\"v$Number$.m4s\"/><Representation id=\"v\" bandwidth=\"1\"/></AdaptationSet>"
                + "<AdaptationSet mimeType=\"audio/mp4\"><Representation id=\"a\" bandwidth=\"1\">"
                + "<SegmentBase indexRange=\"10-19\"/></Representation></AdaptationSet>"
                + "<AdaptationSet mimeType=\"video/mp4\"><Representation id=\"l\" bandwidth=\"1\">"
                + "<SegmentList availabilityTimeOffset=\"0.5\" duration=\"5\"><SegmentURL media=\"s1.m4s\"/>"
                + "</SegmentList></Representation></AdaptationSet></Period>"
                + "<Period duration=\"PT10S\"><AdaptationSet mimeType=\"audio/mp4\">"
                + "<Representation id=\"b\" bandwidth=\"1\"><SegmentBase availabilityTimeOffset=\"4\" indexRange=\"10-19\"/></Representation>"
                + "<Representation id=\"c\" bandwidth=\"1\"><SegmentBase indexRange=\"10-19\"/></Representation>"
                + "</AdaptationSet></Period>");
        assertEquals(2, manifest.getPeriodCount());

        // SegmentTemplate: its own offset wins over the Period's BaseURL; ExoPlayer's fields stay in place.
        OffsetMultiSegmentRepresentation template = (OffsetMultiSegmentRepresentation) rep(manifest, 0, 0, 0);
        // The same value is set on the segment template and on the representation.
        assertEquals(1_500_000L, ((OffsetSegmentTemplate) template.segmentBase).getTimeOffset());
        assertEquals(1_500_000L, offsetOf(template));
        // A duration of 2000 at timescale 1000 is 2 s per segment, and 10 s divided by 2 s gives
        // 5.
        assertEquals(5, template.getSegmentCount(10_000_000L));

        // SegmentBase without its own offset inherits the Period's BaseURL offset.
        assertEquals(2_000_000L, offsetOf((OffsetSingleSegmentRepresentation) rep(manifest, 0, 1, 0)));

        OffsetMultiSegmentRepresentation list = (OffsetMultiSegmentRepresentation) rep(manifest, 0, 2, 0);
        assertEquals(500_000L, ((OffsetSegmentList) list.segmentBase).getTimeOffset());
        assertEquals(500_000L, offsetOf(list));
        // The count follows the single SegmentURL listed.
        assertEquals(1, list.getSegmentCount(10_000_000L));

        // In the second Period a SegmentBase carries its own offset, and neither it nor the first
        // Period's offset reaches a sibling.
        assertEquals(4_000_000L, offsetOf((OffsetSingleSegmentRepresentation) rep(manifest, 1, 0, 0)));
        // No offset appears anywhere above it in its Period, so the field stays C.TIME_UNSET.
        assertEquals(C.TIME_UNSET, offsetOf((OffsetSingleSegmentRepresentation) rep(manifest, 1, 0, 1)));
    }

    @Test
    public void contentProtectionGivesCommonPsshForUndashedDefaultKidAndWidevinePssh() throws Exception {
        // A Widevine PSSH atom around a three-byte payload, placed base64-encoded in the cenc:pssh
        // element below.
        byte[] widevinePssh = PsshAtomUtil.buildPsshAtom(C.WIDEVINE_UUID, new byte[] {1, 2, 3});
        DashManifest manifest = parse("<Period><AdaptationSet mimeType=\"video/mp4\">"
                + "<ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\""
                + " cenc:default_KID=\"0123456789abcdef0123456789abcdef\"/>"
                + "<ContentProtection schemeIdUri=\"urn:uuid:EDEF8BA9-79D6-4ACE-A3C8-27DCD51D21ED\"><cenc:pssh>"
                + Base64.encodeToString(widevinePssh, Base64.NO_WRAP) + "</cenc:pssh></ContentProtection>"
                + "<Representation id=\"v\" bandwidth=\"1\"><SegmentBase indexRange=\"10-19\"/></Representation>"
                + "</AdaptationSet></Period>");

        DrmInitData drmInitData = rep(manifest, 0, 0, 0).format.drmInitData;
        assertEquals("cenc", drmInitData.schemeType);
        // One entry comes from the Widevine pssh, and one is a common PSSH built from default_KID.
        assertEquals(2, drmInitData.schemeDataCount);
        // DrmInitData sorts by UUID: Widevine (edef8ba9-...) before the common PSSH system (1077efec-...).
        assertEquals(C.WIDEVINE_UUID, drmInitData.get(0).uuid);
        assertArrayEquals(widevinePssh, drmInitData.get(0).data);
        assertEquals(C.COMMON_PSSH_UUID, drmInitData.get(1).uuid);
        // The expected common PSSH is an atom that lists the key ID, the default_KID with dashes
        // inserted, and carries no data.
        assertArrayEquals(PsshAtomUtil.buildPsshAtom(C.COMMON_PSSH_UUID,
                new UUID[] {UUID.fromString("01234567-89ab-cdef-0123-456789abcdef")}, null), drmInitData.get(1).data);
    }
}
