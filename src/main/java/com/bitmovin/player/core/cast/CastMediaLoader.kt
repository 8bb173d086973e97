/*
 * Sends a list of sources to the connected cast receiver on a main-thread coroutine scope, first
 * trying item-by-item queue loading and otherwise issuing a single load request. Each new call
 * cancels the request still pending from the previous call, and the request's result is reported
 * as an info or warning event.
 */
package com.bitmovin.player.core.cast

import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.factory2.ComponentFactory
import com.bitmovin.player.core.factory2.toMillis
import com.bitmovin.player.core.source.InternalSource
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.api.PendingResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CastMediaLoader(
    private val dependencyCreator: ComponentFactory,
    private val scopeProvider: ScopeProvider,
    private val eventEmitter: PlayerEventSink,
) {
    private val scope: CoroutineScope = scopeProvider.createMainScope("CastMediaLoader")
    private var contentId: String? = null
    private var pendingResult: PendingResult<RemoteMediaClient.MediaChannelResult>? = null

    fun loadMediaQueue(
        castSession: CastSession?,
        sources: List<InternalSource>,
        remoteControlConfig: RemoteControlConfig,
        autoplay: Boolean,
        playbackSpeed: Double,
        startIndex: Int,
        startTime: Double?,
        isMediaQueueLoaded: Boolean,
    ) {
        val mediaQueueBuilder = dependencyCreator.createMediaQueueBuilder(
            sources,
            remoteControlConfig,
        )

        // Without a connected session nothing is sent, and any earlier pending request is left as
        // it is.
        if (castSession == null || !castSession.isConnected) return
        scope.launch {
            // if there is an ongoing load to the Cast device, cancel it as we are about to start a new load
            pendingResult?.cancel()
            pendingResult = null
            contentId = null

            val mediaClient = castSession.remoteMediaClient ?: return@launch
            // When isMediaQueueLoaded is true the queue helper is skipped and a load request
            // always follows; otherwise the helper's result decides, and true means no load
            // request is sent.
            val loadedItems = !isMediaQueueLoaded &&
                mediaClient.loadQueue(
                    mediaQueueBuilder,
                    dependencyCreator,
                    scopeProvider,
                )
            if (!loadedItems) {
                val requestData = MediaLoadRequestData.Builder().apply {
                    setQueueData(mediaQueueBuilder.build(startIndex))
                    setPlaybackRate(playbackSpeed)
                    setAutoplay(autoplay)
                    startTime?.let { startTime -> setCurrentTime(startTime.toMillis()) }
                }.build()
                val pendingResult = mediaClient.load(requestData)
                // On a failed status the stored request is cleared; a media error is reported as a
                // warning, and only when there is none is the status reported as info, because
                // reportError returns a non-null Unit that stops the elvis.
                pendingResult.setResultCallback { result ->
                    if (!result.status.isSuccess) {
                        this@CastMediaLoader.contentId = null
                        this@CastMediaLoader.pendingResult = null
                    }

                    result.mediaError?.let { mediaError -> eventEmitter.reportError(mediaError, result.status) }
                        ?: eventEmitter.reportResult(result)
                }
                // Kept so the next call can cancel it.
                this@CastMediaLoader.pendingResult = pendingResult
            }
        }
    }
}
