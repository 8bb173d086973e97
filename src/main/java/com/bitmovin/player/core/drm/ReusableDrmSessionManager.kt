/*
 * Delegates every DrmSessionManager call to the wrapped manager, except that acquired sessions get
 * an extra reference held in a list until releaseSessions drops them.
 */
package com.bitmovin.player.core.drm

import android.os.Looper
import com.bitmovin.android.exoplayer2.analytics.PlayerId
import com.bitmovin.android.exoplayer2.drm.DefaultDrmSessionManager
import com.bitmovin.android.exoplayer2.drm.DrmSession
import com.bitmovin.android.exoplayer2.drm.DrmSessionEventListener
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager
import com.bitmovin.android.exoplayer2.Format

/**
 * Wraps a [DefaultDrmSessionManager] and keeps every acquired session so that all of them
 * can be released together.
 */
class ReusableDrmSessionManager(private val manager: DefaultDrmSessionManager) : DrmSessionManager {

    private val sessions: MutableList<DrmSession> = mutableListOf()

    fun releaseSessions() {
        // Each stored reference is released with no dispatcher, then the wrapped manager itself is
        // released.
        sessions.forEach { it.release(null) }
        sessions.clear()
        release()
    }

    override fun acquireSession(eventDispatcher: DrmSessionEventListener.EventDispatcher?, format: Format): DrmSession? {
        return manager.acquireSession(eventDispatcher, format)?.apply {
            // The extra acquire keeps the session's reference count above zero after the player
            // releases its own reference, so the session survives for reuse.
            acquire(eventDispatcher)
            sessions.add(this)
        }
    }

    override fun getCryptoType(format: Format): Int = manager.getCryptoType(format)

    override fun prepare() = manager.prepare()

    override fun release() = manager.release()

    override fun setPlayer(playbackLooper: Looper, playerId: PlayerId) {
        manager.setPlayer(playbackLooper, playerId)
    }
}
