package app.player

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.bitmovin.player.core.offline2.DownloadCoordinator
import com.sun.net.httpserver.HttpServer
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.StandardMessageCodec
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Dart's download calls through the messenger: initialize2 creates a download for an HLS source on
 * loopback, startDownload2 downloads its 360p variant, the download's event stream reports it, and
 * deleteDownload2 removes it.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    private val segment = ByteArray(2000) { it.toByte() }
    private val served = mutableMapOf(
        "master.m3u8" to """
            #EXTM3U
            #EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=320x180,CODECS="avc1.42c00d"
            v180.m3u8
            #EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=640x360,CODECS="avc1.42c01e"
            v360.m3u8
        """.trimIndent().toByteArray(),
    )
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun stop() {
        DownloadCoordinator.setEnabled(false)
        server.stop(0)
    }

    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    @Test
    fun initializedDownloadIsStartedAndReportsItsEvents() {
        for (name in listOf("v180", "v360")) {
            served["$name.m3u8"] = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:2.0,\n$name-0\n#EXT-X-ENDLIST".toByteArray()
            served["$name-0"] = segment
        }
        val requested = CopyOnWriteArrayList<String>()
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path.removePrefix("/")
            requested.add(path)
            val body = served[path]!!
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val context = RuntimeEnvironment.getApplication()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        DownloadCoordinator.setEnabled(true)

        val binding = FlutterPluginBinding(context)
        DownloadManager(context, binding.binaryMessenger).register()
        val dart = binding.dartMessenger
        val codec = StandardMessageCodec.INSTANCE
        val config = DownloadApi.DownloadConfig("http://127.0.0.1:${server.address.port}/master.m3u8", "d1")
        val reply = codec.decodeMessage(dart.send(DownloadApi.DownloadListener.CHANNEL + "initialize2", codec.encodeMessage(listOf(config.toMap()))))
        assertEquals(mapOf("result" to null), reply)
        // The options are fetched at once: the master playlist and the first variant's are read.
        assertTrue(requested.toString(), waitFor { "v180.m3u8" in requested })

        val events = CopyOnWriteArrayList<Any>()
        EventChannel(dart, "bitmovin_player/downloadsEvents_d1").listen(null) { events.add(it) }
        dart.send(DownloadApi.DownloadListener.CHANNEL + "startDownload2", codec.encodeMessage(listOf("d1")))
        assertTrue("$requested $events", waitFor { "v360-0" in requested && mapOf("event" to "downloaded") in events })
        assertEquals(listOf("v360-0"), requested.filter { it.endsWith("-0") })
        // Deleting lets go of the download, which the coordinator shared by every manager keeps.
        dart.send(DownloadApi.DownloadListener.CHANNEL + "deleteDownload2", codec.encodeMessage(listOf("d1")))
        assertTrue(waitFor { DownloadCoordinator.currentDownloads2.isEmpty() })
    }
}
