/*
 * Each test serves TestMedia over loopback and builds a player either with Player.create or with
 * createPlayer. createPlayer wires PlayerComponent to an ExoPlayer engine reached through a
 * dynamic PlayerEngine proxy. The player and source events the tests listen to go into one list,
 * filtered by class with eventsOf. Tests advance the paused main looper with idleUntil until a
 * condition on those events or on player state holds. The proxy also records each surface holder
 * handed to the engine. Two tests reach the engine through reflection to compare ExoPlayer's own
 * track selections with the reported events.
 */
package com.bitmovin.player.core.source

import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.bitmovin.player.PlayerView
import com.bitmovin.player.api.ui.ScalingMode
import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.ExoPlayer
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.util.MimeTypes
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.core.exoplayer.ConfigurableLoadControl
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.renderer.PlayerRenderersFactory
import com.bitmovin.player.core.source.TestMedia.base
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector
import com.bitmovin.player.core.trackselection.CustomAdaptiveTrackSelection
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.time.Duration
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

/**
 * A player wired by PlayerComponent loads sources served on loopback, by their URL's type, and
 * plays them with its events. Its engine is ExoPlayer with the core's renderers, track selector
 * and load control.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerComponentTest {
    /**
     * Started per test in setUp; base is its root URL, taken from TestMedia.
     */
    private lateinit var server: HttpServer
    private lateinit var base: String
    /**
     * Shared by every player a test creates; each test gets a fresh instance of the class.
     */
    private val events = mutableListOf<Event>()
    /**
     * Holds each argument passed to setVideoSurfaceHolder, in call order, null included.
     */
    private val surfaceHolders = mutableListOf<SurfaceHolder?>()

    @Before
    fun setUp() {
        server = TestMedia.serve()
        base = server.base
        TestMedia.addAacDecoder()
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    private fun createPlayer(config: PlayerConfig): PlayerImpl {
        val context = RuntimeEnvironment.getApplication()
        // PlayerComponent passes a bandwidth meter and a track selector to this lambda, which must
        // return the engine; its first argument is unused.
        val component = PlayerComponent(context, config) { _, bandwidthMeter, trackSelector ->
            val renderers = PlayerRenderersFactory(context, { _, _, _ -> }, {}, { false }, emptyList())
            // Forces MediaCodec buffers to be queued synchronously.
            renderers.forceDisableMediaCodecAsynchronousQueueing()
            // ExoPlayer uses the component's track selector and bandwidth meter, with a
            // ConfigurableLoadControl.
            val exoPlayer = ExoPlayer.Builder(context, renderers)
                .setTrackSelector(trackSelector)
                .setLoadControl(ConfigurableLoadControl())
                .setBandwidthMeter(bandwidthMeter)
                .build()
            // Each engine call goes to ExoPlayer's method of the same signature; the renderers are
            // its renderers' capabilities.
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerEngine::class.java)) { _, method, args ->
                if (method.name == "setVideoSurfaceHolder") surfaceHolders += args[0] as SurfaceHolder?
                // ExoPlayer has no callbacks of decoded metadata: these renderers report none.
                if (method.name == "addMetadataDecodedCallback") return@newProxyInstance null
                if (method.name == "getRenderers") return@newProxyInstance Array(exoPlayer.rendererCount) { exoPlayer.getRenderer(it).capabilities }
                // Looks up ExoPlayer's public method with the same name and parameter types; args
                // is null for calls without arguments, so an empty array is passed instead.
                ExoPlayer::class.java.getMethod(method.name, *method.parameterTypes).invoke(exoPlayer, *(args ?: arrayOf()))
            } as PlayerEngine
        }
        // Listeners are registered on the base PlayerEvent and SourceEvent classes, so the tests
        // can filter the specific subclasses out of events.
        return component.player.also {
            it.on(PlayerEvent::class.java, EventListener { event -> events += event })
            it.on(SourceEvent::class.java, EventListener { event -> events += event })
        }
    }

    /**
     * The condition is checked before each idle, so a condition that already holds costs no time;
     * on timeout the function returns silently and leaves the assertions that follow to fail.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        // At most 20 s, however loaded the machine is.
        val end = System.nanoTime() + 20_000_000_000L
        while (System.nanoTime() < end) {
            if (condition()) break
            // Each turn advances 50 ms of simulated main-looper time and sleeps 5 ms of real time.
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    /**
     * reified lets the filter test each event's runtime class against E.
     */
    private inline fun <reified E : Event> eventsOf() = events.filterIsInstance<E>()

    /**
     * Shared body of the four source-type tests: it loads the source by URL alone, autoplays
     * muted, and waits for PlaybackFinished.
     */
    private fun playsToItsEnd(path: String) {
        val config = PlayerConfig(playbackConfig = PlaybackConfig(isAutoplayEnabled = true, isMuted = true))
        val player = createPlayer(config)
        val source = Source.create(SourceConfig.fromUrl(base + path))
        player.load(source)
        idleUntil { eventsOf<PlayerEvent.PlaybackFinished>().isNotEmpty() }

        assertEquals(source, player.source)
        assertTrue(player.isMuted)
        assertEquals(1, eventsOf<PlayerEvent.Ready>().size)
        // Every test source lasts 1.161 s, and the duration must match within 20 ms.
        assertEquals(1.161, player.duration, 0.02)
        // The three start events are picked out of all events and must occur in exactly this
        // order, once each.
        assertEquals(listOf(PlayerEvent.Ready::class, PlayerEvent.Play::class, PlayerEvent.Playing::class),
            events.map { it::class }.filter { it in setOf(PlayerEvent.Ready::class, PlayerEvent.Play::class, PlayerEvent.Playing::class) })
        assertTrue(eventsOf<PlayerEvent.TimeChanged>().size >= 2)
        // The last TimeChanged lands within 50 ms of the duration.
        assertEquals(player.duration, eventsOf<PlayerEvent.TimeChanged>().last().time, 0.05)

        player.unload()
        // Unloading completes later, so the test waits for Unloaded naming this source before
        // checking that the player's source is null.
        idleUntil { eventsOf<SourceEvent.Unloaded>().isNotEmpty() }
        assertEquals(source, eventsOf<SourceEvent.Unloaded>().single().source)
        assertEquals(null, player.source)
        player.destroy()
    }

    @Test
    fun progressiveSourcePlaysToItsEnd() = playsToItsEnd("/a.aac")

    @Test
    fun hlsSourcePlaysToItsEnd() = playsToItsEnd("/a.m3u8")

    @Test
    fun dashSourcePlaysToItsEnd() = playsToItsEnd("/a.mpd")

    /**
     * A SmoothStreaming URL ends in /Manifest.
     */
    @Test
    fun smoothStreamingSourcePlaysToItsEnd() = playsToItsEnd("/a.ism/Manifest")

    @Test
    fun playPauseSeekVolumeAndSpeedAreAppliedWithTheirEvents() {
        // The player of the public API, over its ExoPlayer engine.
        val player = Player.create(RuntimeEnvironment.getApplication(), PlayerConfig())
        player.on(PlayerEvent::class.java, EventListener { event -> events += event })
        player.load(Source.create(SourceConfig.fromUrl("$base/a.aac")))
        idleUntil { eventsOf<PlayerEvent.Ready>().isNotEmpty() }
        // With a default config and no play call, the player waits paused at Ready and not muted.
        assertTrue(player.isPaused)
        assertFalse(player.isMuted)

        player.volume = 40
        player.mute()
        // Muting leaves the set volume of 40 in place.
        assertEquals(40, player.volume)
        assertTrue(player.isMuted)
        player.unmute()
        player.playbackSpeed = 2f
        assertEquals(2f, player.playbackSpeed)

        player.seek(0.5)
        idleUntil { player.currentTime >= 0.5 }
        // The single Seek goes from 0 to 0.5 s, within 10 ms, once currentTime has reached 0.5.
        assertEquals(0.0, eventsOf<PlayerEvent.Seek>().single().from, 0.01)
        assertEquals(0.5, eventsOf<PlayerEvent.Seek>().single().to, 0.01)

        player.play()
        idleUntil { eventsOf<PlayerEvent.Playing>().isNotEmpty() }
        player.pause()
        assertTrue(player.isPaused)
        // One play and one pause give exactly one Play and one Paused event.
        assertEquals(1, eventsOf<PlayerEvent.Play>().size)
        assertEquals(1, eventsOf<PlayerEvent.Paused>().size)
        player.destroy()
    }

    @Test
    fun playerViewOfThePlayerLayoutHandsItsSurfaceToTheEngine() {
        val player = createPlayer(PlayerConfig())
        // The layout is inflated without a parent view.
        val layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(2131558428, null)
        val view = layout.findViewById<PlayerView>(2131362100)
        view.setPlayer(player)
        view.setScalingMode(ScalingMode.Zoom)
        // The view's first child is a SurfaceView whose holder reached the engine exactly once,
        // through setPlayer; setScalingMode hands no further holder.
        assertEquals((view.getChildAt(0) as SurfaceView).holder, surfaceHolders.single())
        view.setPlayer(null)
        // Detaching the player hands null to the engine as the last holder.
        assertEquals(null, surfaceHolders.last())
        player.destroy()
    }

    @Test
    fun audioAndSideLoadedSubtitleTracksAreListedAndSelectedInExoPlayer() {
        val player = Player.create(RuntimeEnvironment.getApplication(), PlayerConfig())
        player.on(PlayerEvent::class.java, EventListener { event -> events += event })
        player.on(SourceEvent::class.java, EventListener { event -> events += event })
        // Two side-loaded subtitle tracks, SubRip and WebVTT, with ids "srt" and "vtt".
        val srt = SubtitleTrack("$base/a.srt", MimeTypes.APPLICATION_SUBRIP, "English", "srt", false, "en")
        val vtt = SubtitleTrack("$base/a.vtt", MimeTypes.TEXT_VTT, "Portugues", "vtt", false, "pt")
        val source = Source.create(SourceConfig("$base/m.m3u8", SourceType.Hls).apply { subtitleTracks = listOf(srt, vtt) })
        player.load(source)
        // ExoPlayer's selection of each type, through the engine the player was made with.
        val engine = listOf("playbackController", "engine").fold<String, Any>(player) { obj, name ->
            obj.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(obj)
        } as PlayerEngine
        // Takes the first format of each current selection and keeps those whose sample MIME type
        // maps to the given track type.
        fun selected(type: Int) = engine.currentTrackSelections.all.filterNotNull().map { it.getFormat(0) }
            .filter { MimeTypes.getTrackType(it.sampleMimeType) == type }
        idleUntil {
            // The wait requires Ready, both side-loaded tracks listed, an audio change event, and
            // an audio format selected by ExoPlayer.
            eventsOf<PlayerEvent.Ready>().isNotEmpty() && source.availableSubtitleTracks.size == 2 &&
                eventsOf<SourceEvent.AudioTrackChanged>().isNotEmpty() && selected(C.TRACK_TYPE_AUDIO).isNotEmpty()
        }
        // The HLS source offers two audio renditions, labelled English and Portugues.
        assertEquals(listOf("English", "Portugues"), source.availableAudioTracks.map { it.label })
        assertEquals(listOf(srt, vtt), source.availableSubtitleTracks)
        assertEquals(listOf(srt, vtt), eventsOf<SourceEvent.SubtitleTrackAdded>().map { it.subtitleTrack })
        assertEquals(listOf(srt, vtt), eventsOf<SourceEvent.SubtitleTracksChanged>().last().newSubtitleTracks)
        // The side-loaded tracks are listed, but no text track is selected after loading.
        assertEquals(emptyList<Format>(), selected(C.TRACK_TYPE_TEXT))

        // Picks whichever audio track ExoPlayer has not selected, so the switch always changes the
        // selection.
        val other = source.availableAudioTracks.first { it.label != selected(C.TRACK_TYPE_AUDIO).single().label }
        source.setAudioTrack(other.id)
        // Waits until the event and ExoPlayer's selection both name the new track.
        idleUntil {
            eventsOf<SourceEvent.AudioTrackChanged>().last().newAudioTrack == other && selected(C.TRACK_TYPE_AUDIO).singleOrNull()?.label == other.label
        }
        assertEquals(other, eventsOf<SourceEvent.AudioTrackChanged>().last().newAudioTrack)
        assertEquals(other.label, selected(C.TRACK_TYPE_AUDIO).single().label)

        source.setSubtitleTrack("vtt")
        idleUntil { selected(C.TRACK_TYPE_TEXT).isNotEmpty() && eventsOf<SourceEvent.SubtitleTrackChanged>().lastOrNull()?.newSubtitleTrack == vtt }
        // The selected text format carries the subtitle track's id, "vtt".
        assertEquals(listOf("vtt"), selected(C.TRACK_TYPE_TEXT).map { it.id })
        assertEquals(vtt, eventsOf<SourceEvent.SubtitleTrackChanged>().last().newSubtitleTrack)
        // null turns subtitles off: the text selection empties and the event's new track is null.
        source.setSubtitleTrack(null)
        idleUntil { selected(C.TRACK_TYPE_TEXT).isEmpty() && eventsOf<SourceEvent.SubtitleTrackChanged>().last().newSubtitleTrack == null }
        assertEquals(emptyList<Format>(), selected(C.TRACK_TYPE_TEXT))
        assertEquals(null, eventsOf<SourceEvent.SubtitleTrackChanged>().last().newSubtitleTrack)
        player.destroy()
    }

    @Test
    fun downloadAndPlaybackQualitiesOfThePlayedTracksAreReported() {
        TestMedia.addVideoDecoder()
        val player = createPlayer(PlayerConfig(playbackConfig = PlaybackConfig(isAutoplayEnabled = true, isMuted = true)))
        val engine = listOf("playbackController", "engine").fold<String, Any>(player) { obj, name ->
            obj.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(obj)
        } as PlayerEngine
        // The surface is set directly on the engine, so the video renderer has an output.
        engine.setVideoSurface(Surface(SurfaceTexture(0)))
        fun selected(type: Int) = engine.currentTrackSelections.all.filterNotNull().map { it.getFormat(0) }
            .single { MimeTypes.getTrackType(it.sampleMimeType) == type }
        player.load(Source.create(SourceConfig("$base/vm.m3u8", SourceType.Hls)))
        idleUntil { eventsOf<PlayerEvent.VideoPlaybackQualityChanged>().isNotEmpty() && eventsOf<SourceEvent.AudioDownloadQualityChanged>().isNotEmpty() }

        // The audio rendition's download quality, found among the store's qualities by the format's id.
        val downloaded = eventsOf<SourceEvent.AudioDownloadQualityChanged>().single()
        // The first audio download quality has no previous quality, and the new one's id equals
        // the selected audio format's id.
        assertEquals(listOf(null, selected(C.TRACK_TYPE_AUDIO).id), listOf(downloaded.oldAudioQuality, downloaded.newAudioQuality?.id))
        val played = eventsOf<PlayerEvent.VideoPlaybackQualityChanged>().single()
        // The played video quality has no previous quality; the new one has the selected video
        // format's id and a size of 64×48.
        assertEquals(listOf(null, selected(C.TRACK_TYPE_VIDEO).id, 64, 48), listOf(played.oldVideoQuality, played.newVideoQuality?.id, played.newVideoQuality?.width, played.newVideoQuality?.height))
        player.destroy()
    }
}
