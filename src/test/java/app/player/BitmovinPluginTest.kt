/*
 * Runs the plugin under Robolectric as a Flutter engine would attach it, then drives it as Dart
 * does. Messages encoded with the standard codec go to the player host API channel, where playerId
 * picks the view, and the view's events come back on its event channel into one shared list. Media
 * is served over loopback by TestMedia. Most tests load a source, then poll the main looper until
 * named events arrive, and check their fields or, through reflection, the view's private player.
 * The casting test also drives a Cast receiver through the media route chooser.
 */
package app.player

import android.os.Looper
import app.session.PlayerSession
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastContext
import com.bitmovin.player.core.source.PlaybackService
import com.bitmovin.player.core.source.SourceImpl
import com.bitmovin.player.core.source.TestMedia
import com.sun.net.httpserver.HttpServer
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.StandardMessageCodec
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The jobs of the player, from the plugin's start as the Flutter engine makes it: the engine's
 * messages to the player API, by view id, and the view's event stream, over media on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class BitmovinPluginTest {
    private val context = RuntimeEnvironment.getApplication()
    private val binding = FlutterPluginBinding(context)
    private val dart = binding.dartMessenger
    private val codec = StandardMessageCodec.INSTANCE
    private val plugin = BitmovinPlugin()
    /**
     * Filled by event channel callbacks while tests read it; a copy-on-write list lets filter and
     * toString iterate while events keep arriving.
     */
    private val events = CopyOnWriteArrayList<Map<*, *>>()
    private lateinit var server: HttpServer
    /**
     * Loopback root URL of the served media; paths such as /a.aac are appended to it.
     */
    private lateinit var base: String
    private lateinit var view: BitmovinPlayerView

    @Before
    fun start() {
        // A fresh server for each test, stopped in stop().
        server = TestMedia.serve()
        base = with(TestMedia) { server.base }
        TestMedia.addAacDecoder()
        plugin.onAttachedToEngine(binding)
        // Id 1 must match playerId 1 in every message and the suffix of the event channel name
        // below.
        view = binding.platformViewRegistry.createView("bitmovin_player/getVideoView", context, 1, null) as BitmovinPlayerView
        // Every event arrives as a map and is appended to events.
        EventChannel(dart, "bitmovin_player/playerEvents_1").listen(null) { events += it as Map<*, *> }
    }

    @After
    fun stop() {
        // Detaching removes the handlers set on this binding; the server then stops with no delay.
        plugin.onDetachedFromEngine(binding)
        server.stop(0)
    }

    /**
     * Arguments travel as one encoded list; the decoded reply is a map with result or error, or
     * null when no handler is registered on the channel.
     */
    private fun send(method: String, vararg args: Any?) =
        codec.decodeMessage(dart.send(PlayerApi.PlayerHostApi.CHANNEL + method, codec.encodeMessage(args.toList())))

    /**
     * Every load targets player 1 with muted false; the start position is in seconds.
     */
    private fun load(path: String, autoPlay: Boolean, startPosition: Double = 0.0, loop: Boolean = false) = send("loadSource",
        mapOf("playerId" to 1, "url" to base + path, "autoPlay" to autoPlay, "muted" to false, "startPosition" to startPosition, "loop" to loop))

    private val id = mapOf("playerId" to 1)

    /**
     * Events keep arrival order, so the last element is the latest of that name.
     */
    private fun named(name: String) = events.filter { it["event"] == name }

    /**
     * Polls for up to 20 seconds, advancing the main looper 20 ms per round and sleeping 5 ms so
     * background threads run; on timeout it just returns and the caller's assertion fails instead.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            if (condition()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    /** Idles the main looper until an event of [name] has come, and returns the last one. */
    private fun await(name: String): Map<*, *> {
        idleUntil { named(name).isNotEmpty() }
        return named(name).lastOrNull() ?: throw AssertionError("no $name in $events")
    }

    /**
     * Reads a field declared on the owner's own class; inherited fields are not found, and an
     * absent name throws.
     */
    private fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /**
     * Null once the view has been disposed.
     */
    private fun player() = field(view, "player") as Player?

    @Test
    fun attachRegistersTheViewFactoryAndBothApisAndDetachUnregistersThem() {
        // A registered handler answers with a map whose result is null.
        assertEquals(mapOf("result" to null), send("initialize"))
        // A download API method checks that the download handler is registered too.
        val download = DownloadApi.DownloadListener.CHANNEL + "pauseDownload2"
        assertNotNull(dart.send(download, codec.encodeMessage(listOf("none"))))
        // A second engine's plugin keeps its handlers when the first engine detaches.
        val second = FlutterPluginBinding(context)
        // Attached on its own binding, so its messenger is separate from the one detached below.
        BitmovinPlugin().onAttachedToEngine(second)

        plugin.onDetachedFromEngine(binding)
        // After detaching, the first messenger has no handler for either API and replies null.
        assertNull(send("initialize"))
        assertNull(dart.send(download, codec.encodeMessage(listOf("none"))))
        assertNotNull(second.dartMessenger.send(download, codec.encodeMessage(listOf("none"))))
    }

    @Test
    fun createdViewHoldsThePlayerViewAndStreamsItsEvents() {
        assertTrue(view.view.findViewById<android.view.View>(2131362100) is PlayerView)
        // Called directly with no source, before any volume change.
        view.initialize(null, false, false, 0.0, false, emptyMap<String, Any>())
        view.setVolume(30f)
        // The volume set as a float comes back in the event as a double.
        assertEquals(30.0, await("volumeAdjusted")["volume"])
    }

    @Test
    fun loadedSourcesAreReadyWithTheirDurationAutoplayAndStartPosition() {
        // One loop runs progressive WAV, HLS, DASH and Smooth Streaming sources through the same
        // checks.
        for (path in listOf("/a.wav", "/a.m3u8", "/a.mpd", "/a.ism/Manifest")) {
            // Cleared each round, so await and named see only this source's events.
            events.clear()
            assertEquals(mapOf("result" to null), load(path, autoPlay = true, startPosition = 1.0))
            val ready = await("ready")
            // Duration, volume, speed and audio track count are compared as integers.
            assertEquals(listOf(1, 100, 1, 1), listOf(ready["duration"], ready["volume"], ready["speed"], ready["audioTracksCount"]))
            assertEquals(false, await("play")["isCasting"])
            await("seek")
            await("ended")
            // No reported position is below the start position of 1 second, so playback began
            // there.
            assertTrue(named("timeChanged").all { (it["position"] as Double) >= 1.0 })
        }
    }

    @Test
    fun loopingSourcePlaysAgainFromItsStartAndALoadWithoutLoopEnds() {
        load("/a.aac", autoPlay = true, loop = true)
        // Each time it plays again, the time goes back.
        fun restarts() = named("timeChanged").map { it["position"] as Double }.zipWithNext().count { (a, b) -> b < a }
        // Two backward jumps prove at least two loops.
        idleUntil { restarts() >= 2 }
        // A looping source must not report ended; the events are printed if it does.
        assertTrue(events.toString(), restarts() >= 2 && named("ended").isEmpty())
        // Loading again without loop replaces the source, and this one ends.
        load("/a.aac", autoPlay = true)
        await("ended")
    }

    @Test
    fun playPauseAndResumeWithTheTimeAdvancingToTheEnd() {
        // Without autoplay nothing plays until play is sent.
        load("/a.aac", autoPlay = false)
        await("ready")
        send("play", id)
        assertEquals(false, await("play")["isCasting"])
        await("timeChanged")
        send("pause", id)
        await("paused")
        // Cleared after pause, so the positions below are only those after resume.
        events.clear()
        send("resume", id)
        await("play")
        await("ended")
        val positions = named("timeChanged").map { it["position"] as Double }
        // Positions after resume never go backwards.
        assertEquals(positions.sorted(), positions)
        // The last position is near the media's end, 1.16 s within 0.05.
        assertEquals(1.16, positions.last(), 0.05)
    }

    @Test
    fun seekAndStartPositionMovePlaybackThere() {
        load("/a.aac", autoPlay = true)
        await("ready")
        send("setPosition", id, 1)
        await("seek")
        await("ended")
        events.clear()
        // The start position is kept for the next source set by URL, checked below as a current
        // time of at least 1 second.
        send("setStartPosition", mapOf("playerId" to 1, "position" to 1))
        send("setSourceUrl", mapOf("playerId" to 1, "url" to "$base/a.m3u8"))
        await("ready")
        await("seek")
        assertTrue(player()!!.currentTime >= 1.0)
    }

    @Test
    fun volumeIsReportedAndMuteMutes() {
        load("/a.aac", autoPlay = false)
        await("ready")
        send("setVolume", mapOf("playerId" to 1, "volume" to 40.0))
        assertEquals(40.0, await("volumeAdjusted")["volume"])
        // The event carries a double, while the player reads the volume back as an integer.
        assertEquals(40, player()!!.volume)
        // The mute flag is sent as a string under the url key.
        send("setMuted", mapOf("playerId" to 1, "url" to "true"))
        assertTrue(player()!!.isMuted)
        send("setMuted", mapOf("playerId" to 1, "url" to "false"))
        assertTrue(!player()!!.isMuted)
    }

    @Test
    fun urlChangeReleaseAndDisposeWithTheEmptyCallsAnswered() {
        load("/a.aac", autoPlay = false)
        await("ready")
        events.clear()
        // A new URL on a loaded view loads it and reports ready again.
        send("setSourceUrl", mapOf("playerId" to 1, "url" to "$base/a.m3u8"))
        await("ready")
        send("release", id)
        await("stop")
        // Both calls answer with a null result after release.
        for (call in listOf("releaseSource", "queryStatus")) assertEquals(mapOf("result" to null), send(call, id))
        send("dispose2", id)
        assertNull(player())
        // The disposed view is no longer reached by the id.
        assertNotNull((send("play", id) as Map<*, *>)["error"])
        // No play event came since the load, so the failed call started nothing.
        assertTrue(named("play").isEmpty())
    }

    @Test
    fun playbackSpeedIsSet() {
        load("/a.aac", autoPlay = false)
        await("ready")
        // Called on the view directly; the player reads the same speed back.
        view.setPlaybackSpeed(2f)
        assertEquals(2f, player()!!.playbackSpeed)
    }

    @Test
    fun toggleCastingCastsTheSourceToTheReceiverAndBack() {
        // The route chooser opens as a dialog fragment, so the cast view is built in a real
        // activity given an AppCompat theme, not in the application context.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val castView = binding.platformViewRegistry.createView("bitmovin_player/getVideoView", activity, 2, null) as BitmovinPlayerView
        // View 2's events join the same list as view 1's.
        EventChannel(dart, "bitmovin_player/playerEvents_2").listen(null) { events += it as Map<*, *> }
        TestMedia.connect(context)
        castView.initialize(null, false, false, 0.0, false, emptyMap<String, Any>())
        // One side-loaded SRT with id srt and language en, passed as a JSON string.
        val subtitles = "[{\"url\":\"$base/a.srt\",\"mimeType\":\"application/x-subrip\",\"id\":\"srt\",\"language\":\"en\"}]"
        castView.load("$base/a.wav", mapOf("subtitles" to subtitles))
        await("ready")

        castView.toggleCasting()
        // The route chooser lists the stand-in receiver, and the user picks it.
        idleUntil { activity.supportFragmentManager.findFragmentByTag("MediaRouteChooserDialogFragment") != null }
        val chooser = activity.supportFragmentManager.findFragmentByTag("MediaRouteChooserDialogFragment") as DialogFragment
        val routes = chooser.requireDialog().findViewById<ListView>(androidx.mediarouter.R.id.mr_chooser_list)
        idleUntil { routes.adapter.count > 0 }
        // Clicking the first route starts the cast session.
        routes.performItemClick(routes.adapter.getView(0, null, routes), 0, 0)
        assertEquals("Stand-in receiver", await("castStarted")["deviceName"])
        val receiver = CastContext.getSharedInstance(activity).sessionManager.currentCastSession.remoteMediaClient
        idleUntil { receiver.isPlaying }
        // The receiver was loaded with the source's URL as content id.
        assertEquals("$base/a.wav", receiver.mediaInfo.contentId)
        // The player follows the receiver's status, though it was loaded without autoplay.
        val player = field(castView, "player") as Player
        idleUntil { player.isPlaying && player.currentTime > 0 }
        assertTrue(player.isPlaying)

        // Pause, seek, volume, mute and play go to the receiver and come back as its state; the
        // local engine is neither started nor moved.
        castView.pause()
        idleUntil { player.isPaused }
        castView.seekTo(0.5)
        castView.setVolume(40f)
        castView.setMuted("true")
        idleUntil { player.isMuted }
        // Compared exactly, since the player's time is the receiver's status.
        assertEquals(0.5, player.currentTime, 0.0)
        // A view volume of 40 reaches the receiver as 40 / 100 = 0.4.
        assertEquals(0.4, receiver.mediaStatus.streamVolume, 1e-9)
        castView.play()
        idleUntil { player.isPlaying }
        val local = field(player, "playbackService") as PlaybackService
        // The local playback service stayed stopped at 0 while the receiver played.
        assertFalse(local.isPlaying)
        assertEquals(0.0, local.currentTime, 0.0)
        // The player's own volume stays 100 while the receiver's is 0.4.
        assertEquals(100, player.volume)

        // The side-loaded subtitle goes to the receiver under its own id: picked by language it
        // becomes the receiver's active track, and turned off there it is the source's no more.
        val sourceState = (player.source as SourceImpl).store!!.sourceState
        castView.setSubtitleTrack("en")
        // Id 0 is the receiver track given to the only side-loaded subtitle.
        idleUntil { receiver.mediaStatus.activeTrackIds.contentEquals(longArrayOf(0)) }
        assertEquals(listOf(0L), receiver.mediaStatus.activeTrackIds.toList())
        assertEquals("srt", sourceState.selectedSubtitle.value?.id)
        receiver.setActiveMediaTracks(longArrayOf())
        idleUntil { sourceState.selectedSubtitle.value == null }
        assertNull(sourceState.selectedSubtitle.value)

        // An audio track picked while casting becomes the receiver's active track, and the
        // receiver's own switch becomes the source's selection.
        val tracks = listOf(1L, 2L).map { MediaTrack.Builder(it, MediaTrack.TYPE_AUDIO).build() }
        // Two audio tracks, ids 1 and 2, are loaded on the receiver directly, not through the
        // view.
        receiver.load(MediaLoadRequestData.Builder().setMediaInfo(MediaInfo.Builder("$base/a.wav").setMediaTracks(tracks).build()).build())
        // The receiver's tracks show up in the source state as remote audio tracks.
        idleUntil { sourceState.remoteAudioTracks.value.size == 2 }
        castView.setAudioTrack("2")
        idleUntil { receiver.mediaStatus.activeTrackIds.contentEquals(longArrayOf(2)) }
        assertEquals(listOf(2L), receiver.mediaStatus.activeTrackIds.toList())
        receiver.setActiveMediaTracks(longArrayOf(1))
        idleUntil { sourceState.audioTrack.value?.id == "1" }
        assertEquals("1", sourceState.audioTrack.value?.id)
        assertEquals(listOf(1L), receiver.mediaStatus.activeTrackIds.toList())

        // Low latency while casting is the receiver's, which has none; the engine's keeps the target.
        player.lowLatency.targetLatency = 3.0
        // Reads -1 while casting, though 3.0 was just set.
        assertEquals(-1.0, player.lowLatency.targetLatency, 0.0)

        // Stopped, the cast hands playback back to the local player at the receiver's position.
        castView.pause()
        castView.seekTo(0.5)
        // Waits until the receiver reports the pause at 0.5 before the cast stops.
        idleUntil { player.isPaused && player.currentTime == 0.5 }
        castView.toggleCasting()
        await("castStopped")
        // Local playback takes over at the receiver's last position, and the target latency set
        // while casting is back.
        assertEquals(0.5, local.currentTime, 0.0)
        assertEquals(3.0, player.lowLatency.targetLatency, 0.0)
        castView.dispose()
    }

    @Test
    fun sideLoadedSubtitlesFollowTheDefaultAndThePickedLanguageWithTheirCues() {
        TestMedia.connect(context)
        view.initialize(null, true, true, 0.0, false, emptyMap<String, Any>())
        val cues = CopyOnWriteArrayList<String>()
        // Collects the text of every cue that enters.
        player()!!.on(PlayerEvent.CueEnter::class.java, EventListener { cues += it.cue.text })
        val subtitles = "[{\"url\":\"$base/a.srt\",\"mimeType\":\"application/x-subrip\",\"label\":\"English\",\"id\":\"srt\",\"language\":\"en\"}," +
            "{\"url\":\"$base/a.vtt\",\"mimeType\":\"text/vtt\",\"label\":\"Portugues\",\"id\":\"vtt\",\"language\":\"pt\"}]"
        // The default PT selects the track whose language is pt, so the match ignores case.
        view.load("$base/a.m3u8", mapOf("subtitles" to subtitles, "defaultSubtitleTrackId" to "PT"))
        // Both side-loaded tracks are counted in ready.
        assertEquals(2, await("ready")["subtitleTracksCount"])
        assertEquals("vtt", await("subtitleChanged")["activeSpuTrack"])
        idleUntil { cues.isNotEmpty() }
        // Only the picked track's cue has entered by then.
        assertEquals(listOf("Dois"), cues)

        events.clear()
        // Picks by language; subtitleChanged reports the track's id.
        view.setSubtitleTrack("en")
        assertEquals("srt", await("subtitleChanged")["activeSpuTrack"])
    }

    @Test
    fun audioTracksAreListedOnReadyAndSwitched() {
        load("/m.m3u8", autoPlay = false)
        val tracks = await("ready")["audioTracks"] as List<*>
        assertEquals(listOf("English", "Portugues"), tracks.map { (it as Map<*, *>)["label"] })
        val current = player()!!.source!!.availableAudioTracks.first()
        // Waits for the audio selection reported after load, then clears, so the next audioChanged
        // comes from the call below.
        idleUntil { named("audioChanged").isNotEmpty() }
        events.clear()
        view.setAudioTrack((tracks.last() as Map<*, *>)["id"] as String)
        await("audioChanged")
        // The switch went to a track other than the one first available.
        assertTrue(current.id != (tracks.last() as Map<*, *>)["id"])
    }

    @Test
    fun aTrackerIsAttachedOnEachLoadWithSessionsEnabledAndConnected() {
        TestMedia.connect(context)
        // Sessions are enabled with content id, title and user id, which the session copies.
        view.initialize(null, false, false, 0.0, true, mapOf("contentId" to "c1", "title" to "t1", "userId" to "u1"))
        val session = field(view, "playerSession") as PlayerSession
        assertEquals(listOf("c1", "t1", "u1"), listOf(session.contentId, session.title, session.userId))
        view.load("$base/a.wav", emptyMap<String, Any>())
        // Each load makes a tracker bound to the view's player.
        val first = field(view, "playbackTracker")!!
        assertEquals(player(), field(first, "player"))
        view.load("$base/a.m3u8", emptyMap<String, Any>())
        val second = field(view, "playbackTracker")!!
        // The second load made a new tracker.
        assertTrue(first !== second)
        // The first source's unload releases its own tracker, not the new one.
        assertEquals(player(), field(second, "player"))
        // Unloading clears the player on the current tracker.
        view.unload()
        await("stop")
        assertNull(field(second, "player"))
    }

    @Test
    fun aLoadThatFailsIsReportedAsAnError() {
        // No player yet: the load fails.
        send("setSourceUrl", mapOf("playerId" to 1, "url" to "$base/a.aac"))
        // No initialize was sent, so the view has no player and the load reports an error event.
        await("error")
    }
}
