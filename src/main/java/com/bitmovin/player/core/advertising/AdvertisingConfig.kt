package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.ima.ImaUiElement
import com.bitmovin.player.api.advertising.ima.ImaUiType

/** The player's advertising settings: how IMA shows its UI. */
data class AdvertisingConfig(val ima: ImaConfig = ImaConfig()) {
    /** [uiElements] null: IMA's own choice. */
    data class ImaConfig(val uiType: ImaUiType = ImaUiType.Ima, val uiElements: List<ImaUiElement>? = null)
}
