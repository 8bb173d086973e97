package com.bitmovin.player.core.source

/**
 * The clock that events are timed by; built into the player's service and store.
 */
internal interface EventClock
