/*
 * Keeps the VR renderer and VR API in line with the current source's VR config, and forwards
 * renderer update ticks to the orientation handler. Construction connects the orientation handler,
 * playlist transitions, renderer swaps and the update callback. dispose undoes each of these.
 */
package com.bitmovin.player.core.vr

import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrRenderer
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.orientation.OrientationHandler
import com.bitmovin.player.core.source.SourceProvider

internal class VrController(
    private val eventEmitter: PlayerEventSink,
    private val sourceProvider: SourceProvider,
    private val orientationHandler: OrientationHandler,
    private val vrApi: VrApi,
    private val vrRendererHolder: VrRendererHolder,
) : VrComponent {

    private var disposed = false
    /**
     * Kept as one instance so the same reference can be added to and removed from renderers across
     * swaps and on dispose.
     */
    private val updateCallback = VrRenderer.UpdateCallback { deltaTimeSeconds ->
        onVrUpdate(deltaTimeSeconds)
    }

    init {
        orientationHandler.setSourceProvider(sourceProvider)

        eventEmitter.on(PlayerEvent.PlaylistTransition::class, ::onPlaylistTransition)

        applySourceConfig(sourceProvider.activeSource.config)

        vrRendererHolder.setRendererListener(::updateVrRenderer)
        // The renderer may be absent at construction; renderers set later are wired through
        // updateVrRenderer.
        vrRendererHolder.renderer?.addUpdateCallback(updateCallback)
    }

    override fun dispose() {
        vrRendererHolder.setRendererListener(null)
        vrRendererHolder.renderer?.removeUpdateCallback(updateCallback)
        vrRendererHolder.renderer?.setSourceConfig(null)

        eventEmitter.off(::onPlaylistTransition)

        orientationHandler.setSourceProvider(null)

        // onVrUpdate checks this flag to ignore ticks that arrive after teardown.
        disposed = true
    }

    private fun onPlaylistTransition(playlistTransition: PlayerEvent.PlaylistTransition) {
        applySourceConfig(playlistTransition.to.config)
    }

    /**
     * Detaches the old renderer before wiring the new one. The new renderer takes the selected
     * source's config, which can be null.
     */
    private fun updateVrRenderer(oldRenderer: VrRenderer?, newRenderer: VrRenderer?) {
        oldRenderer?.setSourceConfig(null)
        oldRenderer?.removeUpdateCallback(updateCallback)

        newRenderer?.setSourceConfig(sourceProvider.selectedSource?.config)
        newRenderer?.addUpdateCallback(updateCallback)
    }

    private fun onVrUpdate(deltaTimeSeconds: Double) {
        if (disposed) return
        orientationHandler.update(deltaTimeSeconds)
    }

    private fun applySourceConfig(sourceConfig: SourceConfig) {
        vrRendererHolder.renderer?.setSourceConfig(sourceConfig)
        // Stereo mode is set even when no renderer is attached.
        vrApi.setStereo(sourceConfig.vrConfig.isStereo)
    }
}
