/*
 * A hook mapping a key message's bytes to new bytes; WidevineConfig holds one.
 */
package com.bitmovin.player.api.drm

fun interface PrepareMessageCallback {
    fun prepareMessage(keyMessage: ByteArray): ByteArray
}
