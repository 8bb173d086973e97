/*
 * Turns an ExoPlayer Format into a VideoQuality by copying its codecs, frame rate, size and
 * bitrate, and builds a label from those values. The label uses integer division, so width 1920,
 * height 1080 and bitrate 4500999 give "1920x1080, 4500kbps".
 */
package com.bitmovin.player.core.format

import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.player.api.media.video.quality.VideoQuality
import com.bitmovin.player.api.source.SourceConfig
import java.util.UUID

internal object FormatMapper {
    /**
     * A format without an id gets a random one.
     */
    fun map(format: Format, sourceConfig: SourceConfig): VideoQuality = VideoQuality(
        id = format.id ?: "${UUID.randomUUID()}",
        label = "${format.width}x${format.height}, ${format.bitrate / 1000}kbps",
        bitrate = format.bitrate,
        codec = format.codecs,
        frameRate = format.frameRate,
        width = format.width,
        height = format.height,
    )
}
