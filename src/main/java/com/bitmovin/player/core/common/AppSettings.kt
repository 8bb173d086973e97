package com.bitmovin.player.core.common

/**
 * The app's settings as the player's service reads them.
 */
internal interface AppSettings
