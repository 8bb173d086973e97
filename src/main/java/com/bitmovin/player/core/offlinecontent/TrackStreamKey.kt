package com.bitmovin.player.core.offlinecontent

import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.player.core.downloader.TrackTypeAware

/**
 * A [StreamKey] that also knows the track type (C.TRACK_TYPE_*) of its stream.
 */
internal open class TrackStreamKey(
    periodIndex: Int,
    groupIndex: Int,
    streamIndex: Int,
    override val trackType: Int,
) : StreamKey(periodIndex, groupIndex, streamIndex), TrackTypeAware
