package com.bitmovin.player.core.source

/**
 * The event clock that the player's service and store are built with; nothing calls a member of
 * it.
 */
internal interface EventClock
