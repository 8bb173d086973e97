package com.bitmovin.player.core.session

/**
 * Splits a tile layout such as `5x3` (columns x rows) into its parts.
 */
internal object StringSplitter {
    @JvmStatic
    fun split(value: String): List<String> = value.split('x', 'X')
}
