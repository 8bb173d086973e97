package com.bitmovin.player.core.subtitle2

import com.bitmovin.android.exoplayer2.text.b_2
import com.bitmovin.player.api.media.subtitle.Cue

/**
 * Maps a [Cue] instance to an [b_2] instance.
 *
 * @return a new instance of [b_2]
 */
internal fun Cue.toExoCue(): b_2 {
    // Null image or text and an unset window color are skipped, so the builder keeps its own
    // defaults for them.
    return b_2.b_3()
        .p(textAlignment)
        .k(fractionalPosition)
        .l(positionAnchor.value)
        .h(line, lineType.value)
        .i(lineAnchor.value)
        .n(size)
        .g(bitmapHeight)
        .apply {
            image?.let { f(it) }
            text?.let { o(it) }
            if (isWindowColorSet) s(windowColor)
        }.a()
}
