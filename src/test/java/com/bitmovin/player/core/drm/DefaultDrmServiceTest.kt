/*
 * Checks that DefaultDrmService emits one DrmDataParsed source event for each Widevine key in the
 * current HLS media playlist, the first time that key's data appears, and none after dispose.
 * Timelines are built from playlist text whose keys carry data URIs. A Proxy PlayerEngine answers
 * getCurrentTimeline with the latest timeline. update stores that timeline, dispatches
 * TimelineChanged to the store and drains the main looper, so events arrive before the next step.
 */
package com.bitmovin.player.core.drm

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.source.SinglePeriodTimeline
import com.bitmovin.android.exoplayer2.source.hls.HlsManifest
import com.bitmovin.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.bitmovin.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.bitmovin.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SourceEventEmitter
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.state.PlaybackAction
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.PlaybackStateStore
import com.bitmovin.player.core.state.PlayerState
import com.bitmovin.player.core.state.PlayerStateStore
import com.bitmovin.player.core.state.StoreImpl
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultDrmServiceTest {
    /**
     * Builds an EXT-X-KEY line whose URI is a base64 data URI of data. Each event's drmData reads
     * back as the same text, so "a" in gives "a" out.
     */
    private fun key(format: String, data: String) = "#EXT-X-KEY:METHOD=SAMPLE-AES-CTR,KEYFORMAT=\"$format\"," +
        "URI=\"data:text/plain;base64,${Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP)}\"\n"

    /**
     * KEYFORMAT value of the keys that should produce events; keys with any other format produce
     * none.
     */
    private val widevine = "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"

    /** An HLS window of the source "source" whose media playlist has [segments], each line a key or a segment. */
    private fun timeline(vararg segments: String): Timeline {
        // The playlist has a target duration of 2 and ends with ENDLIST.
        val text = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n" + segments.joinToString("") + "#EXT-X-ENDLIST\n"
        val playlist = HlsPlaylistParser().parse(Uri.parse("http://127.0.0.1/a.m3u8"), text.byteInputStream()) as HlsMediaPlaylist
        // Wraps the playlist in an HLS manifest inside a single-period timeline whose first
        // argument is 2_000_000 µs. The media item tag "source" equals the source id given to the
        // service and the emitter.
        return SinglePeriodTimeline(2_000_000, true, false, false, HlsManifest(HlsMultivariantPlaylist.createSingleVariantMultivariantPlaylist("a.m3u8"), playlist),
            MediaItem.Builder().setUri("http://127.0.0.1/a.m3u8").setTag("source").build())
    }

    @Test
    fun eachNewWidevineInitDataOfTheHlsPlaylistIsEmittedOnce() {
        val segment = "#EXTINF:1,\nseg.ts\n"
        var current = timeline()
        // Every engine method other than getCurrentTimeline returns null. The lambda captures
        // current as a var, so each update changes what the proxy returns.
        val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerEngine::class.java)) { _, method, _ ->
            if (method.name == "getCurrentTimeline") current else null
        } as PlayerEngine
        val emitter = SourceEventEmitter(Handler(Looper.getMainLooper()))
        // The emitter is given a source whose id, "source", matches the service's source id.
        emitter.setSource(object : InternalSource {
            override val isActive = false
            override val id = "source"
            override val config = SourceConfig("http://127.0.0.1/a.m3u8", SourceType.Hls)
            override val eventEmitter = emitter
        })
        val parsed = mutableListOf<String>()
        // Collects the text of each parsed DRM data in emission order.
        emitter.add(SourceEvent.DrmDataParsed::class) { parsed += String(it.drmData.data) }
        val store = PlaybackStateStore(PlayerStateStore(StoreImpl(), PlayerState()), PlaybackState())
        val service = DefaultDrmService("source", ScopeProvider.create(), store, emitter, engine)
        fun update(timeline: Timeline) {
            current = timeline
            store.dispatch(PlaybackAction.TimelineChanged(timeline))
            shadowOf(Looper.getMainLooper()).idle()
        }

        // First playlist: Widevine "a" plus a PlayReady key; only "a" is emitted.
        update(timeline(key(widevine, "a"), key("com.microsoft.playready", "p"), segment, segment))
        // Second playlist: "a" was already emitted and is skipped, while the new "b" is emitted.
        update(timeline(key(widevine, "a"), segment, key(widevine, "b"), segment))
        service.dispose()
        // After dispose, the new Widevine "c" is not emitted, so the list is exactly "a","b".
        update(timeline(key(widevine, "c"), segment))

        assertEquals(listOf("a", "b"), parsed)
    }
}
