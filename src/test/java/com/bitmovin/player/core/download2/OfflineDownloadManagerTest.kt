/*
 * Runs one progressive download end to end through DownloadCoordinator, against a local server
 * that serves 20000 bytes. serve marks Robolectric's active network as validated, and waitFor
 * drives the main looper while it polls a condition. The test checks that the download stays
 * queued while the coordinator is disabled. After setEnabled(true) and requestSyncTasks, it must
 * complete, leave every byte in .exo cache files and raise the completed count to 1. stop disables
 * the coordinator again, since that call works on shared state rather than on one manager.
 */
package com.bitmovin.player.core.download2

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.android.exoplayer2.offline.DownloadRequest
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.offline2.DownloadCoordinator
import com.bitmovin.player.core.offlinecontent.getCacheDirectory
import com.bitmovin.player.offline.OfflineContent
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The download manager of a content, made by DownloadCoordinator: downloads run only while its
 * licence provider says the licence is valid; a finished one is counted in the state files.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineDownloadManagerTest {
    private lateinit var server: HttpServer
    /**
     * Byte i holds i truncated to a byte, so the content repeats every 256 bytes; only the total
     * length is checked.
     */
    private val media = ByteArray(20_000) { it.toByte() }

    @Before
    fun serve() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/media.bin") { exchange ->
            exchange.sendResponseHeaders(200, media.size.toLong())
            // The length is declared up front, and use closes the body stream, which completes the
            // exchange.
            exchange.responseBody.use { it.write(media) }
        }
        server.start()
        // Robolectric's active network is connected but not validated: downloads wait for a
        // validated one.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The active network's capabilities are replaced with a set that includes VALIDATED.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun stop() {
        // Disabling again stops enabled state set by one test from carrying into the next.
        DownloadCoordinator.setEnabled(false)
        server.stop(0)
    }

    /**
     * Each round runs pending main-looper tasks, checks condition, then sleeps 25 ms. The default
     * of 200 tries gives about 5 s of sleep. It returns false if the condition never holds, so
     * callers assert on the result.
     */
    private fun waitFor(tries: Int = 200, condition: () -> Boolean): Boolean {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    @Test
    fun downloadsRunOnlyWhileTheLicenceIsValid() {
        val root = Files.createTempDirectory("offline").toFile()
        val url = "http://127.0.0.1:${server.address.port}/media.bin"
        val content = OfflineContent("content", root.path, SourceConfig(url, SourceType.Progressive))
        val manager = DownloadCoordinator.getOrCreateDownloadManager(content, RuntimeEnvironment.getApplication(), "test")
        assertTrue(waitFor { manager.isInitialized })

        manager.addDownload(DownloadRequest.Builder("media", Uri.parse(url)).build())
        // The condition never holds, so this only runs the looper for 40 rounds (about 1 s). That
        // gives a download the chance to start, yet it has to still be queued afterwards.
        waitFor(40) { false }
        assertEquals(Download.STATE_QUEUED, manager.currentDownloads.single().state)

        DownloadCoordinator.setEnabled(true)
        manager.requestSyncTasks()
        // An empty list alone could also mean the download left for another reason, so the next
        // line checks the index state is COMPLETED.
        assertTrue(waitFor { manager.currentDownloads.isEmpty() })
        assertEquals(Download.STATE_COMPLETED, manager.downloadIndex.getDownload("media")!!.state)
        // Sums the sizes of every .exo file under the content's cache directory; it must equal the
        // 20000 served bytes.
        assertEquals(media.size.toLong(), content.getCacheDirectory().walk().filter { it.name.endsWith(".exo") }.sumOf(File::length))
        assertEquals(1, manager.getCompletedTaskCount())
    }
}
