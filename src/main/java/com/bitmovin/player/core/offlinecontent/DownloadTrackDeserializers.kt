package com.bitmovin.player.core.offlinecontent

import com.bitmovin.player.core.download.DownloadTrack
import com.bitmovin.player.core.offlineoptions.ThumbnailDownloadOption
import com.bitmovin.player.core.streamkey.DashStreamKey
import com.bitmovin.player.core.streamkey.HlsStreamKey
import com.bitmovin.player.core.streamkey.SmoothStreamKey

/** Reads back every kind of track that a track state file holds. */
internal object DownloadTrackDeserializers {
    @JvmField
    val DESERIALIZERS: Array<DownloadTrack.Deserializer> = arrayOf(
        DashStreamKey.dashDeserializer,
        HlsStreamKey.hlsDeserializer,
        SmoothStreamKey.smoothDeserializer,
        ThumbnailDownloadOption.deserializer,
    )
}
