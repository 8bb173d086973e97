/*
 * Tests InjectingDashMediaSource.Factory end to end against a loopback HttpServer, which serves an
 * on-demand manifest at /vod.mpd and a live one at any other path and logs each requested path.
 * prepare builds a source for a path, prepares it and pumps the main looper until the first
 * Timeline arrives. It then checks that a period at position 0 is a DashPeriod and releases the
 * source. One test reads the on-demand duration; the other sets a UtcTimingResolver and checks the
 * live window's clock and that only the manifest was fetched.
 */
package com.bitmovin.player.core.dash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.android.exoplayer2.C;
import com.bitmovin.android.exoplayer2.MediaItem;
import com.bitmovin.android.exoplayer2.Timeline;
import com.bitmovin.android.exoplayer2.analytics.PlayerId;
import com.bitmovin.android.exoplayer2.source.MediaSource;
import com.bitmovin.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.bitmovin.android.exoplayer2.upstream.DefaultAllocator;
import com.bitmovin.player.core.dash2.BitmovinDashManifestParser;
import com.bitmovin.player.core.datasource.DefaultHttpDataSourceFactory;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InjectingDashMediaSourceTest {
    /**
     * Shared tail of both manifests: one Period with one audio Representation in 2 s segments,
     * then the closing MPD tag.
     */
    private static final String ADAPTATION_SET = "<Period id=\"0\" start=\"PT0S\"><AdaptationSet mimeType=\"audio/mp4\" contentType=\"audio\">"
            + "<Representation id=\"a\" bandwidth=\"128000\" codecs=\"mp4a.40.2\" audioSamplingRate=\"44100\">"
            + "<SegmentTemplate media=\"$Number$.m4s\" initialization=\"init.mp4\" duration=\"2\" timescale=\"1\"/>"
            + "</Representation></AdaptationSet></Period></MPD>";
    /**
     * Static and 10 s long, which gives the window duration the first test expects, 10_000_000 µs.
     */
    private static final String VOD = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT10S\" minBufferTime=\"PT2S\">"
            + ADAPTATION_SET;
    // Available since 2020-01-01T00:00:00Z, a time the UTC timing resolver below puts an hour after.
    private static final String LIVE = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"dynamic\" availabilityStartTime=\"2020-01-01T00:00:00Z\""
            + " timeShiftBufferDepth=\"PT30S\" minBufferTime=\"PT2S\">"
            + "<UTCTiming schemeIdUri=\"urn:mpeg:dash:utc:http-iso:2014\" value=\"http://127.0.0.1:%d/time\"/>" + ADAPTATION_SET;
    /**
     * The availability start in milliseconds plus 3_600_000 ms, which is one hour.
     */
    private static final long RESOLVED_UTC_MS = 1577836800000L + 3_600_000;

    private HttpServer server;
    /**
     * Written from the server's handler thread and read by the test thread.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and prepare reads the bound one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // Every path except /vod.mpd, /time included, gets the live manifest.
            byte[] body = (path.equals("/vod.mpd") ? VOD : String.format(LIVE, server.getAddress().getPort())).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Timeline prepare(InjectingDashMediaSource.Factory factory, String path) throws Exception {
        MediaSource source = factory.createMediaSource(MediaItem.fromUri("http://127.0.0.1:" + server.getAddress().getPort() + path));
        List<Timeline> timelines = new CopyOnWriteArrayList<>();
        // Collects each timeline the source reports.
        MediaSource.MediaSourceCaller caller = (mediaSource, timeline) -> timelines.add(timeline);
        source.prepareSource(caller, null, PlayerId.UNSET);
        // A real-time cap of 10 s. Loading runs off the test thread, so the loop idles the main
        // looper and sleeps until a timeline shows up. If none arrives, get(0) throws and the test
        // fails.
        long deadline = System.currentTimeMillis() + 10_000;
        while (timelines.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Timeline timeline = timelines.get(0);
        // Uses a period id taken from the first period, at start position 0.
        assertTrue(source.createPeriod(new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(0)), new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE), 0) instanceof DashPeriod);
        // Releases the source with the same caller it was prepared with.
        source.releaseSource(caller);
        return timeline;
    }

    private static InjectingDashMediaSource.Factory factory() {
        // Both reporting callbacks ignore what they receive.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("test", null, (code, message) -> { });
        InjectingDashMediaSource.Factory factory = new InjectingDashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory);
        // Manifests are parsed with BitmovinDashManifestParser.
        factory.setManifestParser(new BitmovinDashManifestParser((code, message) -> { }));
        return factory;
    }

    @Test
    public void onDemandManifestGivesTheTimelineWithItsDuration() throws Exception {
        Timeline.Window window = prepare(factory(), "/vod.mpd").getWindow(0, new Timeline.Window());
        assertEquals(10_000_000, window.durationUs);
        assertFalse(window.isDynamic);
    }

    @Test
    public void liveManifestTakesUtcTimeFromTheResolverInsteadOfItsTimingElement() throws Exception {
        InjectingDashMediaSource.Factory factory = factory();
        // Returns a fixed time and says UTC timing is not required. The source is expected to use
        // this time without fetching the manifest's UTCTiming URL, which the single request to
        // /live.mpd confirms.
        factory.setUtcTimingResolver(new InjectingDashMediaSource.UtcTimingResolver() {
            @Override
            public long getUtcTimestamp() {
                return RESOLVED_UTC_MS;
            }

            @Override
            public boolean isUtcTimingRequired() {
                return false;
            }
        });
        Timeline.Window window = prepare(factory, "/live.mpd").getWindow(0, new Timeline.Window());
        assertTrue(window.isLive());
        // Allows 1000 ms between resolving the time and reading the window clock.
        assertEquals(RESOLVED_UTC_MS, window.getCurrentUnixTimeMs(), 1000);
        // The window spans the 30 s timeShiftBufferDepth, 30_000_000 µs, because an hour has
        // passed since the availability start, far more than the depth.
        assertEquals(30_000_000, window.durationUs);
        assertEquals(List.of("/live.mpd"), requests);
    }
}
