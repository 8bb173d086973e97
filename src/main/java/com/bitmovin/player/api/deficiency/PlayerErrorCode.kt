/*
 * Player error codes carried by PlayerEvent.Error; General is the only one.
 */
package com.bitmovin.player.api.deficiency

enum class PlayerErrorCode : ErrorCode {
    General,
}
