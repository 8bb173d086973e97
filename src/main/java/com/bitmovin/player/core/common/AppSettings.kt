package com.bitmovin.player.core.common

/**
 * The app settings that the player's [com.bitmovin.player.core.service.Service] is built with;
 * nothing calls a member of them.
 */
internal interface AppSettings
