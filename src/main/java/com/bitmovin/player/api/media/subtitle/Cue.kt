package com.bitmovin.player.api.media.subtitle

import android.graphics.Bitmap
import android.text.Layout

/**
 * A subtitle cue shown from [start] to [end] (seconds): its text (plain and as HTML) or image, and
 * where it is placed on the screen, in the terms of ExoPlayer's cues.
 */
data class Cue(
    var start: Double,
    var end: Double,
    val text: String?,
    val html: String?,
    val image: Bitmap?,
    val textAlignment: Layout.Alignment?,
    val line: Float,
    val lineType: LineType,
    val lineAnchor: AnchorType,
    val fractionalPosition: Float,
    val positionAnchor: AnchorType,
    val size: Float,
    val bitmapHeight: Float,
    val isWindowColorSet: Boolean,
    val windowColor: Int,
    val verticalType: VerticalType,
) {
    enum class LineType(val value: Int) {
        Unset(Int.MIN_VALUE),
        LineTypeFraction(0),
        LineTypeNumber(1);

        companion object {
            @JvmStatic
            fun fromValue(value: Int): LineType = values().firstOrNull { it.value == value } ?: Unset
        }
    }

    enum class AnchorType(val value: Int) {
        Unset(Int.MIN_VALUE),
        Start(0),
        Middle(1),
        End(2);

        companion object {
            @JvmStatic
            fun fromValue(value: Int): AnchorType = values().firstOrNull { it.value == value } ?: Unset
        }
    }

    enum class VerticalType(val value: Int) {
        Unset(Int.MIN_VALUE),
        RightToLeft(1),
        LeftToRight(2);

        companion object {
            @JvmStatic
            fun fromValue(value: Int): VerticalType = values().firstOrNull { it.value == value } ?: Unset
        }
    }
}
