package com.bitmovin.player.api.event

/**
 * Base of the events a player, a source or the offline content emit.
 */
abstract class Event
