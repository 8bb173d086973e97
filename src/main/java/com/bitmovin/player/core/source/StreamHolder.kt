package com.bitmovin.player.core.source

/**
 * Holds the stream of a playback session.
 */
internal interface StreamHolder
