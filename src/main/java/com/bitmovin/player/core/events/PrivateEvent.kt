/*
 * Base type for private events, stamped with wall-clock milliseconds at construction.
 */
package com.bitmovin.player.core.events

abstract class PrivateEvent {
    var timestamp: Long = System.currentTimeMillis()
}
