package com.bitmovin.player.api.ui

/**
 * How the player view looks: whether it shows the player's own controls.
 */
data class StyleConfig(
    var isUiEnabled: Boolean = true,
)
