/*
 * Keeps state objects in a map keyed by their class and optional id, guarded by a fair read-write
 * lock. Adding and removing take the write lock, while lookups take the read lock. dispatch finds
 * the player, playback or source state that matches the action type and lets it reduce the action.
 * It then dispatches the action's children depth-first, in list order.
 */
package com.bitmovin.player.core.state

import com.bitmovin.player.core.store.DuplicateStateException
import com.bitmovin.player.core.store.StateNotFoundException
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.concurrent.write
import kotlin.reflect.KClass

internal class StoreImpl : MutableStateStore {
    /**
     * Fair mode hands the lock to the longest-waiting thread, so a stream of readers cannot starve
     * a writer.
     */
    private val lock = ReentrantReadWriteLock(true)
    private val states = mutableMapOf<StoreRegistration, State<*>>()

    override fun addState(state: State<*>) {
        lock.write {
            // The key uses the state's runtime class, so a subclass instance is found only by
            // asking for that exact subclass, not for its supertype.
            val id = StoreRegistration(state::class, state.id)
            // A second state with the same class and id throws, and the state already registered
            // stays in place.
            if (states.containsKey(id)) {
                throw DuplicateStateException(state, state.id)
            }
            states[id] = state
        }
    }

    override operator fun <T : State<*>> get(stateClass: KClass<T>, storeId: String?): T {
        return lock.readLock().withLock {
            // The lazy message block throws StateNotFoundException itself, so a missing state
            // raises that exception rather than IllegalArgumentException.
            requireNotNull(states.findState(stateClass, storeId)) {
                throw StateNotFoundException(stateClass, storeId)
            }
        }
    }

    override fun removeState(stateClass: KClass<out State<*>>, storeId: String?) {
        lock.write {
            // This reads while holding the write lock, which works because a write-lock holder of
            // a ReentrantReadWriteLock may also take the read lock.
            if (getStateOrNull(stateClass, storeId) != null) {
                states.remove(StoreRegistration(stateClass, storeId))
            }
        }
    }

    override fun <T : State<*>> getStateOrNull(stateClass: KClass<T>, storeId: String?): T? {
        lock.readLock().withLock {
            return states.findState(stateClass, storeId)
        }
    }

    /**
     * Only the state lookup is locked; reduce runs on the caller's thread outside the lock. An
     * action of an unmatched type, or one whose state is not registered, is dropped, but its
     * children are still dispatched.
     */
    override fun dispatch(action: StoreAction) {
        when (action) {
            is PlayerAction -> dispatchPlayerAction(action)
            is PlaybackAction -> dispatchPlaybackAction(action)
            is SourceAction -> dispatchSourceAction(action)
            else -> Unit
        }

        // Child actions are dispatched after their parent.
        action.children.forEach { child ->
            dispatch(child)
        }
    }
}

@Suppress("UNCHECKED_CAST")
private fun <T : State<*>> Map<StoreRegistration, State<*>>.findState(stateClass: KClass<T>, storeId: String?): T? {
    // Because T is erased, the cast only checks against State, which every stored value already
    // is. It is the class in the key that makes the result match stateClass.
    return this[StoreRegistration(stateClass, storeId)] as? T
}

private fun MutableStateStore.dispatchSourceAction(action: SourceAction) {
    // Source actions are routed by their sourceId, so each one reaches only the state registered
    // under that id.
    val sourceState = getStateOrNull(SourceState::class, action.sourceId)
    sourceState?.reduce(action)
}

private fun MutableStateStore.dispatchPlayerAction(action: PlayerAction) {
    val playerState = getStateOrNull(PlayerState::class, null)
    playerState?.reduce(action)
}

private fun MutableStateStore.dispatchPlaybackAction(action: PlaybackAction) {
    val playbackState = getStateOrNull(PlaybackState::class, null)
    playbackState?.reduce(action)
}
