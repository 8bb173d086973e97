/*
 * An ad tag's URL paired with its AdTagType, as ImaAdBreakConfig holds.
 */
package com.bitmovin.player.api.advertising

data class AdTag(val url: String, val type: AdTagType)
