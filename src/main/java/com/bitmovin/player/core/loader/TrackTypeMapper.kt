package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.C
import com.bitmovin.player.api.network.HttpRequestType

/**
 * The request type of the media requests of an ExoPlayer track type.
 */
internal object TrackTypeMapper {
    fun map(trackType: Int): HttpRequestType = when (trackType) {
        C.TRACK_TYPE_VIDEO -> HttpRequestType.MediaVideo
        C.TRACK_TYPE_AUDIO -> HttpRequestType.MediaAudio
        C.TRACK_TYPE_TEXT -> HttpRequestType.MediaSubtitles
        else -> HttpRequestType.Unknown
    }
}
