/*
 * Tests DrmSessionManagerCache, which is keyed by WidevineConfig and holds
 * ReusableDrmSessionManager instances. A lookup finds a manager when the licence URL and
 * keepDrmSessionsAlive match, even if the headers differ. A differing URL or keep-alive finds
 * nothing, and adding a second manager under an equal key throws. releaseAll empties the cache.
 */
package com.bitmovin.player.core.drm

import com.bitmovin.android.exoplayer2.drm.DefaultDrmSessionManager
import com.bitmovin.android.exoplayer2.drm.LocalMediaDrmCallback
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.core.diagnostics.DeficiencyService
import com.bitmovin.player.core.drm2.DrmMediaProvider
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrmSessionManagerCacheTest {
    /**
     * Drops every report; it exists only so a DrmMediaProvider can be built.
     */
    private val deficiencyService = object : DeficiencyService {
        override fun report(code: SourceErrorCode, throwable: Throwable?, vararg params: String) = Unit
        override fun reportWarning(code: SourceWarningCode, message: String) = Unit
    }

    /**
     * Builds a DefaultDrmSessionManager whose media DRM comes from DrmMediaProvider and whose
     * callback answers with an empty byte array, then wraps it for the cache.
     */
    private fun manager(config: WidevineConfig) = ReusableDrmSessionManager(
        DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(config.uuid, DrmMediaProvider(deficiencyService, config))
            .build(LocalMediaDrmCallback(ByteArray(0))),
    )

    @Test
    fun configsWithEqualUuidUrlAndKeepAliveShareOneManagerUntilReleased() {
        val cache = DrmSessionManagerCache()
        val config = WidevineConfig("http://127.0.0.1/licence", mapOf("X-Token" to "a"), keepDrmSessionsAlive = true)
        val sameKey = WidevineConfig("http://127.0.0.1/licence", mapOf("X-Token" to "b"), keepDrmSessionsAlive = true)
        val manager = manager(config)

        cache.addSessionManager(config, manager)

        // The X-Token headers differ ("a" and "b"), yet the same manager instance comes back.
        assertSame(manager, cache.getSessionManager(sameKey))
        assertNull(cache.getSessionManager(WidevineConfig("http://127.0.0.1/other", keepDrmSessionsAlive = true)))
        // With the same URL but without keepDrmSessionsAlive = true, there is no match.
        assertNull(cache.getSessionManager(WidevineConfig("http://127.0.0.1/licence")))
        // An equal key is already present, so adding again throws IllegalStateException instead of
        // replacing the entry.
        assertThrows(IllegalStateException::class.java) { cache.addSessionManager(sameKey, manager(sameKey)) }
        cache.releaseAll()
        // After releaseAll, even the exact config used to add the manager finds nothing.
        assertNull(cache.getSessionManager(config))
    }
}
