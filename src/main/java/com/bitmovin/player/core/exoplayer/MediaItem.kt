package com.bitmovin.player.core.exoplayer

import com.bitmovin.android.exoplayer2.MediaItem

/**
 * Returns the source ID this media item belongs to.
 *
 * @throws NullPointerException if no source ID is attached as a tag.
 */
internal val MediaItem.sourceId: String
    get() = localConfiguration?.tag as? String
            ?: throw NullPointerException("MediaItem has no source ID attached as a tag")
