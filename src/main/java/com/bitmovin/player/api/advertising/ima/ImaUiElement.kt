package com.bitmovin.player.api.advertising.ima

/** The IMA UI elements a player may ask for. */
enum class ImaUiElement {
    AdAttribution,
    Countdown,
}
