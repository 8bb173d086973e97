/*
 * Sealed exception carrying either a source error with its source id or a player error, so
 * handlers can branch exhaustively.
 */
package com.bitmovin.player.core.errors

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent

internal sealed class PlayerException : RuntimeException() {
    internal class SourceErrorException(val sourceId: String, val errorEvent: SourceEvent.Error) : PlayerException()

    internal class PlayerErrorException(val errorEvent: PlayerEvent.Error) : PlayerException()
}
