package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.AdItem

/**
 * The content time in seconds at which an item's position falls, for content of [duration]
 * seconds: "pre" is 0, "post" the duration, "25%" a quarter of it, "90" or "00:01:30.5" that
 * time. Null when the position needs an unknown duration or can't be read.
 */
internal object AdTimeResolver {
    @JvmStatic
    fun resolve(adItem: AdItem, duration: Double?): Double? {
        val position = adItem.position.trim()
        return when {
            position == "pre" -> 0.0
            position == "post" -> duration
            position.endsWith("%") -> position.dropLast(1).toDoubleOrNull()?.let { percent ->
                duration?.let { it * percent / 100 }
            }
            position.contains(':') -> position.split(':').fold(0.0 as Double?) { total, part ->
                part.toDoubleOrNull()?.let { value -> total?.let { it * 60 + value } }
            }
            else -> position.toDoubleOrNull()
        }
    }
}
