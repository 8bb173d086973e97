package com.bitmovin.player.core.events

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.Event
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.base.internal.Disposable
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

/**
 * Delivers events of type [E] on the thread of [mainHandler]. Subscribers added with `on` (by
 * KClass) are internal, the others external; internal ones hear an event only while every filter
 * added with [addIf] passes its class (see subscribersOf).
 */
internal abstract class EventEmitterBase<E : Event, P : PrivateEvent>(
    private val mainHandler: Handler,
) : TypedEventEmitter<E>, Disposable {
    private val subscribers = mutableMapOf<KClass<out Event>, SubscriptionHolder<out Event>>()
    private val privateEventsFilter = mutableListOf<(KClass<out Event>) -> Boolean>()

    /**
     * Delivered at once when called on the handler's thread, else posted to it.
     */
    protected fun emitEvent(event: E) {
        if (Looper.myLooper() == mainHandler.looper) {
            deliver(event)
        } else {
            mainHandler.post { deliver(event) }
        }
    }

    private fun deliver(event: E) {
        // A copy: listeners may subscribe or unsubscribe while the event is delivered.
        val subscriptions = synchronized(subscribers) { subscribers.subscribersOf(event, privateEventsFilter.toList()) }
        subscriptions.forEach { it.action(event) }
    }

    override fun <X : E> on(eventClass: KClass<X>, action: (X) -> Unit) = subscribe(eventClass, action, true)

    override fun <X : E> add(eventClass: KClass<X>, listener: (X) -> Unit) = subscribe(eventClass, listener, false)

    override fun <X : Event> on(eventClass: Class<X>, eventListener: EventListener<in X>) =
        subscribe(eventClass.kotlin, eventListener::onEvent, false)

    override fun <X : E> off(eventClass: KClass<X>, action: (X) -> Unit) = unsubscribe(action) { it in eventClass.concreteClasses() }

    override fun <X : E> remove(eventClass: KClass<X>, listener: (X) -> Unit) = off(eventClass, listener)

    override fun <X : E> off(action: (X) -> Unit) = unsubscribe(action) { true }

    override fun <X : Event> off(eventListener: EventListener<in X>) = unsubscribe<X>(eventListener::onEvent) { true }

    override fun addIf(predicate: (KClass<out Event>) -> Boolean) {
        synchronized(subscribers) { privateEventsFilter.add(predicate) }
    }

    override fun removeIf(predicate: (KClass<out Event>) -> Boolean) {
        synchronized(subscribers) { privateEventsFilter.remove(predicate) }
    }

    override fun dispose() {
        synchronized(subscribers) {
            subscribers.clear()
            privateEventsFilter.clear()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <X : Event> subscribe(eventClass: KClass<X>, action: (X) -> Unit, internal: Boolean) {
        val subscription = Subscription(action as (Event) -> Unit)
        synchronized(subscribers) {
            eventClass.concreteClasses().forEach { kClass ->
                val holder = subscribers[kClass] as SubscriptionHolder<Event>? ?: SubscriptionHolder()
                subscribers[kClass] = if (internal) {
                    holder.copy(internal = holder.internal + subscription)
                } else {
                    holder.copy(external = holder.external + subscription)
                }
            }
        }
    }

    private fun <X : Event> unsubscribe(action: (X) -> Unit, classFilter: (KClass<X>) -> Boolean) {
        synchronized(subscribers) {
            subscribers.withAction(action).filter { classFilter(it.first) }.forEach { (kClass, holder) ->
                subscribers[kClass] = SubscriptionHolder(
                    holder.internal.filterNot { it.action == action },
                    holder.external.filterNot { it.action == action },
                )
            }
        }
    }
}

/**
 * Routing looks up an event's runtime class only, so an abstract event class stands for the
 * concrete event classes nested in it.
 */
@Suppress("UNCHECKED_CAST")
private fun KClass<out Event>.concreteClasses(): List<KClass<out Event>> {
    val javaClass = java
    if (!Modifier.isAbstract(javaClass.modifiers)) return listOf(this)
    return javaClass.declaredClasses
        .filter { javaClass.isAssignableFrom(it) }
        .flatMap { (it as Class<out Event>).kotlin.concreteClasses() }
}
