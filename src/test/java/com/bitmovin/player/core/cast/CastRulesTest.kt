/*
 * Exercises cast parts under Robolectric. BitmovinCastManager is set up and opens its route
 * chooser, and MediaQueueWrapper reads queue items from a connected session's RemoteMediaClient.
 * CastSourceController reports source changes to a PlaylistTransitioningService, and toPlayerState
 * turns a receiver MediaStatus into a PlayerState. Each test builds its own objects, and work
 * posted to the main looper runs only when idle drains it.
 */
package com.bitmovin.player.core.cast

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.casting.BitmovinCastManager
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.playlist.PlaylistTransitioningService
import com.bitmovin.player.core.source.InternalSource
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaQueueData
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CastRulesTest {
    /**
     * Runs every task that is due on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A minimal active source with an HLS config on a loopback URL. Reading its eventEmitter
     * throws, so a test fails if that is touched.
     */
    private fun source(name: String) = object : InternalSource {
        override val isActive = true
        override val id = name
        override val config = SourceConfig("http://127.0.0.1/$name.m3u8", SourceType.Hls)
        override val eventEmitter get() = error("unused")
    }

    @Test
    fun castManagerStartsWithThePluginAndOpensTheRouteChooserOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        // The manager is initialized before getInstance is used, and it gets an activity context
        // before its cast context is read.
        BitmovinCastManager.initialize()
        BitmovinCastManager.getInstance().updateContext(activity)
        assertNotNull(BitmovinCastManager.getInstance().castContext)

        // The first call opens the chooser and returns true.
        assertTrue(BitmovinCastManager.getInstance().showDialog())
        idle()
        // The fragment only appears after the looper runs the pending transaction.
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("MediaRouteChooserDialogFragment"))
        // A second call does not stack another chooser.
        assertFalse(BitmovinCastManager.getInstance().showDialog())
    }

    @Test
    fun mediaQueueLoaderWaitsForItemsTheReceiverHasNotSentYet() {
        val context = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sessionManager = CastContext.getSharedInstance(context).sessionManager
        // Starts a session; idle lets it connect before the connected session is read.
        sessionManager.startSession(Intent())
        idle()
        val client = CastContext.getSharedInstance(context).getConnectedSession()!!.remoteMediaClient
        val items = listOf("a", "b").map { MediaQueueItem.Builder(MediaInfo.Builder(it).build()).build() }
        // Loads a two-item queue whose content IDs are "a" and "b".
        client.load(MediaLoadRequestData.Builder().setQueueData(MediaQueueData.Builder().setItems(items).build()).build())
        idle()

        val loader = MediaQueueWrapper(client.mediaQueue, ScopeProvider.create())
        assertEquals(2, loader.itemCount)
        val scope = ScopeProvider.create().createMainScope("test")
        // Index 1 is the second item, "b"; index 2 is past the two items and yields null.
        val second = scope.async { loader.getItemAtIndex(1) }
        val outside = scope.async { loader.getItemAtIndex(2) }
        // Runs the looper up to ten times until both lookups finish, because getCompleted throws
        // if either is still pending.
        repeat(10) { if (!second.isCompleted || !outside.isCompleted) idle() }
        assertEquals("b", second.getCompleted()?.media?.contentId)
        assertNull(outside.getCompleted())
        // Closes the wrapper and ends the session so nothing outlives the test.
        loader.close()
        sessionManager.endCurrentSession(true)
        idle()
    }

    @Test
    fun castSourceControllerTransitionsOnSourceChangesAndBackToNoneWhenCastingStops() {
        val transitions = mutableListOf<String>()
        val service = object : PlaylistTransitioningService {
            override fun transition(from: InternalSource?, to: InternalSource?) {
                transitions += "${from?.id}->${to?.id}"
            }
        }
        val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
        val controller = CastSourceController(emitter, service)
        // Each source change reports old to new: none to a, then a to b.
        controller.setSource(source("a"))
        controller.setSource(source("b"))
        // CastStopped moves back to no source. After dispose, a second CastStopped adds nothing,
        // so three transitions are expected.
        emitter.emit(PlayerEvent.CastStopped())
        controller.dispose()
        emitter.emit(PlayerEvent.CastStopped())
        assertEquals(listOf("null->a", "a->b", "b->null"), transitions)
    }

    @Test
    fun theReceiversStatusBecomesThePlayerStateAndWhatItCannotTellIsKept() {
        val media = MediaInfo.Builder("a").setStreamDuration(8000).build()
        // The receiver reports playback of a stream whose duration is 8000 ms.
        val status = MediaStatus(media, MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE, 2000, 1.0, 1.0, false, longArrayOf(), 1)
        // The previous state is muted, yet the result is not, because what the status supplies
        // replaces it. The 8000 ms becomes a duration of 8.0 s.
        val playing = toPlayerState(PlayerState(isMuted = true), status, null, null, null)
        assertTrue(playing.isInitialized && playing.isPlaying && !playing.isPaused && !playing.isMuted)
        assertEquals(8.0, playing.duration!!, 0.0)

        // Without a status: not initialized nor playing; the mute state and duration carry over.
        val lost = toPlayerState(playing.copy(isMuted = true), null, null, null, null)
        assertFalse(lost.isInitialized || lost.isPlaying)
        assertTrue(lost.isMuted)
        assertEquals(8.0, lost.duration!!, 0.0)
    }
}
