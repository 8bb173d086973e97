/*
 * Watches the player's timeline and, each time it changes, scans the current HLS media playlist
 * for Widevine scheme data in segment DRM init data, emitting a DrmDataParsed source event with
 * the PSSH bytes once per distinct entry. Seen entries are remembered for the service's lifetime,
 * so repeated timeline updates do not re-emit them. Collection runs on a main scope created at
 * construction and stops when dispose cancels it.
 */
package com.bitmovin.player.core.drm

import com.bitmovin.android.exoplayer2.drm.DrmInitData
import com.bitmovin.android.exoplayer2.source.hls.HlsManifest
import com.bitmovin.player.api.drm.DrmData
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SourceEventEmitter
import com.bitmovin.player.core.exoplayer.PlayerEngine
import com.bitmovin.player.core.exoplayer.getHlsManifest
import com.bitmovin.player.core.state.PlayerStore
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class DefaultDrmService(
    private val sourceId: String,
    scopeProvider: ScopeProvider,
    store: PlayerStore,
    private val eventEmitter: SourceEventEmitter,
    private val exoPlayer: PlayerEngine,
) : DrmService {

    /**
     * Grows only and is never cleared, so an entry seen once is never emitted again.
     */
    private val seenDrmInitData = mutableListOf<DrmInitData.SchemeData>()
    private val scope = scopeProvider.createMainScope()

    init {
        store.playbackState.timeline.flow
            .onEach {
                // Non-HLS sources, or a timeline without this source's manifest, are skipped.
                val hlsManifest = exoPlayer.currentTimeline.getHlsManifest(sourceId) ?: return@onEach
                emitDrmInitData(hlsManifest)
            }
            .launchIn(scope)
    }

    override fun dispose() = scope.cancel()

    private fun emitDrmInitData(hlsManifest: HlsManifest) {
        hlsManifest.mediaPlaylist.segments
            .flatMap { seg ->
                seg.drmInitData?.let {
                    findSchemeData(it, WidevineConfig.UUID)
                } ?: emptyList()
            }
            .distinct()
            .filterNot { it in seenDrmInitData }
            .forEach {
                seenDrmInitData.add(it)
                it.data?.let { data ->
                    eventEmitter.emit(
                        SourceEvent.DrmDataParsed(
                            DrmData(
                                data,
                                DrmData.Type.PsshBox
                            )
                        )
                    )
                }
            }
    }
}
