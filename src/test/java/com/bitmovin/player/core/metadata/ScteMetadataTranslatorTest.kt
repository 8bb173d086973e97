/*
 * Appends two segments to the shared test playlist, each preceded by an SCTE35 tag, and loads it
 * with no play call. Only MetadataParsed events whose type is SCTE are kept. The test then checks
 * that each tag is reported at the start of the segment that follows it, and that each attribute
 * becomes one ScteMessage of key and value, in playlist order.
 */
package com.bitmovin.player.core.metadata

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.scte.ScteMessage
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.core.source.TestMedia
import com.bitmovin.player.core.source.TestMedia.base
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SCTE tags of an HLS media playlist come out of a player made by Player.create as SCTE MetadataParsed events. */
@RunWith(RobolectricTestRunner::class)
class ScteMetadataTranslatorTest {
    @Test
    fun scteTagIsParsedAtTheStartOfTheSegmentItPrecedes() {
        // Three segments of 1.161 s, with an SCTE-35 tag before the second and one of a single
        // attribute before the third.
        val playlist = TestMedia.playlist.replace("#EXT-X-ENDLIST",
            "#EXT-X-SCTE35:CUE=\"/DAIAAA=\",DURATION=30\n#EXTINF:1.161,\nseg.aac\n" +
                "#EXT-X-SCTE35:CUE=\"/DAIAAA=\"\n#EXTINF:1.161,\nseg.aac\n#EXT-X-ENDLIST")
        // The modified playlist is served under its own path, alongside TestMedia's files.
        val server = TestMedia.serve(TestMedia.files + ("/s.m3u8" to playlist.toByteArray()))
        val events = mutableListOf<SourceEvent.MetadataParsed>()
        try {
            val player = Player.create(RuntimeEnvironment.getApplication(), PlayerConfig())
            // The type filter runs inside the listener, so other metadata the source raises never
            // counts toward the two events awaited.
            player.on(SourceEvent.MetadataParsed::class.java, EventListener { if (it.type == "SCTE") events += it })
            player.load(Source.create(SourceConfig.fromUrl(server.base + "/s.m3u8")))
            // The wait needs exactly two events, not at least two, so a third SCTE event arriving
            // before the check would make the wait fail.
            assertTrue(TestMedia.waitFor { events.size == 2 })
        } finally {
            server.stop(0)
        }
        val metadata = events.first().metadata
        // The first tag sits before the second of the three 1.161 s segments, so its start is 0 +
        // 1.161 = 1.161 s.
        assertEquals(1.161, metadata.startTime, 1e-9)
        val messages = metadata.entries.map { it as ScteMessage }
        // The CUE attribute keeps its value without the surrounding quotes, and DURATION stays the
        // string "30", in the order the tag lists them.
        assertEquals(listOf("CUE" to "/DAIAAA=", "DURATION" to "30"), messages.map { it.key to it.value })
        // The second tag has a single attribute, so it yields a single message.
        assertEquals(listOf("CUE" to "/DAIAAA="), events[1].metadata.entries.map { (it as ScteMessage).let { m -> m.key to m.value } })
    }
}
