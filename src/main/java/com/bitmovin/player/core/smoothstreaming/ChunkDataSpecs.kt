package com.bitmovin.player.core.smoothstreaming

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.bitmovin.player.api.network.HttpRequestType

internal object ChunkDataSpecs {
    /**
     * The request type of the chunks of a stream element, by its track type. Elements of any
     * other type are Unknown.
     */
    fun requestTypeFor(manifest: SsManifest, elementIndex: Int): HttpRequestType =
        when (manifest.streamElements[elementIndex].type) {
            C.TRACK_TYPE_VIDEO -> HttpRequestType.MediaVideo
            C.TRACK_TYPE_AUDIO -> HttpRequestType.MediaAudio
            C.TRACK_TYPE_TEXT -> HttpRequestType.MediaSubtitles
            else -> HttpRequestType.Unknown
        }
}
