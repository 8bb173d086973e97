package com.bitmovin.player.core.advertising

/**
 * What the ads parts are made with; a new one per call.
 */
internal class AdsDependencies
