/*
 * Loads an HLS source from the loopback server with autoplay and mute, and puts both parsed and
 * played metadata events into one list. It then checks that each kind arrived exactly once and
 * carried the same ID3 TXXX frame at time zero. The main looper is advanced by hand in a polling
 * loop, because Robolectric runs posted work only when the looper is idled.
 */
package com.bitmovin.player.core.metadata

import android.os.Looper
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.id3.TextInformationFrame
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.source.TestMedia
import com.bitmovin.player.core.source.TestMedia.base
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ID3 frames the engine's renderers decode come out of a player made by Player.create as its metadata events. */
@RunWith(RobolectricTestRunner::class)
class MetadataEventRelayTest {
    @Test
    fun id3FrameOfAnHlsAudioSegmentIsParsedAndPlayedAtItsTime() {
        // The server is stopped in the finally block, so a timeout or a failed load still frees
        // its port.
        val server = TestMedia.serve()
        TestMedia.addAacDecoder()
        val events = mutableListOf<Event>()
        try {
            val config = PlayerConfig(playbackConfig = PlaybackConfig(isAutoplayEnabled = true, isMuted = true))
            val player = Player.create(RuntimeEnvironment.getApplication(), config)
            player.on(PlayerEvent.Metadata::class.java, EventListener { events += it })
            player.on(SourceEvent.MetadataParsed::class.java, EventListener { events += it })
            player.load(Source.create(SourceConfig.fromUrl(server.base + "/i.m3u8")))
            // At most 20 s, however loaded the machine is.
            val end = System.nanoTime() + 20_000_000_000L
            // The loop stops as soon as the list holds two distinct event classes, or at the
            // deadline; two events of the same class do not end it.
            while (System.nanoTime() < end && events.map { it::class }.toSet().size < 2) {
                // idleFor advances the paused main looper by 50 ms of simulated time and runs the
                // work due by then; the short real sleep lets threads outside the looper, such as
                // the server's, make progress.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(5)
            }
        } finally {
            server.stop(0)
        }
        // single() fails the test if a kind is missing because the deadline passed, or if that
        // kind was raised more than once.
        val parsed = events.filterIsInstance<SourceEvent.MetadataParsed>().single()
        val played = events.filterIsInstance<PlayerEvent.Metadata>().single()
        // Each event's metadata is paired with its type, so the same three checks run over the
        // parsed event and the played event.
        for ((metadata, type) in listOf(parsed.metadata to parsed.type, played.metadata to played.type)) {
            assertEquals("ID3", type)
            // The segment's start: no PRIV timestamp gives the ID3 tag another time.
            assertEquals(0.0, metadata.startTime, 0.001)
            val frame = metadata.entries.single() as TextInformationFrame
            assertEquals(listOf("TXXX", "d", "hello"), listOf(frame.id, frame.description, frame.value))
        }
    }
}
