package com.bitmovin.player.core.subtitle2

import com.bitmovin.android.exoplayer2.text.Cue as ExoCue
import com.bitmovin.player.api.media.subtitle.Cue

/**
 * Maps a [Cue] instance to an [ExoCue] instance.
 *
 * @return a new instance of [ExoCue]
 */
internal fun Cue.toExoCue(): ExoCue {
    // Null image or text and an unset window color are skipped, so the builder keeps its own
    // defaults for them.
    return ExoCue.Builder()
        .setTextAlignment(textAlignment)
        .setPosition(fractionalPosition)
        .setPositionAnchor(positionAnchor.value)
        .setLine(line, lineType.value)
        .setLineAnchor(lineAnchor.value)
        .setSize(size)
        .setBitmapHeight(bitmapHeight)
        .apply {
            image?.let { setBitmap(it) }
            text?.let { setText(it) }
            if (isWindowColorSet) setWindowColor(windowColor)
        }.build()
}
