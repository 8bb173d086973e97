package com.bitmovin.player.core.source

import android.content.Context
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.bitmovin.android.exoplayer2.mediacodec.MediaCodecUtil
import com.sun.net.httpserver.HttpServer
import java.time.Duration
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Media for tests, made in code: 50 frames of AAC (1024 samples each at 44.1 kHz, about 1.161 s)
 * of 16 zero bytes, as ADTS, an HLS playlist, a DASH MPD and a SmoothStreaming manifest over
 * fragmented MP4; a loopback server for them; a pass-through AAC decoder; a validated internet connection.
 */
internal object TestMedia {
    val aac: ByteArray = ByteArrayOutputStream().apply {
        val length = 7 + 16
        repeat(50) {
            write(byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x50, (0x40 or (length shr 11)).toByte(),
                (length shr 3).toByte(), ((length and 7) shl 5 or 0x1F).toByte(), 0xFC.toByte()))
            write(ByteArray(16))
        }
    }.toByteArray()

    private fun ints(vararg values: Int) = ByteBuffer.allocate(4 * values.size).apply { values.forEach { putInt(it) } }.array()

    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val size = 8 + parts.sumOf { it.size }
        return ByteBuffer.allocate(size).putInt(size).put(type.toByteArray()).apply { parts.forEach { put(it) } }.array()
    }

    /** The fragment of all 50 frames: a moof whose track defaults give each sample's duration and size, and its mdat. */
    val fragment: ByteArray = run {
        fun moof(dataOffset: Int) = box("moof", box("traf", box("tfhd", ints(0x020018, 1, 1024, 16)), box("trun", ints(1, 50, dataOffset))))
        moof(0).size.let { moof(it + 8) } + box("mdat", ByteArray(50 * 16))
    }

    /** A moov of one AAC track at 44.1 kHz, with the esds of AudioSpecificConfig 0x1210 and a trex. */
    val init: ByteArray = box("moov", box("mvhd", ints(0, 0, 0, 44100), ByteArray(84)),
        box("trak", box("tkhd", ints(0, 0, 0, 1), ByteArray(68)),
            box("mdia", box("mdhd", ints(0, 0, 0, 44100, 0, 0)), box("hdlr", ints(0, 0), "soun".toByteArray(), ByteArray(13)),
                box("minf", box("stbl", box("stsd", ints(0, 1), box("mp4a", ints(0, 1, 0, 0, 0x00020010, 0, 44100 shl 16),
                    box("esds", ints(0), byteArrayOf(3, 22, 0, 1, 0, 4, 17, 0x40, 0x15, 0, 0, 0) + ints(0, 0) + byteArrayOf(5, 2, 0x12, 0x10)))),
                    box("stsz", ints(0, 0, 0)))))),
        box("mvex", box("trex", ints(0, 1, 1, 0, 0, 0))))

    /** A moov of one MPEG-4 video track of 64x48 at the same timescale, for the frames of [fragment]. */
    val videoInit: ByteArray = box("moov", box("mvhd", ints(0, 0, 0, 44100), ByteArray(84)),
        box("trak", box("tkhd", ints(0, 0, 0, 1), ByteArray(68)),
            box("mdia", box("mdhd", ints(0, 0, 0, 44100, 0, 0)), box("hdlr", ints(0, 0), "vide".toByteArray(), ByteArray(13)),
                box("minf", box("stbl", box("stsd", ints(0, 1), box("mp4v", ints(0, 1) + ByteArray(16) + ints(0x00400030) + ByteArray(50),
                    box("esds", ints(0), byteArrayOf(3, 22, 0, 1, 0, 4, 17, 0x20, 0x11, 0, 0, 0) + ints(0, 0) + byteArrayOf(5, 2, 0, 0)))),
                    box("stsz", ints(0, 0, 0)))))),
        box("mvex", box("trex", ints(0, 1, 1, 0, 0, 0))))

    /** A master playlist of one 64x48 video variant over [videoInit] and [fragment], whose audio is the rendition a.m3u8. */
    val videoMaster = "#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=YES,AUTOSELECT=YES,URI=\"a.m3u8\"\n" +
        "#EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=64x48,CODECS=\"mp4v.20.9,mp4a.40.2\",AUDIO=\"aud\"\nv.m3u8\n"

    val playlist = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:1.161,\nseg.aac\n#EXT-X-ENDLIST\n"

    val mpd = "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT1.161S\" minBufferTime=\"PT1S\">" +
        "<Period><AdaptationSet mimeType=\"audio/mp4\"><Representation id=\"a\" bandwidth=\"128000\" codecs=\"mp4a.40.2\" audioSamplingRate=\"44100\">" +
        "<SegmentTemplate initialization=\"init.mp4\" media=\"seg.m4s\" duration=\"2\"/></Representation></AdaptationSet></Period></MPD>"

    val ssManifest = "<SmoothStreamingMedia MajorVersion=\"2\" MinorVersion=\"0\" TimeScale=\"44100\" Duration=\"51200\">" +
        "<StreamIndex Type=\"audio\" Url=\"QualityLevels({bitrate})/Fragments(audio={start time})\" Chunks=\"1\" QualityLevels=\"1\">" +
        "<QualityLevel Index=\"0\" Bitrate=\"128000\" FourCC=\"AACL\" SamplingRate=\"44100\" Channels=\"2\" CodecPrivateData=\"1210\"/>" +
        "<c d=\"51200\"/></StreamIndex></SmoothStreamingMedia>"

    /** 1.5 s of 16-bit mono silence at 8 kHz as WAV, whose header tells the duration at once. */
    val wav: ByteArray = ByteBuffer.allocate(44 + 24000).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + 24000)
        .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
        .put("data".toByteArray()).putInt(24000).array()

    /** English is the audio of the variant itself (ExoPlayer gives it no language), Portuguese a rendition of its own. */
    val master = "#EXTM3U\n" +
        "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"English\",LANGUAGE=\"en\",DEFAULT=YES,AUTOSELECT=YES\n" +
        "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",NAME=\"Portugues\",LANGUAGE=\"pt\",URI=\"b.m3u8\"\n" +
        "#EXT-X-STREAM-INF:BANDWIDTH=64000,CODECS=\"mp4a.40.2\",AUDIO=\"aud\"\na.m3u8\n"

    /** An ID3v2.4 tag of one TXXX frame (description "d", value "hello"), which HLS reads at the start of a packed audio segment. */
    val id3: ByteArray = run {
        val body = byteArrayOf(3) + "d".toByteArray() + byteArrayOf(0) + "hello".toByteArray()
        "ID3".toByteArray() + byteArrayOf(4, 0, 0, 0, 0, 0, (10 + body.size).toByte()) +
            "TXXX".toByteArray() + byteArrayOf(0, 0, 0, body.size.toByte(), 0, 0) + body
    }

    /** The media above by path: a.aac, a.wav, m.m3u8 (with b.m3u8), a.srt, a.vtt, a.m3u8, a.mpd and a.ism/Manifest with what they name; i.m3u8 of id3.aac, the AAC after [id3]; vm.m3u8 of v.m3u8 (video) and a.m3u8. */
    val files = mapOf("/a.aac" to aac, "/a.wav" to wav, "/seg.aac" to aac, "/a.m3u8" to playlist.toByteArray(), "/b.m3u8" to playlist.toByteArray(),
        "/m.m3u8" to master.toByteArray(), "/a.srt" to "1\n00:00:00,300 --> 00:00:00,900\nOne\n".toByteArray(),
        "/a.vtt" to "WEBVTT\n\n00:00:00.100 --> 00:00:00.500\nDois\n".toByteArray(), "/a.mpd" to mpd.toByteArray(),
        "/init.mp4" to init, "/seg.m4s" to fragment, "/a.ism/Manifest" to ssManifest.toByteArray(),
        "/a.ism/QualityLevels(128000)/Fragments(audio=0)" to fragment,
        "/i.m3u8" to playlist.replace("seg.aac", "id3.aac").toByteArray(), "/id3.aac" to id3 + aac,
        "/vm.m3u8" to videoMaster.toByteArray(), "/v.mp4" to videoInit,
        "/v.m3u8" to playlist.replace("#EXTINF", "#EXT-X-MAP:URI=\"v.mp4\"\n#EXTINF").replace("seg.aac", "seg.m4s").toByteArray())

    /** Starts a server on 127.0.0.1 that serves [files] by path, adding each path to [served]; its base URL is `http://127.0.0.1:<port>`. */
    fun serve(files: Map<String, ByteArray> = this.files, served: MutableList<String>? = null): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                served?.add(exchange.requestURI.path)
                val body = files[exchange.requestURI.path]
                exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
                body?.let { exchange.responseBody.write(it) }
                exchange.close()
            }
            start()
        }

    val HttpServer.base get() = "http://127.0.0.1:${address.port}"

    /** Adds a pass-through AAC decoder: ExoPlayer needs one, and the machine has none. */
    fun addAacDecoder() {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mp4a-latm") }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.aac").setIsEncoder(false)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AACObjectLC })).build())
            .build())
        ShadowMediaCodec.addDecoder("test.aac", ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })
        // ExoPlayer keeps the decoders it found in a static cache: an earlier test may have found none.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /** Adds a pass-through MPEG-4 video decoder of up to 1920x1080. */
    fun addVideoDecoder() {
        val format = MediaFormat.createVideoFormat("video/mp4v-es", 1920, 1080)
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.mp4v").setIsEncoder(false)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                .setProfileLevels(arrayOf(CodecProfileLevel())).setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)).build())
            .build())
        ShadowMediaCodec.addDecoder("test.mp4v", ShadowMediaCodec.CodecConfig(1024, 1024) { input, output -> output.put(input) })
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /** Makes the active network a validated internet connection: Robolectric's is connected but not validated. */
    fun connect(context: Context) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    /** Runs the main looper, the other threads alongside in real time, until [condition] holds; false after about 10 s. */
    fun waitFor(condition: () -> Boolean): Boolean {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25))
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }
}
