/*
 * Settings of an IMA ad break: its id, position, skip offset, primary tag and fallback tags, whose
 * entries may be null.
 */
package com.bitmovin.player.api.advertising.ima

import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdTag

interface ImaAdBreakConfig : AdConfig {
    val id: String
    val position: String
    val skippableAfter: Double?
    val tag: AdTag
    val fallbackTags: Array<out AdTag?>
}
