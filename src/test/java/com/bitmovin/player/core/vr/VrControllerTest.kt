/*
 * Checks the exact order of calls that VrController makes to its collaborators while it is alive,
 * and that it stops after disposal. Hand-made fakes for the sources, orientation handler, VR API
 * and renderers each append a "name:value" entry to one shared log. A real PlayerEventEmitter on
 * the main looper delivers playlist transitions. The test builds the controller, ticks the first
 * renderer, switches source, swaps the renderer in the holder, ticks the new renderer, disposes
 * and then emits once more. It then compares the whole log with one expected list.
 */
package com.bitmovin.player.core.vr

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.api.vr.VrApi
import com.bitmovin.player.api.vr.VrConfig
import com.bitmovin.player.api.vr.VrRenderer
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.orientation.OrientationHandler
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.player.core.source.SourceProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VrControllerTest {
    /**
     * Because every fake writes into this one list, a single assertEquals checks both which calls
     * happened and their order across all collaborators.
     */
    private val log = mutableListOf<String>()

    private fun source(name: String, stereo: Boolean) = object : InternalSource {
        override val isActive = true
        override val id = name
        override val config = SourceConfig("http://127.0.0.1/$name.mp4", SourceType.Progressive)
            .apply { vrConfig = VrConfig(stereo) }
        // Reading this property throws, so the test fails if the controller uses a source's own
        // emitter rather than the one it is given.
        override val eventEmitter get() = error("unused")
    }

    private fun renderer(name: String) = object : VrRenderer {
        val callbacks = mutableListOf<VrRenderer.UpdateCallback>()
        override fun setSourceConfig(sourceConfig: SourceConfig?) { log += "$name:${sourceConfig?.url?.substringAfterLast('/')}" }
        // Keeping the registered callbacks lets the test invoke the controller's update callback
        // directly and later check that it was removed.
        override fun addUpdateCallback(callback: VrRenderer.UpdateCallback) { callbacks += callback }
        override fun removeUpdateCallback(callback: VrRenderer.UpdateCallback) { callbacks -= callback }
    }

    @Test
    fun appliesSourcesToTheRendererAndDrivesOrientationUntilDisposed() {
        val first = source("first", stereo = false)
        val second = source("second", stereo = true)
        val sources = object : SourceProvider {
            override fun getSource(sourceId: String) = error("unused")
            // The expected log begins with first.mp4 and stereo:false, so on construction the
            // controller must apply the active source rather than the selected one.
            override val activeSource = first
            override val selectedSource = second
        }
        val orientation = object : OrientationHandler {
            override fun setSourceProvider(sourceProvider: SourceProvider?) { log += "orientation:${sourceProvider != null}" }
            override fun update(deltaTimeSeconds: Double) { log += "update:$deltaTimeSeconds" }
        }
        val vrApi = object : VrApi {
            override fun setStereo(stereo: Boolean) { log += "stereo:$stereo" }
        }
        val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
        val holder = VrRendererHolder()
        val old = renderer("old")
        holder.renderer = old

        val controller = VrController(emitter, sources, orientation, vrApi, holder)
        old.callbacks.single().onUpdate(0.5)
        // The transition should push second's config to the current renderer, and its
        // VrConfig(true) should show up as stereo:true.
        emitter.emit(PlayerEvent.PlaylistTransition(first, second))
        val new = renderer("new")
        // Swapping the renderer is expected to clear the old one (old:null) before the new one
        // receives the current source (new:second.mp4).
        holder.renderer = new
        // single() fails unless exactly one update callback was registered on the new renderer,
        // and the delta of 0.25 must reach the orientation handler unchanged.
        new.callbacks.single().onUpdate(0.25)
        controller.dispose()
        // After dispose, this transition must add nothing to the log, so the expected list ends
        // with orientation:false.
        emitter.emit(PlayerEvent.PlaylistTransition(second, first))

        assertEquals(
            listOf(
                "orientation:true", "old:first.mp4", "stereo:false", "update:0.5",
                "old:second.mp4", "stereo:true",
                "old:null", "new:second.mp4", "update:0.25",
                "new:null", "orientation:false",
            ),
            log,
        )
        // Neither renderer may keep an update callback once the controller is disposed.
        assertEquals(0, old.callbacks.size + new.callbacks.size)
    }
}
