package com.bitmovin.player.core.hls

import android.net.Uri
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.analytics.PlayerId
import com.bitmovin.android.exoplayer2.source.hls.BundledHlsMediaChunkExtractor
import com.bitmovin.android.exoplayer2.source.hls.DefaultHlsExtractorFactory
import g3.k_2
import g3.l_2
import o3.g_2
import p4.a_2
import p4.o_2
import p4.u0_2

/**
 * With useSniffing set, the extractor is chosen by probing the input instead of by the default
 * logic. Either way, g_2 results get flags applied.
 */
internal class CustomHlsExtractorFactory(
    private val flags: Int,
    private val useSniffing: Boolean,
) : DefaultHlsExtractorFactory() {

    fun sniffExtractor(
        uri: Uri,
        format: Format,
        muxedCaptionFormats: List<Format?>?,
        timestampAdjuster: u0_2,
        responseHeaders: Map<String, List<String?>?>,
        extractorInput: l_2,
    ): BundledHlsMediaChunkExtractor {
        val formatGuessFileType = o_2.a(format.s)
        val headersGuessFileType = o_2.b(responseHeaders)
        val uriGuessFileType = o_2.c(uri)

        // Try order: format guess, header guess, URI guess, then the default order. Each file type
        // appears only once, so a guessed type is not probed again later.
        val extractorFactoryCallOrder = mutableListOf<Int>()
        addFileTypeIfNotPresent(extractorFactoryCallOrder, formatGuessFileType)
        addFileTypeIfNotPresent(extractorFactoryCallOrder, headersGuessFileType)
        addFileTypeIfNotPresent(extractorFactoryCallOrder, uriGuessFileType)
        for (fileType in DEFAULT_EXTRACTOR_ORDER) {
            addFileTypeIfNotPresent(extractorFactoryCallOrder, fileType)
        }

        var fallBackExtractor: k_2? = null

        // Fallback file type: first known guess from format, URI, then headers, else 11
        val escapedMimeTypeFileType = when {
            formatGuessFileType != -1 -> formatGuessFileType
            uriGuessFileType != -1 -> uriGuessFileType
            headersGuessFileType != -1 -> headersGuessFileType
            else -> 11
        }

        extractorInput.g()
        for (fileType in extractorFactoryCallOrder) {
            val extractor: k_2 =
                a_2.e(createExtractorByFileType(fileType, format, muxedCaptionFormats, timestampAdjuster))
            val matchedSniffer = sniffQuietly(extractor, extractorInput)
            if (matchedSniffer) {
                return BundledHlsMediaChunkExtractor(extractor, format, timestampAdjuster)
            }

            // Remembered as the fallback, but only used if every sniffer fails.
            if (fileType == escapedMimeTypeFileType) {
                fallBackExtractor = extractor
            }
        }
        // Reached only when nothing matched; uses the extractor created for the fallback file
        // type.
        return BundledHlsMediaChunkExtractor(
            a_2.e(fallBackExtractor),
            format,
            timestampAdjuster,
        )
    }

    override fun createExtractor(
        uri: Uri,
        format: Format,
        muxedCaptionFormats: List<Format>?,
        timestampAdjuster: u0_2,
        responseHeaders: Map<String, List<String>>,
        sniffingExtractorInput: l_2,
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
        val extractor = extractorResult.a

        // Flags are applied after selection, so sniffed and default results are treated alike.
        return if (extractor is g_2) {
            BundledHlsMediaChunkExtractor(withFlags(extractor, flags), extractorResult.b, extractorResult.c)
        } else {
            extractorResult
        }
    }

    private fun addFileTypeIfNotPresent(
        extractorFactoryCallOrder: MutableList<Int>,
        fileType: Int,
    ) {
        addFileTypeIfValidAndNotPresent(fileType, extractorFactoryCallOrder)
    }
}
