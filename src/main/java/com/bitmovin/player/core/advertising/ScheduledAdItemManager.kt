package com.bitmovin.player.core.advertising

import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.core.diagnostics.WarningReporter

/** Holds the scheduled ad items until they are due, and releases them. */
class ScheduledAdItemManager(private val warningReporter: WarningReporter) {
    private val entries = mutableListOf<AdItemEntry>()

    fun schedule(adItem: AdItem): AdItemController {
        val scheduledAdItem = AdItemController(adItem, warningReporter)
        scheduledAdItem.adConfig = adItem
        entries += AdItemEntry(scheduledAdItem)
        return scheduledAdItem
    }

    /**
     * Takes out the items whose position, in content of [duration] seconds, is at or before
     * [time], earliest first.
     */
    fun takeDueItems(time: Double, duration: Double): List<AdItemController> {
        val due = entries.map { it.adItem }
            .filter { item -> item.resolveTime(duration)?.let { it <= time } ?: false }
            .sortedWith(AdItemTimeComparator(duration))
        entries.removeAll { it.adItem in due }
        return due
    }

    /** Drops the item and its IMA ads manager; it ends DESTROYED. */
    fun release(scheduledAdItem: AdItemController) {
        entries.removeAll { it.adItem == scheduledAdItem }
        scheduledAdItem.adsManager?.destroy()
        scheduledAdItem.adsManager = null
        scheduledAdItem.setState(AdItemStatus.DESTROYED)
    }
}
