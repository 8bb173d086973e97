package com.bitmovin.player.core.provider

/**
 * The registry a playback tracker records into; a new one per factory call.
 */
internal class Registry
