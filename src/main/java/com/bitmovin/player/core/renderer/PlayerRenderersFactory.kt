/*
 * Overrides the audio sink, video, text and metadata builders that DefaultRenderersFactory calls
 * while it fills one shared renderer list. The renderers keep the constructor's callbacks.
 * onFrameRendered runs after each processed output buffer. Each TTML decoder gets
 * shouldApplyTtmlRegionWorkaround. onMetadataDecoded receives each decoded metadata, its position
 * and the index its renderer holds in the list. Every other renderer and format keeps the
 * defaults.
 */
package com.bitmovin.player.core.renderer

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.bitmovin.android.exoplayer2.DefaultRenderersFactory
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.Renderer
import com.bitmovin.android.exoplayer2.audio.AudioCapabilities
import com.bitmovin.android.exoplayer2.audio.AudioSink
import com.bitmovin.android.exoplayer2.audio.DefaultAudioSink
import com.bitmovin.android.exoplayer2.mediacodec.MediaCodecSelector
import com.bitmovin.android.exoplayer2.metadata.Metadata
import com.bitmovin.android.exoplayer2.metadata.MetadataDecoderFactory
import com.bitmovin.android.exoplayer2.metadata.MetadataOutput
import com.bitmovin.android.exoplayer2.metadata.MetadataRenderer
import com.bitmovin.android.exoplayer2.text.SubtitleDecoder
import com.bitmovin.android.exoplayer2.text.SubtitleDecoderFactory
import com.bitmovin.android.exoplayer2.text.TextOutput
import com.bitmovin.android.exoplayer2.text.TextRenderer
import com.bitmovin.android.exoplayer2.util.MimeTypes
import com.bitmovin.android.exoplayer2.video.MediaCodecVideoRenderer
import com.bitmovin.android.exoplayer2.video.VideoRendererEventListener
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.core.metadata2.CallbackMetadataDecoderFactory
import com.bitmovin.player.core.subtitle.SubripDecoder
import com.bitmovin.player.core.ttml.TtmlDecoder

/**
 * The player's renderers: ExoPlayer's defaults, with decoded metadata reported together with its
 * renderer's index, each processed video frame reported, TTML decoded with the region workaround
 * switch, and the output-surface workaround forced on the listed devices.
 */
class PlayerRenderersFactory(
    context: Context,
    private val onMetadataDecoded: (Metadata, Double, Int) -> Unit,
    private val onFrameRendered: () -> Unit,
    private val shouldApplyTtmlRegionWorkaround: () -> Boolean,
    private val devicesThatRequireSurfaceWorkaround: List<DeviceDescription>,
) : DefaultRenderersFactory(context) {

    // The core selects tracks on the app thread with these renderers while ExoPlayer does on its
    // own, so the sink takes the device's audio capabilities once, here, and binds no receiver to
    // whichever thread asks first.
    override fun buildAudioSink(context: Context, enableFloatOutput: Boolean, enableAudioTrackPlaybackParams: Boolean, enableOffload: Boolean): AudioSink =
        DefaultAudioSink.Builder().setAudioCapabilities(AudioCapabilities.getCapabilities(context)).setEnableFloatOutput(enableFloatOutput)
            .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams).build()

    /**
     * This adds exactly one MediaCodec video renderer and no extension renderers, whatever
     * extensionRendererMode says.
     */
    override fun buildVideoRenderers(
        context: Context,
        extensionRendererMode: Int,
        mediaCodecSelector: MediaCodecSelector,
        enableDecoderFallback: Boolean,
        eventHandler: Handler,
        eventListener: VideoRendererEventListener,
        allowedVideoJoiningTimeMs: Long,
        out: ArrayList<Renderer>,
    ) {
        // It reuses the base factory's codecAdapterFactory and
        // MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY, so codec adapter settings made on the factory
        // still apply.
        out.add(object : MediaCodecVideoRenderer(
            context, codecAdapterFactory, mediaCodecSelector, allowedVideoJoiningTimeMs, enableDecoderFallback,
            eventHandler, eventListener, MAX_DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
        ) {
            override fun onProcessedOutputBuffer(presentationTimeUs: Long) {
                // The superclass runs first, so the callback fires only after the renderer has
                // finished its own handling of the buffer, once per processed buffer.
                super.onProcessedOutputBuffer(presentationTimeUs)
                onFrameRendered()
            }

            // Any listed entry that matches both manufacturer and model forces the workaround for
            // every codec name. Otherwise the default per-codec answer stands, so an entry with
            // the right manufacturer but another model does not match.
            override fun codecNeedsSetOutputSurfaceWorkaround(name: String): Boolean =
                devicesThatRequireSurfaceWorkaround.any { it.manufacturer == Build.MANUFACTURER && it.model == Build.MODEL } ||
                    super.codecNeedsSetOutputSurfaceWorkaround(name)
        })
    }

    /**
     * Replaces the default text renderer with a single one whose decoder factory picks TTML and
     * SubRip decoders from this codebase.
     */
    override fun buildTextRenderers(context: Context, output: TextOutput, outputLooper: Looper, extensionRendererMode: Int, out: ArrayList<Renderer>) {
        out.add(TextRenderer(output, outputLooper, object : SubtitleDecoderFactory {
            // Format support comes from the default factory, so only decoder creation below
            // differs from it.
            override fun supportsFormat(format: Format): Boolean = SubtitleDecoderFactory.DEFAULT.supportsFormat(format)

            override fun createDecoder(format: Format): SubtitleDecoder =
                if (format.sampleMimeType == MimeTypes.APPLICATION_TTML) {
                    // The lambda is passed rather than its value, so no snapshot of the switch is
                    // taken when the decoder is built.
                    TtmlDecoder(shouldApplyTtmlRegionWorkaround)
                } else if (format.sampleMimeType == MimeTypes.APPLICATION_SUBRIP) {
                    SubripDecoder()
                } else {
                    // Every other subtitle format gets ExoPlayer's default decoder.
                    SubtitleDecoderFactory.DEFAULT.createDecoder(format)
                }
        }))
    }

    override fun buildMetadataRenderers(context: Context, output: MetadataOutput, outputLooper: Looper, extensionRendererMode: Int, out: ArrayList<Renderer>) {
        // The renderer's index in the player is the number of renderers built before it.
        val rendererIndex = out.size
        // rendererIndex is captured separately for each renderer built. For example, with a video,
        // an audio and a text renderer already in out, it is 3.
        out.add(MetadataRenderer(output, outputLooper, CallbackMetadataDecoderFactory(MetadataDecoderFactory.DEFAULT) { metadata, position ->
            onMetadataDecoded(metadata, position, rendererIndex)
        }))
    }
}
