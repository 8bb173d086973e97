/*
 * Chooses the DrmSessionManager for one source. When the useDrmSessionForClearSources tweak is on
 * and the source has no DRM config, it finds the source directly before this one in the player's
 * source id list and reuses that source's session, emitting an info event. Otherwise, or when no
 * earlier session is found, it asks DrmSessionManagerProvider for a manager for this source.
 */
package com.bitmovin.player.core.loader

import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.drm.DrmSessionManagerProvider
import com.bitmovin.player.core.events.EventEmitter
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.state.PlayerStore

internal class DefaultDrmSessionProvider(
    private val sourceId: String,
    private val playerConfig: PlayerConfig,
    private val playerStore: PlayerStore,
    private val sourceProvider: SourceProvider,
    private val drmSessionManagerProvider: DrmSessionManagerProvider,
    private val eventEmitter: EventEmitter,
) : DrmSessionProvider {

    /**
     * Provides the same DRM session manager as [getDrmSession]; the media item is not used.
     */
    override fun get(mediaItem: MediaItem): DrmSessionManager = getDrmSession()

    /**
     * Provides the DRM session manager for the source with [sourceId]. If enabled, a clear source
     * reuses the one of the source preceding it.
     */
    override fun getDrmSession(): DrmSessionManager = resolveDrmSession(
        source = sourceProvider.getSource(sourceId),
        fallback = {
            with(playerStore) {
                // Example: with ids [a, b, c] and sourceId c, zipWithNext yields [null, b], so b
                // is chosen; if sourceId is first or absent, every pair gives null and the
                // fallback returns null.
                playbackState.sourceIds.value
                    .zipWithNext { previousSourceId, nextSourceId ->
                        previousSourceId.takeIf { nextSourceId == sourceId }
                    }
                    .firstOrNull { it != null }
                    ?.let { previousSourceId ->
                        sourceProvider.getSource(previousSourceId).drmSessionProvider?.getDrmSession()
                    }
            }
        },
    )

    private fun resolveDrmSession(source: InternalSource, fallback: () -> DrmSessionManager?): DrmSessionManager =
        if (playerConfig.tweaksConfig.useDrmSessionForClearSources && source.config.drmConfig == null) {
            fallback()
        } else {
            null
        }.also {
            // The info event is emitted only when a session was actually reused.
            if (it != null) {
                eventEmitter.emit(SourceEvent.Info("Reusing DRM session from previous source for current clear source."))
            }
        } ?: drmSessionManagerProvider.getDrmSessionManager(source)

}
