/*
 * Drives the core's track pipeline without a player. TrackSelectionEmitter is given the period's
 * groups once and fills the source store. The processors created in setUp react to the store with
 * source events and preferences. selectTracks runs CodecAwareTrackSelector directly and reports
 * its result to AudioTrackSelectionObserver, as the engine does on a selection pass. The
 * selector's invalidation listener reruns selectTracks, so a store change that alters the
 * selector's parameters leads to a new selection, which the tests read with selectedIds.
 * Asynchronous work runs on Robolectric's main looper and is drained by idle(), which is why
 * assertions follow an idle call.
 */
package com.bitmovin.player.core.tracks

import android.os.Handler
import android.os.Looper
import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.RendererCapabilities
import com.bitmovin.android.exoplayer2.analytics.AnalyticsListener
import com.bitmovin.android.exoplayer2.source.MediaLoadData
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.SinglePeriodTimeline
import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.source.TrackGroupArray
import com.bitmovin.android.exoplayer2.trackselection.TrackSelector
import com.bitmovin.android.exoplayer2.trackselection.TrackSelectorResult
import com.bitmovin.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.bitmovin.android.exoplayer2.util.MimeTypes
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.subtitle.SubtitleTrack
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.audio.AudioTrackQualityMapper
import com.bitmovin.player.core.audio.AvailableAudioProcessor
import com.bitmovin.player.core.audio.PreferredAudioProcessor
import com.bitmovin.player.core.audio.SelectedAudioProcessor
import com.bitmovin.player.core.audio.TrackGroupIdMapper
import com.bitmovin.player.core.audioquality.AudioQualityDefaults
import com.bitmovin.player.core.audioquality.AutoPreferredAudioQualityProcessor
import com.bitmovin.player.core.audioquality.SourceAudioQualityProvider
import com.bitmovin.player.core.connection.ConnectionState
import com.bitmovin.player.core.diagnostics.DeficiencyService
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.events.SourceEventEmitter
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.loader.CombinedPeriodId
import com.bitmovin.player.core.source.ConfigService
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.PlaybackStateStore
import com.bitmovin.player.core.state.PlayerAction
import com.bitmovin.player.core.state.SourceAction
import com.bitmovin.player.core.state.PlayerState
import com.bitmovin.player.core.state.SourceStore
import com.bitmovin.player.core.state.PlayerStateStore
import com.bitmovin.player.core.state.SourceState
import com.bitmovin.player.core.state.SourceStateStore
import com.bitmovin.player.core.state.StoreImpl
import com.bitmovin.player.core.state.StoreAction
import com.bitmovin.player.core.subtitle2.AvailableSubtitleTrackProcessor
import com.bitmovin.player.core.subtitle2.ForcedSubtitleTrackProcessor
import com.bitmovin.player.core.subtitle2.SelectedSubtitleProcessor
import com.bitmovin.player.core.subtitle2.SubtitleTrackFactory
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector
import com.bitmovin.player.core.trackselection.CustomAdaptiveTrackSelection
import com.bitmovin.player.core.videoquality.VideoQualityTranslator
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A period with two video qualities, audio in English and German, a forced German subtitle of its
 * own and side-loaded SRT and WebVTT tracks, run through the core's translators, store, processors
 * and CodecAwareTrackSelector with renderers that handle every format of their type.
 */
@RunWith(RobolectricTestRunner::class)
class TrackRulesTest {
    /**
     * Every format gets 2 channels at 48 kHz and a width of height × 16 / 9, for example 720 gives
     * 1280. Without a height, -1 × 16 / 9 truncates to -1, so the width stays NO_VALUE.
     */
    private fun format(id: String, mime: String, language: String? = null, bitrate: Int = Format.NO_VALUE, height: Int = Format.NO_VALUE, flags: Int = 0) =
        Format.Builder().setId(id).setSampleMimeType(mime).setLanguage(language).setAverageBitrate(bitrate)
            .setHeight(height).setWidth(height * 16 / 9).setSelectionFlags(flags).setChannelCount(2).setSampleRate(48_000).build()

    private val video = TrackGroup("video", format("360p", MimeTypes.VIDEO_H264, bitrate = 500_000, height = 360),
        format("720p", MimeTypes.VIDEO_H264, bitrate = 1_500_000, height = 720))
    private val english = TrackGroup("en", format("en-128", MimeTypes.AUDIO_AAC, "en", 128_000), format("en-64", MimeTypes.AUDIO_AAC, "en", 64_000))
    private val german = TrackGroup("de", format("de-128", MimeTypes.AUDIO_AAC, "de", 128_000))
    /**
     * The selection flag marks this German WebVTT track as forced.
     */
    private val forced = TrackGroup("forced", format("forced-de", MimeTypes.TEXT_VTT, "de", flags = C.SELECTION_FLAG_FORCED))
    /**
     * The formats in this group carry the same ids as the SubtitleTrack objects below, so
     * selections made by id map onto them.
     */
    private val sideLoaded = TrackGroup("side", format("srt", MimeTypes.APPLICATION_SUBRIP, "en"), format("vtt", MimeTypes.TEXT_VTT, "pt"))
    private val groups = TrackGroupArray(video, english, german, forced, sideLoaded)

    private val srt = SubtitleTrack("http://127.0.0.1/a.srt", MimeTypes.APPLICATION_SUBRIP, "English", "srt", false, "en")
    private val vtt = SubtitleTrack("http://127.0.0.1/a.vtt", MimeTypes.TEXT_VTT, "Português", "vtt", false, "pt")
    /**
     * Only these side-loaded tracks appear in the store's source-wide subtitle list. The forced
     * track is kept per period.
     */
    private val config = SourceConfig("http://127.0.0.1/a.m3u8", SourceType.Hls).apply { subtitleTracks = listOf(srt, vtt) }
    private val source = object : InternalSource {
        override val isActive = false
        override val id = "source"
        override val config = this@TrackRulesTest.config
        override val eventEmitter = SourceEventEmitter(Handler(Looper.getMainLooper()))
    }
    private val sources = object : SourceProvider {
        override fun getSource(sourceId: String) = source
        override val activeSource get() = source
        override val selectedSource get() = source
    }
    private val playerConfig = PlayerConfig()
    private val trackFilter = ConfigTrackFilter(object : ConfigService {
        override val config = playerConfig
    })
    /**
     * Warnings reported by the quality providers are recorded so a test can check that none
     * occurred.
     */
    private val warnings = mutableListOf<SourceWarningCode>()
    private val deficiencies = object : DeficiencyService {
        override fun report(code: SourceErrorCode, throwable: Throwable?, vararg params: String) {}
        override fun reportWarning(code: SourceWarningCode, message: String) {
            warnings += code
        }
    }

    private val store = SourceStateStore(PlaybackStateStore(PlayerStateStore(StoreImpl(), PlayerState()), PlaybackState()), SourceState("source"))
    private val events = mutableListOf<Event>()
    /**
     * One capability object per track type. A format is handled exactly when its MIME type maps to
     * the renderer's type, so the VTT and SubRip formats go only to the text renderer. Adaptation
     * is seamless within one MIME type and not seamless across types.
     */
    private val renderers = arrayOf(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT).map { type ->
        object : RendererCapabilities {
            override fun getName() = "renderer$type"
            override fun getTrackType() = type
            override fun supportsFormat(format: Format) = RendererCapabilities.create(
                if (MimeTypes.getTrackType(format.sampleMimeType) == type) C.FORMAT_HANDLED else C.FORMAT_UNSUPPORTED_TYPE,
                RendererCapabilities.ADAPTIVE_SEAMLESS,
                RendererCapabilities.TUNNELING_NOT_SUPPORTED,
            )
            override fun supportsMixedMimeTypeAdaptation() = RendererCapabilities.ADAPTIVE_NOT_SEAMLESS
        }
    }.toTypedArray<RendererCapabilities>()
    private val analyticsListeners = mutableListOf<AnalyticsListener>()
    /**
     * Captures analytics listeners so a test can fire input-format changes itself. getVideoFormat
     * and every other call return null.
     */
    private val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerEngine::class.java)) { _, method, args ->
        when (method.name) {
            "getRenderers" -> renderers
            "addAnalyticsListener" -> analyticsListeners += args[0] as AnalyticsListener
            "getVideoFormat" -> null
            else -> null
        }
    } as PlayerEngine

    /**
     * A static, seekable, 10 s single-period timeline (10_000_000 µs) whose media item carries the
     * tag "source".
     */
    private val timeline = SinglePeriodTimeline(10_000_000, true, false, false, null, MediaItem.Builder().setUri("http://127.0.0.1/a.m3u8").setTag("source").build())
    private val periodUid = timeline.getUidOfPeriod(0)
    /**
     * Both parts of the combined id are the same period uid.
     */
    private val periodId = CombinedPeriodId.create(periodUid, periodUid)
    private val selector = CodecAwareTrackSelector(CustomAdaptiveTrackSelection.Factory())
    /**
     * Holds the latest selector result, which each selectTracks call replaces.
     */
    private var selection: TrackSelectorResult? = null
    private val idMapper = TrackGroupIdMapper()
    private val observer = AudioTrackSelectionObserver("source", store, idMapper)

    /** What the engine does on a selection pass: select, and tell the core what it selected. */
    private fun selectTracks() {
        selection = selector.selectTracks(renderers, groups, MediaSource.MediaPeriodId(periodUid), timeline)
        observer.onTracksSelected(selection!!.selections, periodId)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Lists the id of every format in every selection of one type. An adaptive English selection
     * therefore lists both en-128 and en-64.
     */
    private fun selectedIds(trackType: Int) =
        selection!!.selections.filterNotNull().filter { it.trackGroup.type == trackType }.flatMap { s -> (0 until s.length()).map { s.getFormat(it).id } }

    @Before
    fun setUp() {
        val scopes = ScopeProvider.create()
        val emitter = source.eventEmitter
        emitter.setSource(source)
        emitter.on(SourceEvent::class) { events += it }
        // The selector calls this listener when its selections are invalidated, so every such
        // change reruns a selection pass.
        selector.init({ selectTracks() }, DefaultBandwidthMeter.Builder(RuntimeEnvironment.getApplication()).build())
        selector.setParametersModifier(SourceTrackParametersModifier(store, idMapper))
        // The processors are created only for their effects; nothing keeps a reference to them.
        AvailableAudioProcessor(scopes, store, emitter)
        AvailableSubtitleTrackProcessor(scopes, store, emitter)
        PreferredAudioProcessor(store, selector, scopes)
        ForcedSubtitleTrackProcessor("source", store, scopes)
        SelectedAudioProcessor(scopes, store, emitter)
        SelectedSubtitleProcessor(scopes, store, emitter, selector)
        // Feeds the period's groups once, filling the store's per-period qualities and tracks. The
        // first selection pass and an idle follow, so each test starts from settled events and
        // selections.
        TrackSelectionEmitter(
            "source", store, VideoQualityTranslator("source", sources, trackFilter),
            SubtitleTrackFactory(playerConfig, "source", sources, CaptionLabelGenerator()),
            AudioTrackQualityMapper("source", sources, SourceAudioQualityProvider("source", sources, trackFilter, deficiencies), deficiencies, idMapper),
            selector, engine,
        ).onTrackChanged(periodId, groups, timeline)
        selectTracks()
        idle()
    }

    private inline fun <reified E : Event> events() = events.filterIsInstance<E>()

    @Test
    fun availableTracksAndQualitiesReachTheStoreAndComeOutAsSourceEvents() {
        val state = store.sourceState
        assertEquals(listOf("360p", "720p"), state.availableVideoQualities.value[periodId]!!.map { it.id })
        val tracks = state.audioTrackQualities.value[periodId]!!
        // Audio tracks are keys ordered en then de, following the order of the groups.
        assertEquals(listOf("en", "de"), tracks.keys.map { it.language })
        assertEquals(listOf("en-128", "en-64"), tracks.entries.first().value.map { it.id })
        assertEquals(listOf(srt, vtt), state.subtitleTracks.value)
        // The forced track is kept per period, apart from the side-loaded list.
        assertEquals(listOf("forced-de"), state.subtitleTracksByPeriod.value[periodId]!!.map { it.id })

        assertEquals(listOf("en", "de"), events<SourceEvent.AudioTrackAdded>().map { it.track.language })
        assertEquals(listOf("en", "de"), events<SourceEvent.AudioTracksChanged>().single().newAudioTracks.map { it.language })
        assertEquals(listOf("en-128", "en-64"), events<SourceEvent.AudioQualityAdded>().map { it.audioQuality.id })
        // The forced track is not listed as an available subtitle.
        assertEquals(listOf(srt, vtt), events<SourceEvent.SubtitleTrackAdded>().map { it.subtitleTrack })
        assertEquals(listOf(srt, vtt), events<SourceEvent.SubtitleTracksChanged>().single().newSubtitleTracks)

        // The period loses its German audio and the side-loaded tracks.
        store.dispatch(com.bitmovin.player.core.state.SourceAction.SetAudioTrackQualities("source", periodId, tracks.filterKeys { it.language == "en" }))
        store.dispatch(com.bitmovin.player.core.state.SourceAction.SetSubtitleTracks("source", emptyList()))
        idle()
        assertEquals(listOf("de"), events<SourceEvent.AudioTrackRemoved>().map { it.track.language })
        assertEquals(listOf(srt, vtt), events<SourceEvent.SubtitleTrackRemoved>().map { it.subtitleTrack })
    }

    @Test
    fun selectingAudioAndSubtitleTracksByIdChangesTheEngineSelection() {
        val controller = TrackSelectionController("source", store)
        // The adaptive English selection covers both bitrates at first. No text is selected, and
        // the forced German track stays off while English audio plays.
        assertEquals(listOf("en-128", "en-64"), selectedIds(C.TRACK_TYPE_AUDIO))
        assertEquals(emptyList<String>(), selectedIds(C.TRACK_TYPE_TEXT))

        controller.setSubtitleTrack("vtt")
        idle()
        assertEquals(listOf("vtt"), selectedIds(C.TRACK_TYPE_TEXT))
        controller.setSubtitleTrack(null)
        idle()
        assertEquals(emptyList<String>(), selectedIds(C.TRACK_TYPE_TEXT))
        // One SubtitleTrackChanged per choice: "vtt", then none.
        assertEquals(listOf("vtt", null), events<SourceEvent.SubtitleTrackChanged>().map { it.newSubtitleTrack?.id })

        // The id of the German track is looked up in the store and passed to the controller.
        controller.setAudioTrack(store.sourceState.audioTrackQualities.value[periodId]!!.keys.single { it.language == "de" }.id)
        idle()
        assertEquals(listOf("de-128"), selectedIds(C.TRACK_TYPE_AUDIO))
        // The latest audio change went from English to German.
        assertEquals("en" to "de", events<SourceEvent.AudioTrackChanged>().last().let { it.oldAudioTrack?.language to it.newAudioTrack?.language })
    }

    @Test
    fun forcedSubtitleFollowsTheAudioLanguageUnlessAnotherSubtitleIsShown() {
        val controller = TrackSelectionController("source", store)
        val german = store.sourceState.audioTrackQualities.value[periodId]!!.keys.single { it.language == "de" }.id
        // Both choices are made before a single idle. The explicit "srt" choice is kept even
        // though the audio switches to German.
        controller.setSubtitleTrack("srt")
        controller.setAudioTrack(german)
        idle()
        assertEquals("srt", store.sourceState.selectedSubtitle.value?.id)

        // Once the choice is cleared, the forced German track takes over because German audio is
        // selected, and the selector picks it as well.
        controller.setSubtitleTrack(null)
        idle()
        assertEquals("forced-de", store.sourceState.selectedSubtitle.value?.id)
        assertEquals(listOf("forced-de"), selectedIds(C.TRACK_TYPE_TEXT))
    }

    @Test
    fun downloadAndPlaybackQualityChangesAreReported() {
        val monitor = DownloadQualityMonitor("source", store, source.eventEmitter)
        val mediaPeriodId = MediaSource.MediaPeriodId(periodUid)
        // Builds media load data of one track type with the given format, and zero for the
        // selection reason, the times and the other fields.
        val load = { type: Int, format: Format -> MediaLoadData(C.DATA_TYPE_MEDIA, type, format, 0, null, 0, 0) }
        monitor.onDownstreamFormatChanged(0, mediaPeriodId, load(C.TRACK_TYPE_VIDEO, video.getFormat(1)))
        monitor.onDownstreamFormatChanged(0, mediaPeriodId, load(C.TRACK_TYPE_AUDIO, english.getFormat(1)))
        idle()
        // There was no earlier video download quality, so old is null and new is 720p, the format
        // at index 1.
        assertEquals(null to "720p", events<SourceEvent.VideoDownloadQualityChanged>().single().let { it.oldVideoQuality to it.newVideoQuality?.id })
        assertEquals("en-64", events<SourceEvent.AudioDownloadQualityChanged>().single().newAudioQuality?.id)
        assertEquals("720p", store.sourceState.videoDownloadQuality.value?.id)

        val playerEvents = mutableListOf<PlayerEvent.VideoPlaybackQualityChanged>()
        val playerEmitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
        playerEmitter.on(PlayerEvent.VideoPlaybackQualityChanged::class) { playerEvents += it }
        store.dispatch(PlayerAction.SetActiveSource("source"))
        // The translator registers one analytics listener on the engine, which the proxy captures.
        // The test then fires onVideoInputFormatChanged on it directly.
        PlaybackQualityTranslator(ScopeProvider.create(), store, sources, playerEmitter, engine)
        idle()
        val eventTime = AnalyticsListener.EventTime(0, timeline, 0, null, 0, timeline, 0, null, 0, 0)
        analyticsListeners.single().onVideoInputFormatChanged(eventTime, video.getFormat(0), null)
        idle()
        assertEquals(null to "360p", playerEvents.single().let { it.oldVideoQuality to it.newVideoQuality?.id })
        // No deficiency warning was reported during the quality lookups.
        assertNull(warnings.firstOrNull())
    }

    @Test
    fun onlyTheCollectorsOfTheLatestConnectionStateRun() {
        val dispatched = mutableListOf<StoreAction>()
        // The processor's own dispatches are captured instead of reaching the store. Every other
        // SourceStore call is delegated to store.
        AutoPreferredAudioQualityProcessor("source", object : SourceStore by store {
            override fun dispatch(action: StoreAction) { dispatched += action }
        }, ScopeProvider.create())
        idle()
        // Each connection change is dispatched and drained before the next one.
        val connect = { state: ConnectionState -> store.dispatch(PlayerAction.SetConnectionState(state)); idle() }
        connect(ConnectionState.Connecting)
        connect(ConnectionState.Disconnected)
        store.dispatch(SourceAction.SelectAudioQuality("source", AudioQualityDefaults.AUTO))
        idle()
        // One dispatch, not two: collectors started under Connecting no longer run once
        // Disconnected has arrived.
        assertEquals(1, dispatched.size)

        // Once connected, changes of the local tracks and qualities are no longer followed.
        connect(ConnectionState.Connected)
        // Earlier events are cleared so that only events from after the connection count.
        events.clear()
        val tracks = store.sourceState.audioTrackQualities.value[periodId]!!
        // Selects en-64, the second quality of the first (English) track.
        store.dispatch(SourceAction.SelectAudioQuality("source", tracks.values.first()[1]))
        store.dispatch(SourceAction.SetSubtitleTracks("source", listOf(srt)))
        store.dispatch(SourceAction.SetAudioTrackQualities("source", periodId, tracks.filterKeys { it.language == "en" }))
        idle()
        assertEquals(1, dispatched.size)
        assertEquals(emptyList<Event>(), events<SourceEvent.AudioTracksChanged>() + events<SourceEvent.SubtitleTracksChanged>())
    }
}
