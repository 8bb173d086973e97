package com.bitmovin.player.core.drm

import com.bitmovin.android.exoplayer2.drm.DrmSessionManager
import com.bitmovin.player.core.source.InternalSource

/**
 * Builds the DRM session manager of a source from its config.
 */
internal interface DrmSessionManagerProvider {
    fun getDrmSessionManager(source: InternalSource): DrmSessionManager
}
