/*
 * Serves a WebVTT sprite track, a DASH manifest with an image adaptation set, and one tile from a
 * loopback HttpServer, and loads them through DefaultThumbnailLoader. The WebVTT test parses the
 * track with ThumbnailParser and round-trips it through writeVtt. It then checks track choice with
 * findTrack and time lookup with findThumbnail, and also covers a missing file and a file URI. The
 * DASH test parses the manifest with DashManifestParser and asks DashThumbnailResolver for the
 * tile covering a time, checking the cell's position and time range and the failure outside the
 * period.
 */
package com.bitmovin.player.core.thumbnail3

import android.net.Uri
import com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.media.thumbnail.Thumbnail
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.factory2.GridPoint
import com.bitmovin.player.core.thumbnail.ThumbnailParser
import com.bitmovin.player.core.thumbnail.writeVtt
import com.bitmovin.player.core.thumbnail2.DefaultThumbnailLoader
import com.bitmovin.player.core.thumbnail2.ThumbnailLoadResult
import com.bitmovin.player.core.thumbnail2.ThumbnailTrack
import com.bitmovin.player.core.thumbnail2.TileThumbnailFactory
import com.bitmovin.player.core.thumbnail2.findTrack
import com.bitmovin.player.core.thumbnail2.findThumbnail
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A source's thumbnails from a WebVTT sprite track and from a DASH image adaptation set, both served
 * on loopback and loaded through the core's loader, parser, resolver and tile factory.
 */
@RunWith(RobolectricTestRunner::class)
class ThumbnailsTest {
    /**
     * Request paths mapped to response bodies; any other path gets a 404. The second cue has an
     * identifier line ("tile-2") before its timing line. The tile body is plain text because only
     * its bytes are compared.
     */
    private val files = mapOf(
        "/vtt/track.vtt" to """
            WEBVTT

            00:00.000 --> 00:05.000
            sprite.jpg#xywh=0,0,160,90

            tile-2
            00:05.000 --> 00:10.000
            sprite.jpg#xywh=160,0,160,90
        """.trimIndent(),
        "/dash/manifest.mpd" to """
            <?xml version="1.0"?>
            <MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" mediaPresentationDuration="PT20S" minBufferTime="PT2S">
              <Period start="PT0S">
                <AdaptationSet contentType="image" mimeType="image/jpeg">
                  <SegmentTemplate media="${'$'}RepresentationID${'$'}/tile_${'$'}Number${'$'}.jpg" duration="10" startNumber="1"/>
                  <Representation id="big" bandwidth="1000" width="1024" height="576">
                    <EssentialProperty schemeIdUri="http://dashif.org/thumbnail_tile" value="4x4"/>
                  </Representation>
                  <Representation id="small" bandwidth="500" width="320" height="180">
                    <EssentialProperty schemeIdUri="http://dashif.org/thumbnail_tile" value="2x2"/>
                  </Representation>
                </AdaptationSet>
              </Period>
            </MPD>
        """.trimIndent(),
        "/dash/small/tile_2.jpg" to "JPEG",
    )
    private lateinit var server: HttpServer
    private lateinit var base: String
    private val loader = DefaultThumbnailLoader(RuntimeEnvironment.getApplication().assets, ScopeProvider.create())

    @Before
    fun serve() {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val body = files[exchange.requestURI.path]?.toByteArray()
                // A length of -1 sends headers without a body, which is used for the 404. A known
                // length is sent for a 200.
                exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                body?.let { exchange.responseBody.write(it) }
                exchange.close()
            }
            start()
        }
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stop() = server.stop(0)

    /**
     * load is a suspending call, so each use blocks until it completes.
     */
    private fun load(url: String) = runBlocking { loader.load(url) }

    @Test
    fun webVttSpriteTrackGivesTheTileCoveringATime() {
        val url = "$base/vtt/track.vtt"
        val data = (load(url) as ThumbnailLoadResult.Success).data
        val thumbnails = ThumbnailParser().parse(Uri.parse(url), data.inputStream())
        val sprite = Uri.parse("$base/vtt/sprite.jpg")
        // The sprite resolves against the track URL, giving /vtt/sprite.jpg. The xywh fragment
        // gives x, y, width and height, and the cue's raw text is kept as the last field.
        val first = Thumbnail(0.0, 5.0, 0, 0, 160, 90, sprite, "sprite.jpg#xywh=0,0,160,90")
        val second = Thumbnail(5.0, 10.0, 160, 0, 160, 90, sprite, "sprite.jpg#xywh=160,0,160,90")
        assertEquals(listOf(first, second), thumbnails)
        // Writing the parsed thumbnails back to WebVTT and parsing the result again must give
        // equal thumbnails.
        val written = ByteArrayOutputStream().also { writeVtt(it, thumbnails) }.toByteArray()
        assertEquals(thumbnails, ThumbnailParser().parse(Uri.parse(url), written.inputStream()))

        // The image track whose tile size is closest wins; with none, the last track is taken.
        val small = ThumbnailTrack.Images(GridPoint(160, 90), thumbnails)
        val big = ThumbnailTrack.Images(GridPoint(320, 180), emptyList())
        // Tile sizes are 160×90 and 320×180 against 150×80. The smaller one is closer, so it wins
        // even though it is listed second.
        assertSame(small, listOf(big, small) findTrack GridPoint(150, 80))
        val vtt = ThumbnailTrack.WebVtt(thumbnails)
        assertSame(vtt, listOf(vtt) findTrack GridPoint(150, 80))

        assertEquals(second, vtt findThumbnail 7.0)
        assertEquals(first, vtt findThumbnail 5.0) // a shared bound gives the earlier thumbnail
        // 10.5 s is past the last cue's 10 s end, so no thumbnail is found.
        assertNull(vtt findThumbnail 10.5)

        // A 404 comes back as a Failure carrying ThumbnailLoadingFailed rather than as an
        // exception.
        val failure = load("$base/vtt/missing.vtt") as ThumbnailLoadResult.Failure
        assertEquals(SourceWarningCode.ThumbnailLoadingFailed, failure.warning.code)
        // The loader also reads file URIs: the temporary file holds the served bytes, which must
        // come back unchanged.
        val file = File.createTempFile("track", ".vtt").apply { writeBytes(data); deleteOnExit() }
        assertArrayEquals(data, (load(Uri.fromFile(file).toString()) as ThumbnailLoadResult.Success).data)
    }

    @Test
    fun dashImageAdaptationSetGivesTheTileCoveringATime() {
        val url = "$base/dash/manifest.mpd"
        val data = (load(url) as ThumbnailLoadResult.Success).data
        val manifest = DashManifestParser().parse(Uri.parse(url), data.inputStream())
        val resolver = DashThumbnailResolver(TileThumbnailFactory())

        // 320x180 in 2x2 tiles gives 160x90 cells, closest to 150x80; segment 2 covers 10-20 s in
        // four 2.5 s tiles, so 13 s is the second tile of the top row.
        val result = resolver.resolveAdaptationThumbnail(13.0, GridPoint(150, 80), manifest, 0) { it.first().url }
        // $RepresentationID$ becomes "small", and $Number$ becomes 2 for the second 10 s segment
        // counted from startNumber 1.
        val tileUrl = "$base/dash/small/tile_2.jpg"
        assertEquals(
            ThumbnailResult.Success(Thumbnail(12.5, 15.0, 160, 0, 160, 90, Uri.parse(tileUrl), tileUrl)),
            result,
        )
        assertArrayEquals("JPEG".toByteArray(), (load(tileUrl) as ThumbnailLoadResult.Success).data)

        // 25 s is past the 20 s presentation, so the resolver returns a Failure with this message.
        assertEquals(
            "Unable to retrieve DASH image adaptation thumbnail: Requested time 25.0 is not within a period.",
            (resolver.resolveAdaptationThumbnail(25.0, GridPoint(150, 80), manifest, 0) { it.first().url }
                as ThumbnailResult.Failure).message,
        )
    }
}
