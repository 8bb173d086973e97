package com.bitmovin.player.core.factory

/**
 * Holds the current playback session.
 */
internal interface SessionHolder
