/*
 * Plays loopback-served test media end to end and checks the results through side channels: the
 * server's request log, DownloadFinished events, the timelines and prepared periods that the
 * SourceController records, and the source's state in the store. setUp must run before play,
 * because play's default config reads server.base. Each test calls play once. JUnit makes a fresh
 * instance per test, so the recording lists start empty and "last timeline" and "single prepared
 * period" refer to that one run.
 */
package com.bitmovin.player.core.source2

import android.os.Handler
import android.os.Looper
import com.bitmovin.android.exoplayer2.ExoPlayer
import com.bitmovin.android.exoplayer2.Player
import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.source.MediaPeriod
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList
import com.bitmovin.android.exoplayer2.trackselection.ExoTrackSelection
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.dash.InjectingDashMediaSource
import com.bitmovin.player.core.datasource.BandwidthEstimator
import com.bitmovin.player.core.events.SourceEventEmitter
import com.bitmovin.player.core.exoplayer.ConfigurableLoadControl
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.loader.CompositeLoaderFactory
import com.bitmovin.player.core.loader.PositionDiscontinuityReporter
import com.bitmovin.player.core.loader.SourceController
import com.bitmovin.player.core.offline2.SimpleCacheProvider
import com.bitmovin.player.core.renderer.PlayerRenderersFactory
import com.bitmovin.player.core.source.ConfigService
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.source.TestMedia
import com.bitmovin.player.core.source.TestMedia.base
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.PlaybackStateStore
import com.bitmovin.player.core.state.PlayerState
import com.bitmovin.player.core.state.PlayerStateStore
import com.bitmovin.player.core.state.SourceState
import com.bitmovin.player.core.state.StoreImpl
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector
import com.bitmovin.player.core.trackselection.CustomAdaptiveTrackSelection
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays media served on loopback through the core's pipeline: the source's data source chains,
 * its media item, the progressive or HLS media source from the core's factories wrapped by
 * MediaSourceWrapper, and ExoPlayer with the core's renderers, track selector and load control.
 */
@RunWith(RobolectricTestRunner::class)
class PlaybackPipelineTest {
    /**
     * Started on an ephemeral port in setUp and stopped in tearDown, so each test gets its own
     * port.
     */
    private lateinit var server: HttpServer
    /**
     * The server's handler adds paths from its own thread while the test thread reads them, hence
     * a concurrent list.
     */
    private val served = CopyOnWriteArrayList<String>()
    /**
     * Entries are "<downloadType> <last path segment>", such as "MediaProgressive a.aac", added
     * when the main looper delivers the event.
     */
    private val downloads = mutableListOf<String>()
    private val timelines = mutableListOf<Timeline>()
    private val preparedPeriods = mutableListOf<MediaPeriod>()
    /**
     * Read by loadErrorIsReportedToTheStore through the SourceState that play registers under the
     * id "source".
     */
    private val store = PlaybackStateStore(PlayerStateStore(StoreImpl(), PlayerState()), PlaybackState())

    /**
     * Replaces the shared master, which also names b.m3u8, so the HLS run requests only m.m3u8,
     * a.m3u8 and seg.aac.
     */
    private val multivariantPlaylist = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=64000,CODECS=\"mp4a.40.2\"\na.m3u8\n"

    @Before
    fun setUp() {
        // The multivariant playlist names a.m3u8 alone.
        server = TestMedia.serve(TestMedia.files + ("/m.m3u8" to multivariantPlaylist.toByteArray()), served)
        // Registers the decoder before any player exists and clears ExoPlayer's decoder cache, so
        // the renderer finds it.
        TestMedia.addAacDecoder()
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /**
     * Returns only after the player has ended or failed, or after 600 rounds. The default config
     * points at the served path, and the offline test passes its own.
     */
    private fun play(type: SourceType, path: String, sourceConfig: SourceConfig = SourceConfig(server.base + path, type)): ExoPlayer {
        val context = RuntimeEnvironment.getApplication()
        val playerConfig = PlayerConfig()
        // The same PlayerConfig goes to the data source chains, the media source factories and
        // createMediaItem.
        val configService = object : ConfigService {
            override val config = playerConfig
        }
        // Events go through the main looper, so they arrive only while play idles it.
        val emitter = SourceEventEmitter(Handler(Looper.getMainLooper()))
        val source = object : InternalSource {
            override val isActive = false
            override val id = "source"
            override val config = sourceConfig
            override val eventEmitter = emitter
        }
        emitter.setSource(source)
        emitter.on(SourceEvent.DownloadFinished::class) { downloads += "${it.downloadType} ${it.url.substringAfterLast('/')}" }
        // Without this state the store has no entry for "source" to hold a load error.
        store.addState(SourceState(source.id))

        // One estimator is shared by the data source chains and the ExoPlayer builder, so both see
        // the same measurements.
        val bandwidthMeter = BandwidthEstimator()
        val chains = DefaultDataSourceFactoryProvider(context, configService, bandwidthMeter).createDataSourceFactory(source)
        // The factory provider's constructor takes a resolver; this one reports that no UTC timing
        // is needed.
        val utcTiming = object : InjectingDashMediaSource.UtcTimingResolver {
            override fun getUtcTimestamp() = 0L
            override fun isUtcTimingRequired() = false
        }
        val factories = DefaultMediaSourceFactoryProvider(configService, utcTiming, CompositeLoaderFactory(configService), BaseUrlExclusionList(), emitter)
        // Only Hls gets the HLS factory; every other type, here only Progressive, uses the
        // progressive one.
        val mediaSourceFactory = when (type) {
            SourceType.Hls -> factories.createHlsMediaSourceFactory(chains)
            else -> factories.createProgressiveMediaSourceFactory(chains)
        }
        val mediaSource = mediaSourceFactory.createMediaSource(source.createMediaItem(playerConfig))
            .wrapMediaSource(controller)

        val renderers = PlayerRenderersFactory(context, { _, _, _ -> }, {}, { false }, emptyList())
        renderers.forceDisableMediaCodecAsynchronousQueueing()
        val player = ExoPlayer.Builder(context, renderers)
            .setTrackSelector(CodecAwareTrackSelector(CustomAdaptiveTrackSelection.Factory()))
            .setLoadControl(ConfigurableLoadControl())
            .setBandwidthMeter(bandwidthMeter)
            .build()
        // Only addAnalyticsListener reaches the real player; every other call on the proxy does
        // nothing and returns null.
        val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerEngine::class.java)) { _, method, args ->
            if (method.name == "addAnalyticsListener") player.addAnalyticsListener(args[0] as com.bitmovin.android.exoplayer2.analytics.AnalyticsListener)
            null
        } as PlayerEngine
        val sources = object : SourceProvider {
            override fun getSource(sourceId: String) = source
            override val activeSource get() = source
            override val selectedSource get() = source
        }
        // Not stored; through the proxy it can reach the player only by adding an analytics
        // listener.
        PositionDiscontinuityReporter(store, sources, engine)

        player.setMediaSource(mediaSource)
        player.prepare()
        player.play()
        val looper = shadowOf(Looper.getMainLooper())
        // Each round advances the main looper's clock 50 ms and sleeps 5 ms of real time, so the
        // loader threads make progress. That is at most 30 s of looper time.
        for (i in 0 until 600) {
            if (player.playbackState == Player.STATE_ENDED || player.playerError != null) break
            looper.idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
        // Runs whatever is still queued on the main looper when the loop exits, such as events
        // posted at the end, before the test asserts.
        looper.idle()
        return player
    }

    /**
     * Records the timelines and prepared periods the wrapped source reports; every other callback
     * does nothing.
     */
    private val controller = object : SourceController {
        override fun onSourceTimelineChanged(mediaSource: MediaSource, timeline: Timeline) {
            timelines += timeline
        }
        override fun onPeriodPrepared(periodUid: Any, mediaPeriod: MediaPeriod) {
            preparedPeriods += mediaPeriod
        }
        override fun prepareSource(mediaSource: MediaSource) {}
        override fun releaseSource(mediaSource: MediaSource) {}
        override fun onPeriodContinueLoadingRequested() {}
        override fun selectTracks(periodUid: Any, trackSelections: Array<ExoTrackSelection>) {}
        override fun setSubtitleFormats(subtitleFormats: List<com.bitmovin.android.exoplayer2.Format>) {}
        override fun dispose() {}
    }

    private fun assertPlayedToTheEnd(player: ExoPlayer, vararg requests: String) {
        assertEquals(null, player.playerError)
        assertEquals(Player.STATE_ENDED, player.playbackState)
        // 50 frames × 1024 samples / 44100 Hz ≈ 1.161 s, so 1161 ms, allowing 20 ms either way.
        assertEquals(1161.0, player.duration.toDouble(), 20.0)
        assertEquals("source", timelines.last().getWindow(0, Timeline.Window()).mediaItem.localConfiguration!!.tag)
        // single() also requires that exactly one period was prepared.
        assertEquals("audio/mp4a-latm", preparedPeriods.single().trackGroups.get(0).getFormat(0).sampleMimeType)
        // Every request reached the server through the source's chain, which reported it with its
        // request type.
        assertEquals(requests.map { it.substringAfter(' ') }, served.map { it.substringAfterLast('/') }.distinct())
        // distinct keeps the first occurrence of each entry, so repeated reports of the same
        // request are not counted twice.
        assertEquals(requests.toList(), downloads.distinct())
    }

    @Test
    fun progressiveSourcePlaysToItsEnd() {
        assertPlayedToTheEnd(play(SourceType.Progressive, "/a.aac"), "MediaProgressive a.aac")
    }

    @Test
    fun offlineSourceOnlyReadsItsCache() {
        // A new temporary directory, so the cache at it starts empty.
        val directory = Files.createTempDirectory("cache").toFile()
        val player = play(SourceType.Progressive, "/a.aac", OfflineSourceConfig(server.base + "/a.aac", SourceType.Progressive, directory))
        assertEquals(Player.STATE_ENDED, player.playbackState)
        // After playback the cache at that directory still has no keys: the run added nothing to
        // it.
        assertEquals(emptySet<String>(), SimpleCacheProvider.getCache(directory).keys)
    }

    @Test
    fun hlsSourcePlaysToItsEnd() {
        // The three requests must appear in this order: master playlist, variant playlist, then
        // segment.
        assertPlayedToTheEnd(play(SourceType.Hls, "/m.m3u8"), "ManifestHlsMaster m.m3u8", "ManifestHlsVariant a.m3u8", "MediaAudio seg.aac")
    }

    @Test
    fun loadErrorIsReportedToTheStore() {
        // The server has no such path and answers 404 with an empty body.
        val player = play(SourceType.Progressive, "/missing.aac")
        assertNotNull(player.playerError)
        // The 404 must reach the "source" entry in the store, not only the player's error.
        assertTrue(store[SourceState::class, "source"].loadError.value!!.message.contains("404"))
    }
}
