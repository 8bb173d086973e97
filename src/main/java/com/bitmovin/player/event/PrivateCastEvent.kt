package com.bitmovin.player.event

import com.bitmovin.player.core.events.PrivateEvent

/**
 * Base of the private events of a cast session.
 */
abstract class PrivateCastEvent : PrivateEvent()
