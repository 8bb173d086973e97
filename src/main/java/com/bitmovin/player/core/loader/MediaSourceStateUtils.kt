/*
 * Compares a playlist id with the period's playlist id and a source id with its source id; null
 * never matches.
 */
package com.bitmovin.player.core.loader

internal fun CombinedPeriodId.matchesSourceId(mediaSourceId: MediaSourceId?): Boolean {
    return when (mediaSourceId) {
        is MediaSourceId.Playlist -> playlistId == mediaSourceId
        is MediaSourceId.Source -> sourceId == mediaSourceId
        null -> false
    }
}
