package com.bitmovin.player.core.buffer

/**
 * Hears that a period of the source asks to continue loading, that is, its buffer moves on.
 */
internal interface BufferUpdateService {
    fun onPeriodContinueLoadRequested()
}
