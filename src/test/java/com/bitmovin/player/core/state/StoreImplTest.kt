/*
 * Checks one chain of stores: a playback store over a player store over a StoreImpl, with two
 * source stores built on the same playback store. Actions dispatched through any of these stores
 * change state that every wrapper reads, and each source store reads only its own SourceState.
 * Removing one source's state makes reads through its store throw and leaves the other source
 * working.
 */
package com.bitmovin.player.core.state

import com.bitmovin.player.core.store.StateNotFoundException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class StoreImplTest {
    /**
     * JUnit creates a new instance for each test method, so each test starts with an empty chain
     * and no sources from the other test.
     */
    private val store = PlaybackStateStore(PlayerStateStore(StoreImpl(), PlayerState()), PlaybackState())
    private val sourceA = SourceStateStore(store, SourceState("a"))
    private val sourceB = SourceStateStore(store, SourceState("b"))

    @Test
    fun actionsChangePlayerPlaybackAndSourceState() {
        store.dispatch(PlayerAction.SetActiveSource("a"))
        store.dispatch(PlaybackAction.AddSource("a"))
        store.dispatch(PlaybackAction.AddSource("b"))
        sourceA.dispatch(SourceAction.SetLoaded("a", true))

        // The action went through store, but sourceB reads it, so player and playback state are
        // shared by every wrapper.
        assertEquals("a", sourceB.playerState.activeSource.value)
        assertEquals(listOf("a", "b"), sourceB.playbackState.sourceIds.value)
        assertTrue(sourceA.sourceState.isLoaded.value)
        assertFalse(sourceB.sourceState.isLoaded.value)
    }

    @Test
    fun aSourceStateIsRemovedWithItsSource() {
        store.dispatch(PlaybackAction.AddSource("a"))
        store.dispatch(PlaybackAction.AddSource("b"))
        store.dispatch(PlaybackAction.RemoveSource("a"))
        // The SourceState is removed in a separate call from the id in the playback list. The
        // SetLoaded for "a" that follows must neither throw nor bring the state back, as the
        // assertNull below checks.
        store.removeState(SourceState::class, "a")
        store.dispatch(SourceAction.SetLoaded("a", true))
        store.dispatch(SourceAction.SetLoaded("b", true))

        assertEquals(listOf("b"), store.playbackState.sourceIds.value)
        assertNull(store.getStateOrNull(SourceState::class, "a"))
        assertThrows(StateNotFoundException::class.java) { sourceA.sourceState }
        assertTrue(sourceB.sourceState.isLoaded.value)
    }
}
