/*
 * An immutable ad value, linear unless told otherwise, with an optional id and click-through URL.
 */
package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.Ad

internal data class AdImpl(
    override val duration: Double,
    override val id: String?,
    override val clickThroughUrl: String?,
    override val isLinear: Boolean = true,
) : Ad
