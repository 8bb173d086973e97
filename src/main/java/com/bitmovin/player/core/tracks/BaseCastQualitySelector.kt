/*
 * Keeps the qualities of one media type that are available on a cast receiver, and the selected
 * one, in step with cast and player events. Subclasses call registerListeners to attach the cast
 * state, cast stopped and source unloaded listeners, and dispose removes the same three. A stopped
 * cast or an unloaded source resets every field to the default quality with an empty list.
 * updateQualities merges a new quality list into the current one by id, relabels new entries
 * through the audio quality filters, and emits Ready only when something was added or removed.
 */
package com.bitmovin.player.core.tracks

import android.annotation.SuppressLint
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.Quality
import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.casting.PlayerState
import com.bitmovin.player.core.cast.CastManager
import com.bitmovin.player.core.events.EventConsumer
import com.bitmovin.player.core.events.PlayerEventSink
import com.bitmovin.player.core.media.AudioQualityFilters
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.event.PrivateCastEvent

@SuppressLint("UnsafeOptInUsageError")
internal abstract class BaseCastQualitySelector<E : Quality>(
    private val defaultQuality: E,
    protected val castManager: CastManager,
    protected val eventEmitter: PlayerEventSink,
    protected val sourceProvider: SourceProvider,
) : Disposable {

    protected var qualities = mutableListOf<E>()
    /**
     * Becomes true the first time a player state reports isReady, and only reset sets it back to
     * false.
     */
    protected var castReady = false
    protected var castPlayerState: PlayerState? = null

    protected var selectedQuality: E? = null

    private val castStoppedListener = EventListener<PlayerEvent.CastStopped> {
        onCastStopped(it)
    }

    /**
     * Events whose playerState is null leave castPlayerState and castReady unchanged.
     */
    private val castStateListener = EventConsumer<PrivateCastEvent.PlayerState> { event ->
        event.playerState?.let {
            castPlayerState = it

            if (!castReady && it.isReady) {
                castReady = true
            }
        }
    }

    private val sourceUnloadedListener = EventListener<SourceEvent.Unloaded> {
        onSourceUnloaded(it)
    }

    init {
        // Runs while the base class is being constructed, so an overriding reset runs before the
        // subclass's own property initialisers.
        reset()
    }

    override fun dispose() {
        castManager.removeEventListener(castStateListener)
        eventEmitter.off(castStoppedListener)
        eventEmitter.off(sourceUnloadedListener)
    }

    /**
     * Not called from init, so a subclass must call it itself; nothing is received until then.
     */
    protected fun registerListeners() {
        castManager.addEventListener(PrivateCastEvent.PlayerState::class.java, castStateListener)
        eventEmitter.on(PlayerEvent.CastStopped::class.java, castStoppedListener)
        eventEmitter.on(SourceEvent.Unloaded::class.java, sourceUnloadedListener)
    }

    protected open fun reset() {
        qualities.clear()
        selectedQuality = defaultQuality
        castReady = false
        castPlayerState = null
    }

    private fun onCastStopped(@Suppress("UNUSED_PARAMETER") event: PlayerEvent.CastStopped) = reset()

    private fun onSourceUnloaded(@Suppress("UNUSED_PARAMETER") event: SourceEvent.Unloaded) = reset()

    /**
     * qualitiesToBeRemoved starts as a copy of the current list, and each new id found in it is
     * struck off and kept as is. Example: current [a, b] and new [b, c] keep b, add c, drop a and
     * emit Ready.
     */
    protected fun updateQualities(newQualities: Array<E?>) {
        val qualitiesToBeRemoved = qualities.toMutableList()
        val safeNewQualities = mutableListOf<E>()
        for (index in newQualities.indices) {
            val newQuality = newQualities[index]
            // Null entries are skipped, and so are qualities whose id is already in the list, even
            // if their label has changed.
            if (newQuality != null && !removeQualityById(qualitiesToBeRemoved, newQuality)) {
                val source = sourceProvider.activeSource
                val filteredLabel = AudioQualityFilters.getQualityLabel(source?.config, newQuality)
                var quality: E = newQuality
                if (filteredLabel != quality.label) {
                    quality = withLabel(quality, filteredLabel)
                    // The relabelled quality is written back into the caller's array, so the
                    // caller sees the same label.
                    newQualities[index] = quality
                }
                safeNewQualities.add(quality)
            }
        }

        // Returning here means Ready is emitted only when the list really changes; new [a, b] over
        // current [a, b] emits nothing.
        if (safeNewQualities.isEmpty() && qualitiesToBeRemoved.isEmpty()) {
            return
        }

        qualitiesToBeRemoved.forEach { qualities.remove(it) }
        safeNewQualities.forEach { qualities.add(it) }
        eventEmitter.emit(PlayerEvent.Ready())
    }

    protected fun findQualityById(qualityId: String?): E? {
        // The match on "auto" is case-sensitive here and returns the default quality, which need
        // not be in qualities.
        if (qualityId == "auto") {
            return defaultQuality
        }

        return qualities.find { it.id == qualityId }
    }

    protected abstract fun withLabel(quality: E, label: String): E

    companion object {
        /**
         * Removes only the first item with the same id and reports whether one was found.
         */
        protected fun <T : Quality> removeQualityById(list: MutableList<T>, itemToBeRemoved: T): Boolean {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (itemToBeRemoved.id == item.id) {
                    iterator.remove()
                    return true
                }
            }

            return false
        }
    }
}
