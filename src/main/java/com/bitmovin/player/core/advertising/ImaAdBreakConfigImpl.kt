/*
 * Holds the fields of an IMA ad break configuration as read-only values, given either directly or
 * derived from a scheduled ad item.
 */
package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.AdTagType
import com.bitmovin.player.api.advertising.ima.ImaAdBreakConfig
import java.util.UUID

internal open class ImaAdBreakConfigImpl(
    override val id: String,
    override val position: String,
    override val skippableAfter: Double?,
    override val tag: AdTag,
    override val fallbackTags: Array<out AdTag?>,
    override val replaceContentDuration: Double?,
) : ImaAdBreakConfig {

    /**
     * Draws a new random UUID on each call and leaves skippableAfter null. The main tag is the
     * source at the item's sourceIndex, so that index must be valid for sources.
     */
    constructor(
        scheduledAdItem: AdItemController,
        type: AdTagType?,
    ) : this(
        UUID.randomUUID().toString(),
        scheduledAdItem.adItem.position,
        null,
        AdTags.toAdTag(scheduledAdItem.adItem.sources[scheduledAdItem.sourceIndex], type),
        AdTags.getAdTags(scheduledAdItem),
        scheduledAdItem.adItem.replaceContentDuration,
    )
}
