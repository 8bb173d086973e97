/*
 * Wires the core's track pieces by hand around a real ExoPlayer. The HLS media source is wrapped
 * with a SourceController and merged with one SubtitleMediaSource per side-loaded track. When a
 * period is prepared, its track groups, with the side-loaded formats merged in, go to
 * TrackSelectionEmitter, which fills the source store. The subtitle processors then turn store
 * contents into source events, and the shared selector gets a SourceTrackParametersModifier over
 * the same store. The test chooses tracks only through TrackSelectionController and reads
 * ExoPlayer's current tracks to see what the selector picked. Playback runs on Robolectric's main
 * looper, which the test advances itself with a polling helper.
 */
package com.bitmovin.player.core.subtitle2

import android.os.Handler
import android.os.Looper
import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.ExoPlayer
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.Player
import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.source.MediaPeriod
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection
import com.bitmovin.android.exoplayer2.util.MimeTypes
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.audio.TrackGroupIdMapper
import com.bitmovin.player.core.dash.InjectingDashMediaSource
import com.bitmovin.player.core.datasource.BandwidthEstimator
import com.bitmovin.player.core.events.SourceEventEmitter
import com.bitmovin.player.core.exoplayer.ConfigurableLoadControl
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.exoplayer.SubtitleMediaSource
import com.bitmovin.player.core.exoplayer.requireWindowForSource
import com.bitmovin.player.core.loader.CompositeLoaderFactory
import com.bitmovin.player.core.loader.SourceController
import com.bitmovin.player.core.loader.mergeSubtitleTracks
import com.bitmovin.player.core.loader.searchPeriodState
import com.bitmovin.player.core.renderer.PlayerRenderersFactory
import com.bitmovin.player.core.source.ConfigService
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.source.TestMedia
import com.bitmovin.player.core.source.TestMedia.base
import com.bitmovin.player.core.source2.DefaultDataSourceFactoryProvider
import com.bitmovin.player.core.source2.DefaultMediaSourceFactoryProvider
import com.bitmovin.player.core.source2.createMediaItem
import com.bitmovin.player.core.source2.mergeMediaSources
import com.bitmovin.player.core.source2.wrapMediaSource
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.PlaybackStateStore
import com.bitmovin.player.core.state.PlayerState
import com.bitmovin.player.core.state.PlayerStateStore
import com.bitmovin.player.core.state.SourceState
import com.bitmovin.player.core.state.SourceStateStore
import com.bitmovin.player.core.state.StoreImpl
import com.bitmovin.player.core.tracks.CaptionLabelGenerator
import com.bitmovin.player.core.tracks.SourceTrackParametersModifier
import com.bitmovin.player.core.tracks.TrackSelectionController
import com.bitmovin.player.core.tracks.TrackSelectionEmitter
import com.bitmovin.player.core.tracks.ConfigTrackFilter
import com.bitmovin.player.core.audio.AudioTrackQualityMapper
import com.bitmovin.player.core.audioquality.SourceAudioQualityProvider
import com.bitmovin.player.core.diagnostics.DeficiencyService
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector
import com.bitmovin.player.core.trackselection.CustomAdaptiveTrackSelection
import com.bitmovin.player.core.videoquality.VideoQualityTranslator
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An HLS source on loopback with SRT and WebVTT files side-loaded through its SourceConfig, played
 * by ExoPlayer with the core's renderers and CodecAwareTrackSelector: the subtitle tracks reach the
 * store and the source events, a track picked by id is what ExoPlayer selects, and none turns
 * text off.
 */
@RunWith(RobolectricTestRunner::class)
class SideLoadedSubtitleSelectionTest {
    /**
     * Loopback server for the playlist and the subtitle files. A new one is started for each test
     * and stopped in tearDown.
     */
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        server = TestMedia.serve()
        TestMedia.addAacDecoder()
    }

    @After
    fun tearDown() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0)
    }

    @Test
    fun sideLoadedSubtitlesAreListedAndSelectedByIdInExoPlayer() {
        val context = RuntimeEnvironment.getApplication()
        val base = server.base
        // The ids "srt" and "vtt" are what TrackSelectionController selects by and what
        // selectedText reads back from ExoPlayer's formats, so the same ids are set on each
        // SubtitleMediaSource below.
        val srt = SubtitleTrack("$base/a.srt", MimeTypes.APPLICATION_SUBRIP, "English", "srt", false, "en")
        val vtt = SubtitleTrack("$base/a.vtt", MimeTypes.TEXT_VTT, "Português", "vtt", false, "pt")
        val playerConfig = PlayerConfig()
        val configService = object : ConfigService {
            override val config = playerConfig
        }
        val emitter = SourceEventEmitter(Handler(Looper.getMainLooper()))
        val source = object : InternalSource {
            override val isActive = false
            override val id = "source"
            override val config = SourceConfig("$base/a.m3u8", SourceType.Hls).apply { subtitleTracks = listOf(srt, vtt) }
            override val eventEmitter = emitter
        }
        val sources = object : SourceProvider {
            override fun getSource(sourceId: String) = source
            override val activeSource get() = source
            override val selectedSource get() = source
        }
        emitter.setSource(source)
        // Collects every SubtitleTrackAdded in arrival order, so the events can be compared with
        // the store's list.
        val added = mutableListOf<SubtitleTrack>()
        emitter.on(SourceEvent.SubtitleTrackAdded::class) { added += it.subtitleTrack }
        // A fresh store chain for one source. Its id "source" is the same id passed to the
        // emitter, the controller and every component below.
        val store = SourceStateStore(PlaybackStateStore(PlayerStateStore(StoreImpl(), PlayerState()), PlaybackState()), SourceState("source"))

        val bandwidthMeter = BandwidthEstimator()
        // The same BandwidthEstimator feeds the data sources and serves as ExoPlayer's bandwidth
        // meter.
        val chains = DefaultDataSourceFactoryProvider(context, configService, bandwidthMeter).createDataSourceFactory(source)
        // UTC timing is reported as not required, with a timestamp of 0. The resolver belongs to
        // the DASH media source factory, and this source is HLS.
        val utcTiming = object : InjectingDashMediaSource.UtcTimingResolver {
            override fun getUtcTimestamp() = 0L
            override fun isUtcTimingRequired() = false
        }
        val factories = DefaultMediaSourceFactoryProvider(configService, utcTiming, CompositeLoaderFactory(configService), BaseUrlExclusionList(), emitter)
        // One SubtitleMediaSource per side-loaded track, with an unknown duration (C.TIME_UNSET).
        // Both setTrackId and the configuration id carry the track id, so the Format that
        // ExoPlayer exposes carries it too.
        val subtitleSources = source.config.subtitleTracks.map { track ->
            SubtitleMediaSource.SubtitleMediaSourceFactory(chains.dataDataSourceFactory).apply { setTrackId(track.id) }
                .createMediaSource(MediaItem.SubtitleConfiguration.Builder(android.net.Uri.parse(track.url)).setMimeType(track.mimeType)
                    .setLanguage(track.language).setId(track.id).build(), C.TIME_UNSET)
        }

        val renderers = PlayerRenderersFactory(context, { _, _, _ -> }, {}, { false }, emptyList())
        // Asynchronous queueing hands codec callbacks to extra threads. Turning it off keeps codec
        // work on ExoPlayer's playback thread, which suits a looper the test advances by hand.
        renderers.forceDisableMediaCodecAsynchronousQueueing()
        // This one selector goes to ExoPlayer, to the emitter, to the processors and to the
        // parameters modifier, so choices made through the store act on the selection ExoPlayer
        // uses.
        val selector = CodecAwareTrackSelector(CustomAdaptiveTrackSelection.Factory())
        val player = ExoPlayer.Builder(context, renderers).setTrackSelector(selector)
            .setLoadControl(ConfigurableLoadControl()).setBandwidthMeter(bandwidthMeter).build()
        // A dynamic proxy for PlayerEngine. getRenderers returns the real player's renderer
        // capabilities, addListener is forwarded to the player, and every other method returns
        // null.
        val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerEngine::class.java)) { _, method, args ->
            when (method.name) {
                "getRenderers" -> Array(player.rendererCount) { player.getRenderer(it).capabilities }
                "addListener" -> player.addListener(args[0] as Player.Listener)
                else -> null
            }
        } as PlayerEngine
        val idMapper = TrackGroupIdMapper()
        // Errors and warnings reported here are dropped.
        val deficiencies = object : DeficiencyService {
            override fun report(code: com.bitmovin.player.api.deficiency.SourceErrorCode, throwable: Throwable?, vararg params: String) {}
            override fun reportWarning(code: com.bitmovin.player.api.deficiency.SourceWarningCode, message: String) {}
        }
        val trackFilter = ConfigTrackFilter(configService)
        val trackEmitter = TrackSelectionEmitter(
            "source", store, VideoQualityTranslator("source", sources, trackFilter),
            SubtitleTrackFactory(playerConfig, "source", sources, CaptionLabelGenerator()),
            AudioTrackQualityMapper("source", sources, SourceAudioQualityProvider("source", sources, trackFilter, deficiencies), deficiencies, idMapper),
            selector, engine,
        )
        val mainHandler = Handler(Looper.getMainLooper())
        // Formats of the side-loaded sources, read once and merged into each prepared period's
        // track groups.
        val subtitleFormats = subtitleSources.map { it.getFormat() }
        // What the source's state aggregator does when a period is prepared.
        val controller = object : SourceController {
            // ExoPlayer may only be used from its application thread, which is the main looper
            // here. The timeline lookup and the emitter call are therefore posted there and run
            // when runUntil advances the looper.
            override fun onPeriodPrepared(obj: Any, mediaSource: MediaPeriod) {
                mainHandler.post {
                    val timeline = player.currentTimeline
                    // The !! fails the test if the prepared period cannot be matched to a period
                    // in the window of "source".
                    val periodId = timeline.searchPeriodState(obj, timeline.requireWindowForSource("source"))!!
                    trackEmitter.onTrackChanged(periodId, mediaSource.trackGroups.mergeSubtitleTracks(subtitleFormats), timeline)
                }
            }
            override fun onSourceTimelineChanged(mediaSource: MediaSource, timeline: Timeline) {}
            override fun prepareSource(mediaSource: MediaSource) {}
            override fun releaseSource(mediaSource: MediaSource) {}
            override fun onPeriodContinueLoadingRequested() {}
            override fun selectTracks(obj: Any, trackSelectionArr: Array<ExoTrackSelection>) {}
            override fun setSubtitleFormats(list: List<Format>) {}
            override fun dispose() {}
        }
        val scopes = ScopeProvider.create()
        // Set before the player is prepared, so the first selection pass already goes through the
        // store.
        selector.setParametersModifier(SourceTrackParametersModifier(store, idMapper))
        // Created only for their effects: nothing keeps a reference to them, yet the events and
        // selections asserted below depend on both processors.
        AvailableSubtitleTrackProcessor(scopes, store, emitter)
        SelectedSubtitleProcessor(scopes, store, emitter, selector)

        // The HLS source is wrapped so that period preparation reaches the controller, then merged
        // with the side-loaded subtitle sources.
        player.setMediaSource(factories.createHlsMediaSourceFactory(chains).createMediaSource(source.createMediaItem(playerConfig))
            .wrapMediaSource(controller).mergeMediaSources(subtitleSources))
        player.prepare()
        val looper = shadowOf(Looper.getMainLooper())
        // Polls up to 400 rounds. Each round advances the main looper's clock by 20 ms and sleeps
        // 5 ms of real time, so work on other threads can progress. That gives at most about 8 s
        // of looper time. It stops early once done() holds or the player reports an error, then
        // runs pending main-looper work once more before the caller asserts.
        fun runUntil(done: () -> Boolean) {
            for (i in 0 until 400) {
                if (done() || player.playerError != null) break
                looper.idleFor(Duration.ofMillis(20))
                Thread.sleep(5)
            }
            looper.idle()
        }
        // Only the first format of each selected text group is read.
        fun selectedText() = player.currentTracks.groups.filter { it.type == C.TRACK_TYPE_TEXT && it.isSelected }.map { it.getTrackFormat(0).id }

        // Waits until the store lists the subtitles and the player is READY, so the assertions see
        // the prepared tracks.
        runUntil { store.sourceState.subtitleTracks.value.isNotEmpty() && player.playbackState == Player.STATE_READY }
        assertNull(player.playerError)
        assertEquals(listOf(srt, vtt), store.sourceState.subtitleTracks.value)
        assertEquals(listOf(srt, vtt), added)
        // No subtitle has been chosen yet, so no text track is selected even though two are
        // available.
        assertEquals(emptyList<String>(), selectedText())

        val tracks = TrackSelectionController("source", store)
        tracks.setSubtitleTrack("vtt")
        runUntil { selectedText().isNotEmpty() }
        assertEquals(listOf("vtt"), selectedText())
        // The wait is for exactly ["srt"] rather than for any non-empty result, because "vtt"
        // stays selected until the next selection pass.
        tracks.setSubtitleTrack("srt")
        runUntil { selectedText() == listOf("srt") }
        assertEquals(listOf("srt"), selectedText())

        // null clears the choice, which turns text off in ExoPlayer.
        tracks.setSubtitleTrack(null)
        runUntil { selectedText().isEmpty() }
        assertEquals(emptyList<String>(), selectedText())
        assertNull(player.playerError)
        player.release()
    }
}
