/*
 * Maps each of the player's IMA UI elements to the IMA SDK's UiElement; the when lists every
 * constant and has no else branch.
 */
package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.ima.ImaUiElement
import com.google.ads.interactivemedia.v3.api.UiElement

internal object ImaUiElementMapper {
    fun map(element: ImaUiElement): UiElement = when (element) {
        ImaUiElement.AdAttribution -> UiElement.AD_ATTRIBUTION
        ImaUiElement.Countdown -> UiElement.COUNTDOWN
    }
}
