package com.bitmovin.player.core.metadata

import com.bitmovin.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist

/**
 * The playlist's SCTE tags, in playlist order: each `#EXT-X-SCTE35` tag, and each `#EXT-X-DATERANGE`
 * tag carrying SCTE35 attributes, as its attribute list (what follows the tag's colon) at the sum of
 * the `#EXTINF` durations before it, in µs from the playlist's start.
 */
internal val HlsMediaPlaylist.scteTags: List<ScteTag>
    get() {
        var timeUs = 0L
        val scteTags = mutableListOf<ScteTag>()
        for (tag in tags) {
            if (tag.startsWith("#EXTINF:")) {
                timeUs += (tag.substringAfter(':').substringBefore(',').trim().toDouble() * 1_000_000).toLong()
            } else if (tag.startsWith("#EXT-X-SCTE35:") || tag.startsWith("#EXT-X-DATERANGE:") && "SCTE35" in tag) {
                scteTags += ScteTag(tag.substringAfter(':'), timeUs)
            }
        }
        return scteTags
    }
