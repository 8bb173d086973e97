package com.bitmovin.player.api.deficiency

/**
 * An error the player reports, with its code.
 */
interface ErrorEvent {
    val code: ErrorCode
    val message: String?
}
