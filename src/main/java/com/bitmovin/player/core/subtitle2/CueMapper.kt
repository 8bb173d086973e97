package com.bitmovin.player.core.subtitle2

import com.bitmovin.android.exoplayer2.text.Cue as ExoCue
import com.bitmovin.player.api.media.subtitle.Cue

/**
 * Maps an [ExoCue] instance to a [Cue] instance. It overrides
 * styling properties, such as [ExoCue.line],
 * [ExoCue.position] or [ExoCue.size], to match the default values
 * when an unset value is provided through [ExoCue.Builder].
 *
 * @return a new instance of [Cue]
 */
internal fun ExoCue.toCue(startTime: Double): Cue {
    var line = this.line
    var lineType = Cue.LineType.fromValue(this.lineType)
    var lineAnchor = Cue.AnchorType.fromValue(this.lineAnchor)
    var position = this.position
    var positionAnchor = Cue.AnchorType.fromValue(this.positionAnchor)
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

    // Bitmap cues with an unset size get size 1; text cues keep the size as read, even when unset.
    val size = if (this.hasBitmap() && this.size == -Float.MAX_VALUE) 1F else this.size

    val text = this.text?.toString()

    return Cue(
        startTime,
        0.0,
        text,
        text?.escapeHtml(),
        bitmap,
        textAlignment,
        line,
        lineType,
        lineAnchor,
        position,
        positionAnchor,
        size,
        bitmapHeight,
        windowColorSet,
        windowColor,
        Cue.VerticalType.fromValue(verticalType),
    )
}

private fun ExoCue.hasBitmap(): Boolean = bitmap != null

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
