/*
 * Extends the IMA ad break config with a schedule time, a fallback index and a list of ads, so one
 * object serves as both config and break. The secondary constructors fill it from bare values,
 * from an existing config, or from a scheduled ad item.
 */
package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdTag
import com.bitmovin.player.api.advertising.AdTagType
import com.bitmovin.player.api.advertising.ima.ImaAdBreak
import com.bitmovin.player.api.advertising.ima.ImaAdBreakConfig

internal class ImaAdBreakImpl(
    id: String,
    scheduleTime: Double,
    replaceContentDuration: Double?,
    fallbackTags: Array<out AdTag?>,
    position: String,
    skippableAfter: Double?,
    tag: AdTag,
    currentFallbackIndex: Int?,
    override val ads: List<Ad> = ArrayList<Ad>(),
) : ImaAdBreakConfigImpl(
    id,
    position,
    skippableAfter,
    tag,
    fallbackTags,
    replaceContentDuration
), ImaAdBreak {

    /**
     * Readable through ImaAdBreak but writable only inside this class; scheduleTime below works
     * the same way.
     */
    override var currentFallbackIndex = currentFallbackIndex
        private set

    override var scheduleTime = scheduleTime
        private set

    /**
     * Minimal form with no fallback tags and an empty ads list; replaceContentDuration,
     * skippableAfter and the fallback index are all null.
     */
    constructor(
        id: String,
        scheduleTime: Double,
        position: String,
        tag: AdTag,
    ) : this(id,
        scheduleTime,
        null,
        emptyArray<AdTag>(),
        position,
        null,
        tag,
        null
    )

    constructor(
        imaAdBreakConfig: ImaAdBreakConfig,
        scheduleTime: Double,
        currentFallbackIndex: Int?,
    ) : this(
        imaAdBreakConfig.id,
        scheduleTime,
        imaAdBreakConfig.replaceContentDuration,
        imaAdBreakConfig.fallbackTags,
        imaAdBreakConfig.position,
        imaAdBreakConfig.skippableAfter,
        imaAdBreakConfig.tag,
        currentFallbackIndex
    )

    /**
     * The schedule time is passed through the item's resolveTime before use.
     */
    internal constructor(scheduledAdItem: AdItemController, scheduleTime: Double, type: AdTagType?) : this(
        ImaAdBreakConfigImpl(scheduledAdItem, type),
        scheduledAdItem.resolveTime(scheduleTime),
        getFallbackIndex(scheduledAdItem)
    )

    companion object {
        // Returns one below sourceIndex: sourceIndex 0 gives null, and sourceIndex 3 gives 2.
        private fun getFallbackIndex(adItem: AdItemController): Int? =
            if (adItem.sourceIndex == 0) null else adItem.sourceIndex - 1
    }
}
