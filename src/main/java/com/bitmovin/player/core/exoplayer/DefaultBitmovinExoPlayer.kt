/*
 * Wraps an ExoPlayer instance behind the PlayerEngine interface. It builds the player from the
 * injected track selector, load control, bandwidth meter and analytics collector, plus a renderers
 * factory wired to metadata and frame-rendered hooks. Most calls go through runOnAppThread, which
 * runs them on the player's application looper and returns their result to the caller. Listener
 * and callback collections are immutable sets that are replaced on each change, so a loop over one
 * always sees a fixed snapshot. release sets a flag that makes later listener and
 * metadata-callback registration a no-op, and cancels the coroutine scope used for metadata
 * dispatch.
 */
package com.bitmovin.player.core.exoplayer

import android.content.Context
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder

import com.bitmovin.android.exoplayer2.ExoPlayer
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.PlaybackParameters
import com.bitmovin.android.exoplayer2.Player
import com.bitmovin.android.exoplayer2.RendererCapabilities
import com.bitmovin.android.exoplayer2.SeekParameters
import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.android.exoplayer2.analytics.AnalyticsListener
import com.bitmovin.android.exoplayer2.metadata.Metadata
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.trackselection.TrackSelectionArray
import com.bitmovin.player.api.DeviceDescription
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.exoplayer2.ReadingPeriodIndexTracker
import com.bitmovin.player.core.datasource.BandwidthEstimator
import com.bitmovin.player.core.factory2.ComponentFactory
import com.bitmovin.player.core.metadata2.OnMetadataDecodedCallback
import com.bitmovin.player.core.state.PlayerStore
import com.bitmovin.player.core.trackselection.CodecAwareTrackSelector

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Property initializers run top to bottom, so metadataCallback and renderersFactory must be
 * declared before exoPlayer, which is built from them; init runs only after all of them exist.
 */
internal class DefaultBitmovinExoPlayer(
    context: Context,
    store: PlayerStore,
    scopeProvider: ScopeProvider,
    trackSelector: CodecAwareTrackSelector,
    private val loadControl: ConfigurableLoadControl,
    private val analyticsCollector: ReadingPeriodIndexTracker,
    bandwidthMeter: BandwidthEstimator,
    exoPlayerConfig: ExoPlayerConfig
) : PlayerEngine {

    /**
     * The config property is read each time the renderers factory invokes this lambda, not copied
     * once at construction.
     */
    private val shouldApplyTtmlRegionWorkaround: () -> Boolean = { exoPlayerConfig.shouldApplyTtmlRegionWorkaround }
    private val devicesThatRequireSurfaceWorkaround: List<DeviceDescription> = exoPlayerConfig.devicesThatRequireSurfaceWorkaround

    /**
     * Only one of videoSurfaceHolder and videoSurface is non-null after either setter runs,
     * because each setter clears the other.
     */
    private var videoSurfaceHolder: SurfaceHolder? = null
    private var videoSurface: Surface? = null

    /**
     * Set only by release; checked by the listener and metadata-callback add/remove methods, but
     * not by the render-frame callbacks or the runOnAppThread-based calls.
     */
    private var released: Boolean = false

    private val componentFactory: ComponentFactory = ComponentFactory()
    private val mainScope: CoroutineScope = scopeProvider.createMainScope()

    /**
     * Lazy because it needs exoPlayer.applicationLooper; the first use is the runOnAppThread calls
     * in init, which happen after exoPlayer has been built.
     */
    private val appThreadDispatcher by lazy {
        componentFactory.createLooperDispatcher(
            looper = exoPlayer.applicationLooper,
            name = "ExoPlayer app thread dispatcher"
        )
    }

    /**
     * These sets are replaced rather than mutated, so a duplicate add has no effect, and removing
     * an unknown entry leaves the set unchanged.
     */
    private var analyticsListeners: Set<AnalyticsListener> = setOf()
    private var metadataCallbacks: Set<OnMetadataDecodedCallback> = setOf()
    private var playerListeners: Set<Player.Listener> = setOf()
    private var renderFrameCallbacks: Set<() -> Unit> = setOf()

    /**
     * Maps the renderer index to a window index on the thread that decoded the metadata, then
     * hands delivery to mainScope; once release cancels the scope, further launches no longer run.
     */
    private val metadataCallback: (Metadata, Double, Int) -> Unit = { metadata, position, rendererIndex ->
        val windowIndex = analyticsCollector.getWindowIndexForRenderer(rendererIndex)
        mainScope.launch {
            metadataCallbacks.forEach { metadataCallback -> metadataCallback.onMetadataDecoded(metadata, position, windowIndex) }
        }
    }

    /**
     * onFrameRenderedBlock reads renderFrameCallbacks on every frame, so callbacks added after
     * construction are still invoked.
     */
    private val renderersFactory = componentFactory.createRenderersFactory(
        context = context,
        onMetadataDecodedListener = metadataCallback,
        onFrameRenderedBlock = { renderFrameCallbacks.forEach { it() } },
        shouldApplyTtmlRegionWorkaround = shouldApplyTtmlRegionWorkaround,
        devicesThatRequireSurfaceWorkaround = devicesThatRequireSurfaceWorkaround
    )

    private val exoPlayer: ExoPlayer = run {
        // The decoder selector has to be set on the factory before build, because the player
        // creates its renderers from the factory at that point.
        if (exoPlayerConfig.preferSoftwareDecoding) {
            renderersFactory.setMediaCodecSelector(DecoderInfoSelector())
        }
        componentFactory
            .createExoPlayerBuilder(context, renderersFactory)
            .setTrackSelector(trackSelector)
            .setLoadControl(loadControl)
            .setBandwidthMeter(bandwidthMeter)
            .setUsePlatformDiagnostics(false)
            .setAnalyticsCollector(analyticsCollector)
            .build()
    }

    init {
        attachListeners()

        if (videoSurface != null) {
            runOnAppThread { exoPlayer.setVideoSurface(videoSurface) }
        } else if (videoSurfaceHolder != null) {
            runOnAppThread { exoPlayer.setVideoSurfaceHolder(videoSurfaceHolder) }
        }
        setPlaybackParameters(PlaybackParameters.DEFAULT)

        // Volume is kept on a 0 to 100 scale, so 50 becomes 0.5f and muted becomes 0f; setVolume
        // then clamps it, so 150 becomes 1.0f.
        val audioSettings = store.playbackState.volumeState.value
        setVolume(if (audioSettings.isMuted) 0f else (audioSettings.volume / ONE_HUNDRED_PERCENT))

        // A newly built engine therefore stays paused until a caller asks for playback.
        setPlayWhenReady(false)
        setSeekParameters(SeekParameters.DEFAULT)
    }

    override fun getCurrentPosition(): Long =
        runOnAppThread { exoPlayer.currentPosition }

    override fun getBufferedPosition(): Long =
        runOnAppThread { exoPlayer.bufferedPosition }

    override fun getDuration(): Long =
        runOnAppThread { exoPlayer.duration }

    override fun isCurrentWindowLive(): Boolean =
        runOnAppThread { exoPlayer.isCurrentWindowLive }

    override fun getCurrentTimeline(): Timeline =
        runOnAppThread { exoPlayer.currentTimeline }

    override fun getPlaybackState(): Int =
        runOnAppThread { exoPlayer.playbackState }

    override fun getPlaybackParameters(): PlaybackParameters =
        runOnAppThread { exoPlayer.playbackParameters }

    override fun getRendererCount(): Int =
        runOnAppThread { exoPlayer.rendererCount }

    override fun getRendererType(index: Int): Int =
        runOnAppThread { exoPlayer.getRendererType(index) }

    /**
     * Unlike most getters here, this reads the player directly on the caller's thread.
     */
    override fun getAudioFormat(): Format? =
        exoPlayer.audioFormat

    override fun getVideoFormat(): Format? =
        exoPlayer.videoFormat

    override fun getPlaybackLooper(): Looper =
        exoPlayer.playbackLooper

    override fun getCurrentTrackSelections(): TrackSelectionArray =
        runOnAppThread { exoPlayer.currentTrackSelections }

    override fun getPlayWhenReady(): Boolean =
        runOnAppThread { exoPlayer.playWhenReady }

    override fun getRenderers(): Array<RendererCapabilities> {
        // rendererCount calls getRendererCount, which nests a second runOnAppThread; because the
        // dispatcher is immediate and this code is already on the app thread, it runs inline. With
        // three renderers, the result holds three capabilities in renderer-index order.
        return runOnAppThread { (0 until rendererCount).map { exoPlayer.getRenderer(it).capabilities }.toTypedArray() }
    }

    override fun setMediaSources(mediaSourceList: List<MediaSource>, resetPosition: Boolean) {
        // Replacing the sources and preparing happen in one block on the app thread, so the player
        // starts loading the new list straight away.
        runOnAppThread {
            exoPlayer.setMediaSources(mediaSourceList, resetPosition)
            exoPlayer.prepare()
        }
    }

    override fun addMediaSource(index: Int, mediaSource: MediaSource) {
        runOnAppThread {
            exoPlayer.addMediaSource(index, mediaSource)
        }
    }

    override fun setVideoSurface(surface: Surface?) {
        videoSurface = surface
        videoSurfaceHolder = null
        runOnAppThread { exoPlayer.setVideoSurface(surface) }
    }

    override fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {
        videoSurfaceHolder = surfaceHolder
        videoSurface = null
        runOnAppThread { exoPlayer.setVideoSurfaceHolder(surfaceHolder) }
    }

    override fun setVolume(volume: Float) {
        // Out-of-range values are clamped rather than rejected: -0.2 becomes 0 and 1.5 becomes 1.
        runOnAppThread { exoPlayer.setVolume(volume.coerceIn(0f, 1f)) }
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        runOnAppThread { exoPlayer.setPlayWhenReady(playWhenReady) }
    }

    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) {
        runOnAppThread { exoPlayer.setPlaybackParameters(playbackParameters) }
    }

    override fun setSeekParameters(seekParameters: SeekParameters) {
        runOnAppThread { exoPlayer.setSeekParameters(seekParameters) }
    }

    override fun seekTo(positionMs: Long) {
        runOnAppThread { exoPlayer.seekTo(positionMs) }
    }

    override fun seekTo(windowIndex: Int, positionMs: Long) {
        runOnAppThread { exoPlayer.seekTo(windowIndex, positionMs) }
    }

    override fun setRepeatMode(repeatMode: Int) {
        runOnAppThread { exoPlayer.setRepeatMode(repeatMode) }
    }

    override fun addListener(listener: Player.Listener?) {
        // Null listeners are ignored. The set keeps a record so that release can detach every
        // listener added here.
        if (released || listener == null) return

        playerListeners = playerListeners + listener
        exoPlayer.addListener(listener)
    }

    override fun removeListener(listener: Player.Listener?) {
        if (released || listener == null) return

        playerListeners = playerListeners - listener
        exoPlayer.removeListener(listener)
    }

    override fun addAnalyticsListener(listener: AnalyticsListener?) {
        if (released || listener == null) return

        analyticsListeners = analyticsListeners + listener
        exoPlayer.addAnalyticsListener(listener)
    }

    override fun removeAnalyticsListener(listener: AnalyticsListener?) {
        if (released || listener == null) return

        analyticsListeners = analyticsListeners - listener
        exoPlayer.removeAnalyticsListener(listener)
    }

    /**
     * These callbacks are never registered with ExoPlayer; they are reached only through
     * metadataCallback, which the renderers factory invokes.
     */
    override fun addMetadataDecodedCallback(onMetadataDecodedCallback: OnMetadataDecodedCallback) {
        if (released) return

        metadataCallbacks = metadataCallbacks + onMetadataDecodedCallback
    }

    override fun removeMetadataDecodedCallback(onMetadataDecodedCallback: OnMetadataDecodedCallback) {
        if (released) return

        metadataCallbacks = metadataCallbacks - onMetadataDecodedCallback
    }

    override fun stop() {
        // setPlayWhenReady nests another runOnAppThread, which runs inline because this block is
        // already on the app thread.
        runOnAppThread {
            exoPlayer.stop()
            setPlayWhenReady(false)
        }
    }

    override fun release() {
        // The flag is set first so that add/remove calls become no-ops. The scope is then
        // cancelled so queued metadata deliveries are dropped, and listeners are detached before
        // the player is released.
        released = true
        // cancel all running coroutines
        mainScope.cancel()
        releasePlayer()
        clearListeners()
    }

    override fun prepare() {
        runOnAppThread { exoPlayer.prepare() }
    }

    /**
     * There is no released check here; the callbacks run on whatever thread the renderers factory
     * reports frames from.
     */
    override fun addRenderFrameCallback(onRenderFrameBlock: () -> Unit) {
        renderFrameCallbacks = renderFrameCallbacks + onRenderFrameBlock
    }

    override fun removeRenderFrameCallback(onRenderFrameBlock: () -> Unit) {
        renderFrameCallbacks = renderFrameCallbacks - onRenderFrameBlock
    }

    // Runs the block on the ExoPlayer application thread and blocks until it returns.
    private fun <T> runOnAppThread(body: () -> T): T {
        // With the immediate dispatcher, a caller already on the application looper runs the body
        // inline; any other caller has the body posted to that looper and waits for its result.
        return runBlocking(appThreadDispatcher.immediate) {
            body()
        }
    }

    private fun attachListeners() {
        analyticsListeners.forEach { exoPlayer.addAnalyticsListener(it) }
        playerListeners.forEach { exoPlayer.addListener(it) }
    }

    private fun clearListeners() {
        analyticsListeners = setOf()
        metadataCallbacks = setOf()
        playerListeners = setOf()
    }

    private fun detachListeners() {
        // Only listeners registered through this class are removed, because the player's own
        // listener list is never read.
        analyticsListeners.forEach { exoPlayer.removeAnalyticsListener(it) }
        playerListeners.forEach { exoPlayer.removeListener(it) }
    }

    private fun releasePlayer() {
        detachListeners()
        runOnAppThread { exoPlayer.release() }
    }

    companion object {
        /**
         * Divisor that converts the store's 0 to 100 volume into the player's 0 to 1 range.
         */
        private const val ONE_HUNDRED_PERCENT = 100f
    }
}
