package com.bitmovin.player.core.provider

/**
 * The registry that [RegistryProvider] builds and a [PlaybackTracker] is built with; nothing calls
 * a member of it.
 */
internal class Registry
