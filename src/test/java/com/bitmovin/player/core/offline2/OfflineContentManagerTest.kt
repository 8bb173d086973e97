/*
 * A loopback HttpServer serves a per-test map of paths to bytes and answers 404 for any path not
 * in the map. Each test builds an OfflineContentManager over a fresh temporary directory, receives
 * its options through the listener, marks entries for download and hands them back with process.
 * Listener callbacks are recorded as strings in a list. Progress is judged by the sizes of the
 * .exo files under the content's cache directory and by the coordinator's downloads. The
 * coordinator's enabled flag decides whether queued downloads run, and it is set back to false
 * after every test.
 */
package com.bitmovin.player.core.offline2

import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.player.api.deficiency.ErrorEvent
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.api.offline.OfflineContentManagerListener
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.source.TestMedia
import com.sun.net.httpserver.HttpServer
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * An HLS and a DASH source served on loopback, downloaded through the content manager: options with
 * their states, the download through the content's download manager behind its licence provider,
 * suspend and resume, and deletion.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineContentManagerTest {
    /**
     * Bound to a free loopback port in serve, so base differs from test to test.
     */
    private lateinit var server: HttpServer
    private lateinit var base: String
    /**
     * Keys have no leading slash, to match request paths once the handler strips it; each test
     * fills the map before the manager requests anything.
     */
    private val served = mutableMapOf<String, ByteArray>()
    /**
     * Copy-on-write, so the waits can read the list while listener callbacks append to it.
     */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Set to null by fetchOptions before each request, so a stale result is not taken for the new
     * one.
     */
    private var options: OfflineContentOptions? = null

    /**
     * 3000 bytes of the pattern (i * 7) truncated to a byte. Every segment and side file in these
     * tests is this same array, so expected cache sizes are file counts times 3000.
     */
    private val segment = ByteArray(3000) { (it * 7).toByte() }
    /**
     * A two-segment VOD media playlist. SEG is replaced for each rendition so that it names its
     * own segments; for example, v180 gives v180-0 and v180-1.
     */
    private val media = """
        #EXTM3U
        #EXT-X-TARGETDURATION:2
        #EXT-X-PLAYLIST-TYPE:VOD
        #EXTINF:2.0,
        SEG0
        #EXTINF:2.0,
        SEG1
        #EXT-X-ENDLIST
    """.trimIndent()

    @Before
    fun serve() {
        // Port 0 lets the system pick a free port, which is read back into base below.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = served[exchange.requestURI.path.removePrefix("/")]
            if (body == null) {
                // A length of -1 means the 404 is sent with no body.
                exchange.sendResponseHeaders(404, -1)
            } else {
                // The exact length is announced, so the client reads a fixed-length body.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            exchange.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}/"
        // Called after the server starts and before any manager is created.
        TestMedia.connect(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        // Disabling again means the next test starts with downloads held in the queue, because the
        // coordinator outlives this test.
        DownloadCoordinator.setEnabled(false)
        server.stop(0)
    }

    private val listener = object : OfflineContentManagerListener {
        // Stores the options where fetchOptions waits for them, and records that they arrived.
        override fun onOptionsAvailable(sourceConfig: SourceConfig, offlineContentOptions: OfflineContentOptions) {
            options = offlineContentOptions
            events.add("options")
        }
        override fun onProgress(sourceConfig: SourceConfig, progress: Float) { events.add("progress") }
        override fun onCompleted(sourceConfig: SourceConfig, offlineContentOptions: OfflineContentOptions) { events.add("completed") }
        override fun onSuspended(sourceConfig: SourceConfig) { events.add("suspended") }
        override fun onResumed(sourceConfig: SourceConfig) { events.add("resumed") }
        // The error code is recorded, so an unexpected failure shows up in the assertion messages
        // that print events.
        override fun onError(sourceConfig: SourceConfig, errorEvent: ErrorEvent) { events.add("error ${errorEvent.code}") }
        override fun onDrmLicenseUpdated(sourceConfig: SourceConfig) { events.add("licence") }
    }

    /** This test's downloads: the coordinator is shared with the downloads of earlier tests. */
    private fun downloads() = DownloadCoordinator.currentDownloads.filter { it.request.uri.toString().startsWith(base) }

    /**
     * Issues getOptions and blocks until the listener stores a result; the events list serves as
     * the assertion message, so a timeout shows which callbacks did come.
     */
    private fun fetchOptions(manager: OfflineContentManager): OfflineContentOptions {
        options = null
        manager.getOptions()
        assertTrue(events.toString(), TestMedia.waitFor { options != null })
        // Cannot be null once the wait has passed.
        return options!!
    }

    @Test
    fun hlsSourceIsDownloadedSuspendedResumedAndDeleted() {
        served["master.m3u8"] = """
            #EXTM3U
            #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",NAME="en",LANGUAGE="en",DEFAULT=YES,URI="audio.m3u8"
            #EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID="sub",NAME="en",LANGUAGE="en",DEFAULT=YES,URI="subs.m3u8"
            #EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=320x180,CODECS="avc1.42c00d,mp4a.40.2",AUDIO="aud",SUBTITLES="sub"
            v180.m3u8
            #EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=640x360,CODECS="avc1.42c01e,mp4a.40.2",AUDIO="aud",SUBTITLES="sub"
            v360.m3u8
        """.trimIndent().toByteArray()
        // Every rendition in the master (both video variants, the audio and the subtitles) gets a
        // playlist and two segments, whether or not it is chosen later.
        for (name in listOf("v180", "v360", "audio", "subs")) {
            served["$name.m3u8"] = media.replace("SEG", "$name-").toByteArray()
            served["$name-0"] = segment
            served["$name-1"] = segment
        }
        // A fresh temporary root per test keeps each manager's cache apart from those of other
        // tests.
        val root = Files.createTempDirectory("offline").toFile()
        // The "hls" argument names the directory under root where the cache is later looked for,
        // as hls/cache.
        val manager = OfflineContentManager.getOfflineContentManager(
            SourceConfig(base + "master.m3u8", SourceType.Hls), root.path, "hls", listener, RuntimeEnvironment.getApplication(),
        )

        val available = fetchOptions(manager)
        // Video options come in the master's order, 180 then 360, each listed once.
        assertEquals(listOf(180, 360), available.videoOptions.map { it.height })
        assertEquals(listOf("en"), available.audioOptions.map { it.language })
        assertEquals(listOf("en"), available.textOptions.map { it.language })
        // Nothing is cached yet, so every entry starts as NotDownloaded.
        assertTrue((available.videoOptions + available.audioOptions + available.textOptions).all { it.state == OfflineOptionEntryState.NotDownloaded })

        // Marks the 360p video, the audio and the subtitles, and leaves 180p unmarked.
        available.videoOptions[1].action = OfflineOptionEntryAction.Download
        available.audioOptions[0].action = OfflineOptionEntryAction.Download
        available.textOptions[0].action = OfflineOptionEntryAction.Download
        manager.process(available)
        // Queued, not run: the licence provider says invalid.
        assertTrue(TestMedia.waitFor { downloads().size == 3 })
        // Each marked entry gives one download request, three in all, and each is still queued.
        assertTrue(downloads().all { it.state == Download.STATE_QUEUED })
        // Suspending downloads that are only queued still raises onSuspended; it is awaited before
        // the record is cleared for the resumed phase.
        manager.suspend()
        assertTrue(events.toString(), TestMedia.waitFor { "suspended" in events })
        events.clear()

        // The licence provider lets the queued downloads run once it says valid.
        DownloadCoordinator.setEnabled(true)
        // Enabled before resume, so the resumed downloads can run straight away.
        manager.resume()
        // Waits for completion; the next check only requires that resumed and progress also
        // occurred, in any order.
        assertTrue(events.toString(), TestMedia.waitFor { "completed" in events })
        assertTrue(events.containsAll(listOf("resumed", "progress")))
        val cache = File(root, "hls/cache")
        // Sums the sizes of every .exo file under the cache.
        val cached = cache.walk().filter { it.name.endsWith(".exo") }.sumOf(File::length)
        // The chosen streams' playlists and segments, and the first variant's playlist that preparing read.
        assertEquals(listOf("master.m3u8", "v180.m3u8", "v360.m3u8", "audio.m3u8", "subs.m3u8").sumOf { served[it]!!.size } + 6L * segment.size, cached)

        // Re-reading the options reflects the cache: 360p and the audio are now Downloaded, while
        // 180p is not.
        val downloaded = fetchOptions(manager)
        assertEquals(OfflineOptionEntryState.NotDownloaded, downloaded.videoOptions[0].state)
        assertEquals(OfflineOptionEntryState.Downloaded, downloaded.videoOptions[1].state)
        assertEquals(OfflineOptionEntryState.Downloaded, downloaded.audioOptions[0].state)

        manager.deleteAll()
        // The wait covers both the deleted files and the coordinator's entries for this test's
        // URLs.
        assertTrue(TestMedia.waitFor { cache.walk().none { it.name.endsWith(".exo") } && downloads().isEmpty() })
        // After deletion, the 360p option reverts to NotDownloaded.
        assertEquals(OfflineOptionEntryState.NotDownloaded, fetchOptions(manager).videoOptions[1].state)
    }

    @Test
    fun dashSourceIsDownloaded() {
        // One SegmentTemplate is shared by video and audio, with 2 s segments numbered from 0. The
        // 4 s presentation therefore gives -0 and -1 plus an -init for each representation. ${'$'}
        // writes a literal dollar sign inside the Kotlin raw string.
        val template = """<SegmentTemplate media="${'$'}RepresentationID${'$'}-${'$'}Number${'$'}" initialization="${'$'}RepresentationID${'$'}-init" duration="2" startNumber="0"/>"""
        served["manifest.mpd"] = """
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT4S" minBufferTime="PT2S">
              <Period>
                <AdaptationSet mimeType="video/mp4">$template
                  <Representation id="v180" bandwidth="200000" width="320" height="180" codecs="avc1.42c00d"/>
                  <Representation id="v360" bandwidth="400000" width="640" height="360" codecs="avc1.42c01e"/>
                </AdaptationSet>
                <AdaptationSet mimeType="audio/mp4" lang="en">$template
                  <Representation id="audio" bandwidth="64000" codecs="mp4a.40.2" audioSamplingRate="44100"/>
                </AdaptationSet>
                <AdaptationSet mimeType="text/vtt" lang="en">
                  <Representation id="subs" bandwidth="100"><BaseURL>subs.vtt</BaseURL></Representation>
                </AdaptationSet>
              </Period>
            </MPD>
        """.trimIndent().toByteArray()
        // Only the chosen 360p video, the audio, the subtitle file and the thumbnail file are
        // served, so a request for v180's files gets 404.
        val files = listOf("v360-init", "v360-0", "v360-1", "audio-init", "audio-0", "audio-1", "subs.vtt", "thumbs.vtt")
        files.forEach { served[it] = segment }
        val root = Files.createTempDirectory("offline").toFile()
        // Setting thumbnailTrack makes the options include a thumbnail option.
        val manager = OfflineContentManager.getOfflineContentManager(
            SourceConfig(base + "manifest.mpd", SourceType.Dash).apply { thumbnailTrack = ThumbnailTrack(base + "thumbs.vtt") },
            root.path, "dash", listener, RuntimeEnvironment.getApplication(),
        )

        val available = fetchOptions(manager)
        assertEquals(listOf(180, 360), available.videoOptions.map { it.height })
        assertEquals(listOf("en"), available.audioOptions.map { it.language })
        assertEquals(listOf("en"), available.textOptions.map { it.language })

        // The record is cleared, and downloads are enabled before process, so they run at once and
        // the final event checked belongs to this download.
        events.clear()
        DownloadCoordinator.setEnabled(true)
        available.videoOptions[1].action = OfflineOptionEntryAction.Download
        available.audioOptions[0].action = OfflineOptionEntryAction.Download
        available.textOptions[0].action = OfflineOptionEntryAction.Download
        available.thumbnailOption!!.action = OfflineOptionEntryAction.Download
        manager.process(available)
        val cache = File(root, "dash/cache")
        // The manifest's bytes plus 8 files × 3000 = 24000 bytes.
        val expected = served["manifest.mpd"]!!.size + files.size.toLong() * segment.size
        fun cached() = cache.walk().filter { it.name.endsWith(".exo") }.sumOf(File::length)
        // Waits for the exact total, which fails if any served file is missing from the cache or
        // extra bytes are cached.
        assertTrue(TestMedia.waitFor { cached() == expected })
        // completed must be the last event recorded, so no progress follows it.
        assertTrue(events.toString(), TestMedia.waitFor { events.lastOrNull() == "completed" })
        val downloaded = fetchOptions(manager)
        assertEquals(OfflineOptionEntryState.Downloaded, downloaded.videoOptions[1].state)

        // The thumbnail's Delete removes its download.
        assertEquals(OfflineOptionEntryState.Downloaded, downloaded.thumbnailOption!!.state)
        downloaded.thumbnailOption!!.action = OfflineOptionEntryAction.Delete
        // Only the thumbnail entry changes; every other option's action is left as it came back.
        manager.process(downloaded)
        // Exactly one file's 3000 bytes disappear, those of thumbs.vtt, and the other downloads
        // stay.
        assertTrue(TestMedia.waitFor { cached() == expected - segment.size })
    }

    /** Robolectric's MediaDrm opens no session: the licence check stops there. */
    @Test
    fun offlineLicenceIsCheckedAndRenewed() {
        val root = Files.createTempDirectory("offline").toFile()
        // A licence file is written at drm/data/license under the root, so renewing has one to
        // remove.
        val license = File(root, "drm/data/license")
        license.parentFile!!.mkdirs()
        license.writeBytes(byteArrayOf(1, 2, 3))
        // Nothing is put in served in this test, so every request to base gets 404.
        val config = SourceConfig(base + "manifest.mpd", SourceType.Dash).apply { drmConfig = WidevineConfig(base + "licence") }
        val manager = OfflineContentManager.getOfflineContentManager(config, root.path, "drm", listener, RuntimeEnvironment.getApplication())

        // Asking for the offline source config fails with IOException rather than returning a
        // config.
        assertThrows(IOException::class.java) { manager.getOfflineSourceConfig() }
        // With no downloaded tracks recorded, renewing removes the stored licence.
        manager.renewOfflineLicense()
        // onDrmLicenseUpdated records "licence"; it is awaited before the file is checked.
        assertTrue(events.toString(), TestMedia.waitFor { "licence" in events })
        assertFalse(license.exists())
    }
}
