/*
 * Picks the extractor for each HLS media chunk, either with the superclass logic or, when sniffing
 * is on, by testing candidate extractors against the chunk's first bytes in order of likelihood.
 * createExtractor is the entry point and calls sniffExtractor or the superclass. If the result
 * wraps a FragmentedMp4Extractor, it swaps in a copy with the configured flags ORed in and keeps
 * the result's format and timestamp adjuster.
 */
package com.bitmovin.player.core.hls

import android.net.Uri
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.analytics.PlayerId
import com.bitmovin.android.exoplayer2.source.hls.BundledHlsMediaChunkExtractor
import com.bitmovin.android.exoplayer2.source.hls.DefaultHlsExtractorFactory
import com.bitmovin.android.exoplayer2.extractor.Extractor
import com.bitmovin.android.exoplayer2.extractor.ExtractorInput
import com.bitmovin.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor
import com.bitmovin.android.exoplayer2.util.Assertions
import com.bitmovin.android.exoplayer2.util.FileTypes
import com.bitmovin.android.exoplayer2.util.TimestampAdjuster

/**
 * With useSniffing set, the extractor is chosen by probing the input instead of by the default
 * logic. Either way, FragmentedMp4Extractor results get flags applied.
 */
internal class CustomHlsExtractorFactory(
    private val flags: Int,
    private val useSniffing: Boolean,
) : DefaultHlsExtractorFactory() {

    /**
     * Tests candidate file types in order and returns the first extractor whose sniff accepts the
     * input. If none accepts it, it returns the extractor built for the fallback type. Each
     * candidate is a new extractor from createExtractorByFileType, and checkNotNull throws if that
     * call returns null.
     */
    fun sniffExtractor(
        uri: Uri,
        format: Format,
        muxedCaptionFormats: List<Format>?,
        timestampAdjuster: TimestampAdjuster,
        responseHeaders: Map<String, List<String>>,
        extractorInput: ExtractorInput,
    ): BundledHlsMediaChunkExtractor {
        val formatGuessFileType = FileTypes.inferFileTypeFromMimeType(format.sampleMimeType)
        val headersGuessFileType = FileTypes.inferFileTypeFromResponseHeaders(responseHeaders)
        val uriGuessFileType = FileTypes.inferFileTypeFromUri(uri)

        // The try order is the format guess, then the header guess, then the URI guess, then
        // DEFAULT_EXTRACTOR_ORDER, with each type added once. For example, TS from both the format
        // and the URI guess is added once, at the front.
        val extractorFactoryCallOrder = mutableListOf<Int>()
        addFileTypeIfNotPresent(extractorFactoryCallOrder, formatGuessFileType)
        addFileTypeIfNotPresent(extractorFactoryCallOrder, headersGuessFileType)
        addFileTypeIfNotPresent(extractorFactoryCallOrder, uriGuessFileType)
        for (fileType in DEFAULT_EXTRACTOR_ORDER) {
            addFileTypeIfNotPresent(extractorFactoryCallOrder, fileType)
        }

        var fallBackExtractor: Extractor? = null

        // Fallback file type: first supported guess from format, URI, then headers, else TS
        val fallbackFileType = when {
            formatGuessFileType in DEFAULT_EXTRACTOR_ORDER -> formatGuessFileType
            uriGuessFileType in DEFAULT_EXTRACTOR_ORDER -> uriGuessFileType
            headersGuessFileType in DEFAULT_EXTRACTOR_ORDER -> headersGuessFileType
            else -> FileTypes.TS
        }

        // Sniffing peeks the input, so the peek position is reset first and the first candidate
        // reads the chunk from its start.
        extractorInput.resetPeekPosition()
        for (fileType in extractorFactoryCallOrder) {
            val extractor: Extractor =
                Assertions.checkNotNull(createExtractorByFileType(fileType, format, muxedCaptionFormats, timestampAdjuster))
            val matchedSniffer = sniffQuietly(extractor, extractorInput)
            if (matchedSniffer) {
                return BundledHlsMediaChunkExtractor(extractor, format, timestampAdjuster)
            }

            // The loop keeps the extractor built for the fallback type as it passes. If nothing
            // matched and no such extractor was built, checkNotNull below throws.
            if (fileType == fallbackFileType) {
                fallBackExtractor = extractor
            }
        }
        return BundledHlsMediaChunkExtractor(
            Assertions.checkNotNull(fallBackExtractor),
            format,
            timestampAdjuster,
        )
    }

    override fun createExtractor(
        uri: Uri,
        format: Format,
        muxedCaptionFormats: List<Format>?,
        timestampAdjuster: TimestampAdjuster,
        responseHeaders: Map<String, List<String>>,
        sniffingExtractorInput: ExtractorInput,
        playerId: PlayerId,
    ): BundledHlsMediaChunkExtractor {
        val extractorResult = if (useSniffing) {
            sniffExtractor(uri, format, muxedCaptionFormats, timestampAdjuster, responseHeaders, sniffingExtractorInput)
        } else {
            super.createExtractor(
                uri,
                format,
                muxedCaptionFormats,
                timestampAdjuster,
                responseHeaders,
                sniffingExtractorInput,
                playerId,
            )
        }
        val extractor = extractorResult.extractor

        // The flags are combined with a bitwise OR, so an extractor built with 0b0010 and
        // configured flags 0b1000 becomes one with 0b1010. Other extractor types are returned as
        // chosen.
        return if (extractor is FragmentedMp4Extractor) {
            BundledHlsMediaChunkExtractor(withFlags(extractor, flags), extractorResult.multivariantPlaylistFormat, extractorResult.timestampAdjuster)
        } else {
            extractorResult
        }
    }

    /**
     * Forwards to addFileTypeIfValidAndNotPresent with the two arguments in the other order.
     */
    private fun addFileTypeIfNotPresent(
        extractorFactoryCallOrder: MutableList<Int>,
        fileType: Int,
    ) {
        addFileTypeIfValidAndNotPresent(fileType, extractorFactoryCallOrder)
    }
}

/**
 * A FragmentedMp4Extractor's flags are fixed when it is made, so this makes one like [extractor]
 * with [flags] added to its own.
 */
private fun withFlags(extractor: FragmentedMp4Extractor, flags: Int): Extractor = FragmentedMp4Extractor(
    extractor.flags or flags,
    extractor.timestampAdjuster,
    extractor.sideloadedTrack,
    extractor.closedCaptionFormats,
    extractor.additionalEmsgTrackOutput,
)
