package com.bitmovin.player.core.metadata

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.metadata.emsg.EventMessage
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

/** The events of a DASH MPD's EventStream come out of a player made by Player.create as EMSG MetadataParsed events, and as Metadata events when played. */
@RunWith(RobolectricTestRunner::class)
class DashEventMetadataTranslatorTest {
    @Test
    fun eventStreamEventsAreParsedAtPeriodStartPlusPresentationTime() {
        // A period starting at 10 s whose EventStream (in ms) has events at 0.5 s, lasting 0.2 s, and at 2.5 s.
        val mpd = TestMedia.mpd.replace("PT1.161S", "PT11.161S").replace("<Period>", "<Period start=\"PT10S\">" +
            "<EventStream schemeIdUri=\"urn:test\" value=\"v\" timescale=\"1000\">" +
            "<Event presentationTime=\"500\" duration=\"200\" id=\"1\">one</Event><Event presentationTime=\"2500\" id=\"2\">two</Event></EventStream>")
        val server = TestMedia.serve(TestMedia.files + ("/e.mpd" to mpd.toByteArray()))
        val events = mutableListOf<SourceEvent.MetadataParsed>()
        val played = mutableListOf<PlayerEvent.Metadata>()
        try {
            val player = Player.create(RuntimeEnvironment.getApplication(), PlayerConfig())
            player.on(SourceEvent.MetadataParsed::class.java, EventListener { events += it })
            player.on(PlayerEvent.Metadata::class.java, EventListener { played += it })
            player.load(Source.create(SourceConfig.fromUrl(server.base + "/e.mpd")))
            player.play()
            assertTrue(TestMedia.waitFor { events.size >= 2 && played.isNotEmpty() })
        } finally {
            server.stop(0)
        }
        // The translator's come at the period's start plus their times; the played stream's own, decoded, at theirs.
        val parsed = events.filter { it.metadata.startTime >= 10 }
        assertEquals(listOf("EMSG", "EMSG"), parsed.map { it.type })
        assertEquals(listOf(10.5, 12.5), parsed.map { it.metadata.startTime })
        val messages = parsed.map { it.metadata.entries.single() as EventMessage }
        assertEquals(listOf(1L to 200L, 2L to null), messages.map { it.id to it.durationMs })
        assertEquals(listOf("urn:test"), messages.map { it.schemeIdUri }.distinct())
        // The event within the period's 1.161 s is played as the player's metadata event.
        assertEquals(listOf(1L), played.map { (it.metadata.entries.single() as EventMessage).id })
    }
}
