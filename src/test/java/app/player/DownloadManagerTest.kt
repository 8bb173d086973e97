/*
 * Drives the download API as Dart does, through an attached plugin's messenger, against an HTTP
 * server on a loopback port that serves a master playlist with 180p and 360p variants built from
 * TestMedia's AAC. Each request path is recorded, and each download's events are collected from
 * its own event channel. Tests create a download with initialize2, start it with startDownload2,
 * then poll with TestMedia.waitFor until events or the cache files in the offline directory show
 * the result, covering pause, resume, cancel, delete, retries, lost network and offline playback.
 */
package app.player

import android.net.ConnectivityManager
import com.bitmovin.player.api.offline.OfflineConfig
import com.bitmovin.player.api.offline.OfflineContentManager
import com.bitmovin.player.core.offline2.DownloadCoordinator
import com.bitmovin.player.core.source.TestMedia
import com.sun.net.httpserver.HttpServer
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.StandardMessageCodec
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Dart's download calls through the messenger of the attached plugin: initialize2 creates a download
 * for an HLS source on loopback (two variants of TestMedia's AAC segments), startDownload2 downloads
 * its 360p variant, the download's event stream reports it; pause, resume, cancel, delete, errors,
 * and the downloaded source played from the offline store by the plugin's player view.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val binding = FlutterPluginBinding(context)
    private val dart = binding.dartMessenger
    private val codec = StandardMessageCodec.INSTANCE
    private val plugin = BitmovinPlugin()
    /**
     * Path to body; a missing path is answered 404, so removing an entry makes that request fail.
     */
    private val served = mutableMapOf(
        "master.m3u8" to """
            #EXTM3U
            #EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=320x180,CODECS="avc1.42c00d,mp4a.40.2"
            v180.m3u8
            #EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=640x360,CODECS="avc1.42c01e,mp4a.40.2"
            v360.m3u8
        """.trimIndent().toByteArray(),
    )
    /**
     * Paths in request order, so tests can tell which variant's segments were fetched.
     */
    private val requested = CopyOnWriteArrayList<String>()
    private val events = CopyOnWriteArrayList<Any>()
    /**
     * Compared by equality, so it matches only an event map with no other keys.
     */
    private val downloaded = mapOf("event" to "downloaded")
    /** How long the server takes for each segment. */
    private var segmentDelay = 0L
    /**
     * Port 0 binds a free port; the URL below reads the one chosen.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val url = "http://127.0.0.1:${server.address.port}/master.m3u8"

    /** Both variants as [segments] segments of TestMedia's AAC. */
    private fun variants(segments: Int) {
        for (name in listOf("v180", "v360")) {
            // For segments = 3 each playlist lists name-0.aac to name-2.aac at 1.161 s each, all
            // with the same AAC bytes.
            served["$name.m3u8"] = ("#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-PLAYLIST-TYPE:VOD\n" +
                (0 until segments).joinToString("") { "#EXTINF:1.161,\n$name-$it.aac\n" } + "#EXT-X-ENDLIST").toByteArray()
            repeat(segments) { served["$name-$it.aac"] = TestMedia.aac }
        }
    }

    @Before
    fun start() {
        variants(1)
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/")
            requested.add(path)
            // Only segments are delayed, so playlists load at once while a download can be paused
            // midway.
            if (path.endsWith(".aac")) Thread.sleep(segmentDelay)
            val body = served[path]
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        TestMedia.connect(context)
        // Downloads are enabled before the plugin attaches; stop() reverses both.
        DownloadCoordinator.setEnabled(true)
        plugin.onAttachedToEngine(binding)
    }

    @After
    fun stop() {
        plugin.onDetachedFromEngine(binding)
        DownloadCoordinator.setEnabled(false)
        // Resets the config a test may change, such as the retry count.
        OfflineContentManager.offlineConfig = OfflineConfig()
        server.stop(0)
    }

    private fun send(method: String, argument: Any) =
        codec.decodeMessage(dart.send(DownloadApi.DownloadListener.CHANNEL + method, codec.encodeMessage(listOf(argument))))

    /** initialize2 for [id], listening to its events. */
    private fun create(id: String) {
        // Cleared first so an earlier download's events cannot satisfy later waits.
        events.clear()
        assertEquals(mapOf("result" to null), send("initialize2", DownloadApi.DownloadConfig(url, id).toMap()))
        // Each download id has its own event channel.
        EventChannel(dart, "bitmovin_player/downloadsEvents_$id").listen(null) { events.add(it) }
    }

    private fun download(id: String) {
        create(id)
        send("startDownload2", id)
        // On failure the requested paths and events are printed.
        assertTrue("$requested $events", TestMedia.waitFor { downloaded in events })
    }

    private fun named(name: String) = events.filter { (it as Map<*, *>)["event"] == name }

    /** The files of [id]'s downloads in the offline directory. */
    private fun cached(id: String) = File(DirectoryUtils.getDir(context, "offline"), "$id/cache").walk().count { it.name.endsWith(".exo") }

    @Test
    fun initializedDownloadIsStartedAndReportsItsEvents() {
        download("d1")
        // Only the 360p segment was fetched, never the 180p one.
        assertEquals(listOf("v360-0.aac"), requested.filter { it.endsWith(".aac") })
        assertTrue(named("downloading").isNotEmpty())
        send("deleteDownload2", "d1")
        assertTrue(TestMedia.waitFor { cached("d1") == 0 })
    }

    @Test
    fun onlyDownloadedContentReportsDownloaded() {
        variants(3)
        segmentDelay = 300
        create("d6")
        send("startDownload2", "d6")
        // Neither a progress of 100 nor downloaded before every segment is downloaded.
        assertTrue(events.toString(), TestMedia.waitFor { events.any { (it as Map<*, *>)["progress"] == 100.0 } })
        assertEquals(3, requested.count { it.startsWith("v360-") })
        assertTrue(events.toString(), TestMedia.waitFor { downloaded in events })
        // Downloaded content is reported so when it is initialized again; deleted content is not.
        create("d6")
        assertTrue(events.toString(), TestMedia.waitFor { downloaded in events })
        // Cleared before the delete, so the count below holds only the new download's requests.
        requested.clear()
        events.clear()
        send("deleteDownload2", "d6")
        assertTrue(TestMedia.waitFor { cached("d6") == 0 })
        send("startDownload2", "d6")
        assertTrue(events.toString(), TestMedia.waitFor { downloaded in events })
        // Deleted content is downloaded anew: three 360p segments again.
        assertEquals(3, requested.count { it.startsWith("v360-") })
    }

    @Test
    fun startingDownloadedContentDeletesIt() {
        download("d2")
        assertTrue(cached("d2") > 0)
        // Starting content already downloaded deletes its cached files.
        send("startDownload2", "d2")
        assertTrue(TestMedia.waitFor { cached("d2") == 0 })
    }

    @Test
    fun downloadIsPausedResumedAndCancelled() {
        variants(6)
        segmentDelay = 200
        create("d3")
        send("startDownload2", "d3")
        // The second segment's request shows the download is under way but not finished.
        assertTrue(requested.toString(), TestMedia.waitFor { "v360-1.aac" in requested })
        send("pauseDownload2", "d3")
        assertTrue(events.toString(), TestMedia.waitFor { named("suspended").isNotEmpty() })
        assertFalse(downloaded in events)
        events.clear()
        send("resumeDownload2", "d3")
        assertTrue(events.toString(), TestMedia.waitFor { downloaded in events })
        // Resuming also sends a downloading event with no other keys.
        assertTrue(mapOf("event" to "downloading") in events)
        // No delay, so the cancel does not wait on segment sleeps.
        segmentDelay = 0
        send("cancelDownload2", "d3")
        assertTrue(TestMedia.waitFor { cached("d3") == 0 })
    }

    @Test
    fun failedSegmentIsReportedAsError() {
        served.remove("v360-0.aac")
        // No retries, so the first failed segment is reported.
        OfflineContentManager.offlineConfig = OfflineConfig(maxRetryCount = 0)
        create("d4")
        send("startDownload2", "d4")
        assertTrue("$requested $events", TestMedia.waitFor { named("error").isNotEmpty() })
        assertFalse(downloaded in events)
    }

    @Test
    fun downloadStartedWithoutConnectionIsReportedAsError() {
        create("d7")
        // Waits until initialization has fetched a variant playlist before the network goes.
        assertTrue("$requested $events", TestMedia.waitFor { "v180.m3u8" in requested })
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        // The active network is given no capabilities.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        send("startDownload2", "d7")
        assertTrue("$requested $events", TestMedia.waitFor { named("error").isNotEmpty() })
    }

    @Test
    fun downloadedSourcePlaysFromTheOfflineStoreThroughThePlayerView() {
        TestMedia.addAacDecoder()
        download("d5")
        // With the server stopped, playback can only come from the offline store.
        server.stop(0)
        val view = binding.platformViewRegistry.createView("bitmovin_player/getVideoView", context, 5, null) as BitmovinPlayerView
        val player = CopyOnWriteArrayList<Any?>()
        EventChannel(dart, "bitmovin_player/playerEvents_5").listen(null) { player.add((it as Map<*, *>)["event"]) }
        // The download id passed first makes the view play that offline content.
        view.initialize("d5", true, false, 0.0, false, emptyMap<String, Any>())
        view.load(url, emptyMap<String, Any>())
        assertTrue(player.toString(), TestMedia.waitFor { "ended" in player })
        assertTrue(player.toString(), "ready" in player)
    }
}
