/*
 * Builds the custom SmoothStreaming media source with a chunk source factory over an HTTP data
 * source and prepares it against a loopback server. It checks the timeline duration taken from the
 * manifest, and that a period with its single audio track selected requests the first fragment.
 * The server returns the manifest for any path ending in /Manifest and 404 for everything else,
 * recording every requested path, so the fragment request can be seen without being served. Work
 * posted to the main looper runs only while idleUntil idles it.
 */
package com.bitmovin.player.core.smoothstreaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bitmovin.android.exoplayer2.C;
import com.bitmovin.android.exoplayer2.MediaItem;
import com.bitmovin.android.exoplayer2.Timeline;
import com.bitmovin.android.exoplayer2.analytics.PlayerId;
import com.bitmovin.android.exoplayer2.source.MediaPeriod;
import com.bitmovin.android.exoplayer2.source.MediaSource;
import com.bitmovin.android.exoplayer2.source.SampleStream;
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection;
import com.bitmovin.android.exoplayer2.trackselection.FixedTrackSelection;
import com.bitmovin.android.exoplayer2.upstream.DefaultAllocator;
import com.bitmovin.player.core.datasource.DefaultHttpDataSourceFactory;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomSsMediaSourceTest {
    // 5 audio chunks of 2 s (time scale 10 MHz): 10 s.
    private static final String MANIFEST = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" Duration=\"100000000\">"
            + "<StreamIndex Type=\"audio\" Name=\"audio\" Url=\"QualityLevels({bitrate})/Fragments(audio={start time})\" Chunks=\"5\" QualityLevels=\"1\">"
            + "<QualityLevel Index=\"0\" Bitrate=\"128000\" FourCC=\"AACL\" SamplingRate=\"44100\" Channels=\"2\" CodecPrivateData=\"1210\"/>"
            + "<c t=\"0\" d=\"20000000\" r=\"5\"/></StreamIndex></SmoothStreamingMedia>";

    private HttpServer server;
    /**
     * Copy-on-write, because the server's handler thread appends while the test thread polls
     * contains.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The path is recorded before answering, so refused requests appear too.
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = MANIFEST.getBytes(StandardCharsets.UTF_8);
            // Only the manifest gets a body; refusing fragments is enough, because the test waits
            // only for the request to be made.
            boolean manifest = exchange.getRequestURI().getPath().endsWith("/Manifest");
            // A length of -1 means the 404 is sent with no body.
            exchange.sendResponseHeaders(manifest ? 200 : 404, manifest ? body.length : -1);
            if (manifest) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 10 s of wall-clock time, after which the final assertion fails.
        long deadline = System.currentTimeMillis() + 10_000;
        // The condition is checked before each idle; idle runs every task due on the paused main
        // looper, and the sleep leaves time for the server and loader threads.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is evaluated once more, so a timeout fails here rather than at a later,
        // less clear step.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void manifestFromTheServerGivesTheTimelineAndPeriodsLoadChunksFromIt() throws Exception {
        // The error lambda ignores its code and message.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("test", null, (code, message) -> { });
        // The same data source factory serves both the chunk loading and the manifest loading.
        MediaSource source = new CustomSsMediaSource.Factory(new SsChunkSourceFactory(dataSourceFactory), dataSourceFactory)
                .createMediaSource(MediaItem.fromUri("http://127.0.0.1:" + server.getAddress().getPort() + "/ss.ism/Manifest"));
        List<Timeline> timelines = new CopyOnWriteArrayList<>();
        // The caller collects each timeline the source reports once the manifest is loaded.
        MediaSource.MediaSourceCaller caller = (mediaSource, timeline) -> timelines.add(timeline);
        // null is passed for the media transfer listener.
        source.prepareSource(caller, null, PlayerId.UNSET);
        idleUntil(() -> !timelines.isEmpty());

        Timeline timeline = timelines.get(0);
        // 100000000 ticks at 10,000,000 per second make 10 s, which is 10,000,000 µs.
        assertEquals(10_000_000, timeline.getWindow(0, new Timeline.Window()).durationUs);

        // The period starts at 0 µs; the allocator's true trims it on reset.
        MediaPeriod period = source.createPeriod(new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(0)), new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE), 0);
        // The factory's source hands out its own period type.
        assertTrue(period instanceof CustomSsMediaPeriod);
        // Both callbacks are left empty; the track groups are read right after prepare.
        period.prepare(new MediaPeriod.Callback() {
            @Override
            public void onPrepared(MediaPeriod mediaPeriod) { }

            @Override
            public void onContinueLoadingRequested(MediaPeriod source) { }
        }, 0);
        SampleStream[] streams = new SampleStream[1];
        // Selects format 0 of the only track group, the 128 kbps audio level. The two boolean
        // arrays have one slot each, and streams receives the created sample stream.
        period.selectTracks(new ExoTrackSelection[] {new FixedTrackSelection(period.getTrackGroups().get(0), 0)}, new boolean[1], streams, new boolean[1], 0);
        // Loading starts from position 0, so the first fragment requested should be the one at
        // start time 0.
        period.continueLoading(0);
        // The manifest's URL template is filled with bitrate 128000 and start time 0.
        idleUntil(() -> requests.contains("/ss.ism/QualityLevels(128000)/Fragments(audio=0)"));
        // The period is released before the source that created it.
        source.releasePeriod(period);
        source.releaseSource(caller);
    }
}
