/*
 * Tests PlayerEventEmitter. It covers how listeners are matched to event classes, removal during
 * delivery, filters that mute internal subscribers, and delivery on the handler's thread.
 * Listeners append to heard, and each test compares its order. Emits from the test thread are
 * checked without idling the looper, while an emit from a worker thread only shows up after the
 * main looper is idled.
 */
package com.bitmovin.player.core.events

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventEmitterTest {
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
    private val heard = mutableListOf<String>()
    private val ready = PlayerEvent.Ready()
    private val error = PlayerEvent.Error(PlayerErrorCode.General, "failed")

    @Test
    fun listenersHearTheirClassAndItsNestedClasses() {
        // A listener on PlayerEvent hears the nested Ready and Error events, while the Ready
        // listener hears only Ready.
        emitter.on(PlayerEvent::class.java, EventListener { heard += "all:" + it.javaClass.simpleName })
        emitter.on(PlayerEvent.Ready::class.java, EventListener { heard += "ready" })

        emitter.emit(ready)
        emitter.emit(error)

        // For one event, the broad listener registered first is heard before the Ready listener.
        assertEquals(listOf("all:Ready", "ready", "all:Error"), heard)
    }

    @Test
    fun offStopsTheSameListenerAndSelfRemovalKeepsDelivery() {
        val listener = EventListener<PlayerEvent> { heard += "listener" }
        val once = object : EventListener<PlayerEvent.Ready> {
            override fun onEvent(event: PlayerEvent.Ready) {
                heard += "once"
                // Removing itself during delivery must not stop the other listeners of the same
                // emit.
                emitter.off(this)
            }
        }
        emitter.on(PlayerEvent.Ready::class.java, once)
        emitter.on(PlayerEvent::class.java, listener)
        // Internal subscription through a KClass. Although registered last, it is heard first, as
        // the expected list shows.
        emitter.on(PlayerEvent.Ready::class) { heard += "internal" }

        emitter.emit(ready)
        emitter.off(listener)
        // The second emit reaches only the internal subscriber: once removed itself and listener
        // was removed by off.
        emitter.emit(ready)

        assertEquals(listOf("internal", "once", "listener", "internal"), heard)
    }

    @Test
    fun internalSubscribersHearOnlyWhileEveryFilterPasses() {
        // Returns true for every event class except Ready.
        val notReady: (kotlin.reflect.KClass<out Event>) -> Boolean = { it != PlayerEvent.Ready::class }
        emitter.on(PlayerEvent.Ready::class) { heard += "internal" }
        emitter.add(PlayerEvent.Ready::class) { heard += "external" }

        // While this filter is added, internal Ready subscribers are skipped but the external one
        // still hears Ready. After removeIf, both hear it again, internal first.
        emitter.addIf(notReady)
        emitter.emit(ready)
        emitter.removeIf(notReady)
        emitter.emit(ready)

        assertEquals(listOf("external", "internal", "external"), heard)
    }

    @Test
    fun eventsAreDeliveredOnTheHandlersThread() {
        val threads = mutableListOf<Thread>()
        emitter.on(PlayerEvent.Ready::class) { threads += Thread.currentThread() }

        val worker = Thread { emitter.emit(ready) }
        worker.start()
        // Waits up to 5 s for the worker. Its emit only posts to the main handler, so no
        // subscriber has run yet.
        worker.join(5000)
        assertEquals(0, threads.size)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, threads.size)
        // The event was delivered on the main looper's thread, not on the worker thread.
        assertSame(Looper.getMainLooper().thread, threads[0])
    }
}
