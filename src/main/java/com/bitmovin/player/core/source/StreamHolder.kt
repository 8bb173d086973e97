package com.bitmovin.player.core.source

/**
 * The stream holder that a [Session] is built with; nothing calls a member of it.
 */
internal interface StreamHolder
