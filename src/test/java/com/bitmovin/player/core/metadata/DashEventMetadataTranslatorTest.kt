package com.bitmovin.player.core.metadata

import com.bitmovin.player.api.Player
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.EventListener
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

/** The events of a DASH MPD's EventStream come out of a player made by Player.create as EMSG MetadataParsed events. */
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
        try {
            val player = Player.create(RuntimeEnvironment.getApplication(), PlayerConfig())
            player.on(SourceEvent.MetadataParsed::class.java, EventListener { events += it })
            player.load(Source.create(SourceConfig.fromUrl(server.base + "/e.mpd")))
            assertTrue(TestMedia.waitFor { events.size >= 2 })
        } finally {
            server.stop(0)
        }
        assertEquals(listOf("EMSG", "EMSG"), events.map { it.type })
        assertEquals(listOf(10.5, 12.5), events.map { it.metadata.startTime })
        val messages = events.map { it.metadata.entries.single() as EventMessage }
        assertEquals(listOf(1L to 200L, 2L to null), messages.map { it.id to it.durationMs })
        assertEquals(listOf("urn:test"), messages.map { it.schemeIdUri }.distinct())
    }
}
