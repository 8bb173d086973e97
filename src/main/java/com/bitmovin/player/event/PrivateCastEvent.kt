package com.bitmovin.player.event

import com.bitmovin.player.core.events.PrivateEvent

/**
 * Base of the private events of a cast session.
 */
abstract class PrivateCastEvent : PrivateEvent() {
    /** The receiver's state, sent each time its media status changes. */
    class PlayerState(val playerState: com.bitmovin.player.casting.PlayerState) : PrivateCastEvent()
}
