/*
 * Holds reusable DRM session managers keyed by DRM config key, in insertion order. Adding prepares
 * the manager and rejects a second one for an equal key. releaseAll releases every cached
 * manager's sessions and empties the cache.
 */
package com.bitmovin.player.core.drm

import android.os.Build
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.base.internal.util.EnvironmentUtil

class DrmSessionManagerCache {

    private val sessionManagers: LinkedHashMap<DrmConfigKey, ReusableDrmSessionManager> = linkedMapOf()

    fun getSessionManager(drmConfig: DrmConfig): DrmSessionManager? =
        sessionManagers[createDrmConfigKey(drmConfig)]

    fun addSessionManager(drmConfig: DrmConfig, drmSessionManager: ReusableDrmSessionManager) {
        if (sessionManagers[createDrmConfigKey(drmConfig)] != null) error("drm session manager already present for this config.")
        drmSessionManager.prepare()
        sessionManagers[createDrmConfigKey(drmConfig)] = drmSessionManager
    }

    fun releaseAll() {
        // Below API 18 nothing is released and the cache keeps its entries.
        if (EnvironmentUtil.getBuildSdkInt() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return
        }
        sessionManagers.values.forEach { it.releaseSessions() }
        sessionManagers.clear()
    }
}
