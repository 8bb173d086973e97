package com.bitmovin.player.api.advertising.ima

/** Whether IMA shows its own ad UI, or is asked to hide it where the ad allows that. */
enum class ImaUiType {
    Ima,
    Disabled,
}
