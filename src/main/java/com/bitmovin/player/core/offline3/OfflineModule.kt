package com.bitmovin.player.core.offline3

/**
 * Names the offline module's logger.
 */
internal object OfflineModule
