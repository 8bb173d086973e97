package com.bitmovin.player.core.source2

import com.bitmovin.android.exoplayer2.drm.DrmSessionManagerProvider
import com.bitmovin.android.exoplayer2.source.MediaSource

/**
 * Builds the media source of one source; with a [DrmSessionManagerProvider], its DRM sessions
 * come from there.
 */
internal interface MediaSourceFactory {
    fun createMediaSource(drmSessionManagerProvider: DrmSessionManagerProvider?): MediaSource
}
