package com.bitmovin.player.core.subtitle2

import com.bitmovin.android.exoplayer2.text.b_2
import com.bitmovin.player.api.media.subtitle.Cue

/**
 * Maps an [b_2] instance to a [Cue] instance. It overrides
 * styling properties, such as [b_2.l],
 * [b_2.o] or [b_2.q], to match the default values
 * when an unset value is provided through [b_2.b_3].
 *
 * @return a new instance of [Cue]
 */
internal fun b_2.toCue(startTime: Double): Cue {
    var line = l
    var lineType = Cue.LineType.fromValue(m)
    var lineAnchor = Cue.AnchorType.fromValue(n)
    var position = o
    var positionAnchor = Cue.AnchorType.fromValue(p)
    // Unset dimensions are marked with -Float.MAX_VALUE
    if (line == -Float.MAX_VALUE) {
        lineAnchor = CueHandler.DEFAULT_CUE_LINE_ANCHOR
        lineType = Cue.LineType.LineTypeFraction
        line = 0.85F
    }
    // An unset position becomes 0.5 with the default position anchor.
    if (position == -Float.MAX_VALUE) {
        positionAnchor = CueHandler.DEFAULT_CUE_POSITION_ANCHOR
        position = 0.5F
    }

    // Bitmap cues with an unset size get size 1; text cues keep q as read, even when unset.
    val size = if (this.hasBitmap() && this.q == -Float.MAX_VALUE) 1F else q

    val text = this.h?.toString()

    return Cue(
        startTime,
        0.0,
        text,
        text?.escapeHtml(),
        k,
        i,
        line,
        lineType,
        lineAnchor,
        position,
        positionAnchor,
        size,
        r,
        s,
        t,
        Cue.VerticalType.fromValue(w),
    )
}

private fun b_2.hasBitmap(): Boolean = k != null

/**
 * Null in, null out. Example: "a  b<" becomes "a &nbsp;b&lt;", and three spaces become " &nbsp; ".
 */
private fun String?.escapeHtml(): String? {
    if (this == null) return null
    val html = this

    return buildString {
        var previousWasSpace = false
        for (c in html.toCharArray()) {
            if (c == ' ') {
                // Every second space of a run becomes a non-breaking space
                if (previousWasSpace) {
                    append("&nbsp;")
                    previousWasSpace = false
                    continue
                }
                previousWasSpace = true
            } else {
                previousWasSpace = false
            }

            when (c) {
                '<' -> append("&lt;")
                '>' -> append("&gt;")
                '&' -> append("&amp;")
                '"' -> append("&quot;")
                '\n' -> append("<br>")
                '\t' -> append("&nbsp; &nbsp; &nbsp;")
                else -> if (c.code < 128) {
                    append(c)
                } else {
                    append("&#").append(c.code).append(";")
                }
            }
        }
    }
}
