/*
 * Feeds decoded subtitles to SubtitleCueHandler the way a text renderer would. For each sample
 * time, the playback time is set in the store first, and then the cues active at that time go to
 * the Player.Listener that the handler registered on a proxy engine. The emitted CueEnter and
 * CueExit events are recorded as strings and compared in order. The expected lists show that the
 * entry time comes from the store's playback time when a cue first shows up: the TTML cue that
 * begins at 1 s enters at 1.5, the first sample time at which it is active.
 */
package com.bitmovin.player.core.subtitle2

import android.os.Handler
import android.os.Looper
import com.bitmovin.android.exoplayer2.Player
import com.bitmovin.android.exoplayer2.text.CueGroup
import com.bitmovin.android.exoplayer2.text.Subtitle
import com.bitmovin.android.exoplayer2.text.SubtitleDecoder
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.state.PlaybackAction
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.state.PlaybackStateStore
import com.bitmovin.player.core.state.PlayerState
import com.bitmovin.player.core.state.PlayerStateStore
import com.bitmovin.player.core.state.StoreImpl
import com.bitmovin.player.core.subtitle.SubripDecoder
import com.bitmovin.player.core.ttml.TtmlDecoder
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Cues decoded by the core's SubRip and TTML decoders, given to the engine's cue output at the
 * playback times a text renderer would give them, come out as cue events at those times.
 */
@RunWith(RobolectricTestRunner::class)
class SubtitleCueHandlerTest {
    /**
     * Shared by the play call of one test, which also appends to heard.
     */
    private val store = PlaybackStateStore(PlayerStateStore(StoreImpl(), PlayerState()), PlaybackState())
    private val heard = mutableListOf<String>()
    private var listener: Player.Listener? = null
    /**
     * The handler registers its Player.Listener on the engine. The proxy keeps that listener so
     * play can call onCues directly, and every call returns null.
     */
    private val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerEngine::class.java)) { _, method, args ->
        if (method.name == "addListener") listener = args[0] as Player.Listener
        null
    } as PlayerEngine

    /** Decodes as a text renderer does: one input buffer in, the subtitle out of the decoder's thread. */
    private fun SubtitleDecoder.decodeAll(data: ByteArray): Subtitle {
        // A freshly created decoder is expected to have a free input buffer, so the !! fails the
        // test otherwise.
        val input = dequeueInputBuffer()!!
        input.ensureSpaceForWrite(data.size)
        input.data!!.put(data)
        // flip makes the bytes just written readable from position 0.
        input.flip()
        queueInputBuffer(input)
        // Decoding happens on the decoder's own thread, so output is polled for up to 500 rounds
        // of 10 ms, about 5 s, before failing.
        repeat(500) {
            dequeueOutputBuffer()?.let { return it }
            Thread.sleep(10)
        }
        error("no subtitle decoded")
    }

    private fun play(subtitle: Subtitle, vararg timesUs: Long): List<String> {
        val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
        emitter.on(PlayerEvent.CueEnter::class) { heard += "enter ${it.cue.start} ${it.cue.text} ${it.cue.html}" }
        emitter.on(PlayerEvent.CueExit::class) { heard += "exit ${it.cue.text}" }
        SubtitleCueHandler(store, emitter, engine)
        for (timeUs in timesUs) {
            // The time is set before onCues so the handler sees the time these cues belong to.
            // Microseconds become seconds, for example 1_500_000 becomes 1.5.
            store.dispatch(PlaybackAction.SetTime(timeUs / 1_000_000.0))
            listener!!.onCues(CueGroup(subtitle.getCues(timeUs), timeUs))
        }
        // The emitter posts to the main looper, so the events are delivered by this single idle
        // after all samples.
        shadowOf(Looper.getMainLooper()).idle()
        return heard
    }

    @Test
    fun subripCuesEnterAndExitAtTheirTimes() {
        // In the expected events, text has the <b> tag removed, and html also escapes á and & as
        // entities. At 2 s the active set changes, so the old cue exits and both current cues
        // enter, including the one that stays. At 4 s both exit, in the order of the last group.
        val srt = "1\n00:00:01,000 --> 00:00:03,000\nOlá <b>a</b> & b\n\n2\n00:00:02,000 --> 00:00:04,000\nZwei\n".toByteArray()
        val events = play(SubripDecoder().decodeAll(srt), 500_000, 1_000_000, 2_000_000, 4_000_000)
        assertEquals(
            listOf(
                "enter 1.0 Olá a & b Ol&#225; a &amp; b",
                "exit Olá a & b",
                "enter 2.0 Zwei Zwei",
                "enter 2.0 Olá a & b Ol&#225; a &amp; b",
                "exit Zwei",
                "exit Olá a & b",
            ),
            events,
        )
    }

    @Test
    fun ttmlCuesEnterAndExitAtTheirTimes() {
        val ttml = ("<tt xmlns=\"http://www.w3.org/ns/ttml\"><body><div>" +
            "<p begin=\"1s\" end=\"2s\">One</p><p begin=\"3s\" end=\"4s\">Two</p></div></body></tt>").toByteArray()
        val events = play(TtmlDecoder { false }.decodeAll(ttml), 1_500_000, 2_500_000, 3_000_000)
        assertEquals(listOf("enter 1.5 One One", "exit One", "enter 3.0 Two Two"), events)
    }
}
