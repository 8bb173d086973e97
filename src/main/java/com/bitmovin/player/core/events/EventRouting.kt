package com.bitmovin.player.core.events

import com.bitmovin.player.api.event.Event
import kotlin.reflect.KClass

/**
 * Lookup is by exact class key. The cast is unchecked, so it relies on every key mapping to a
 * holder of that same event type.
 */
private fun <X: Event> Map<KClass<out Event>, SubscriptionHolder<out Event>>.holderFor(kClass: KClass<X>): SubscriptionHolder<X>? {
    @Suppress("UNCHECKED_CAST")
    return get(kClass) as? SubscriptionHolder<X>
}

internal fun <X : PrivateEvent> Map<KClass<out PrivateEvent>, List<PrivateSubscription<out PrivateEvent>>>.privateSubscribersFor(kClass: KClass<X>): List<PrivateSubscription<X>> {
    @Suppress("UNCHECKED_CAST")
    return get(kClass) as? List<PrivateSubscription<X>> ?: listOf()
}

/**
 * Actions are matched with ==, so only an equal function object registered earlier is found. Each
 * matching entry is returned with its class.
 */
internal fun <T : Event> Map<KClass<out Event>, SubscriptionHolder<out Event>>.withAction(action: (T) -> Unit): List<Pair<KClass<T>, SubscriptionHolder<T>>> {
    @Suppress("UNCHECKED_CAST")
    return entries
        .filter { entry ->
            entry.value.internal.any { it.action == action }
                    || entry.value.external.any { it.action == action }
        }
        .map { (eventClass, subscribers) ->
            eventClass as KClass<T> to subscribers as SubscriptionHolder<T>
        }
}

@JvmName("privateWithAction")
internal fun <X : PrivateEvent> Map<KClass<out PrivateEvent>, List<PrivateSubscription<out PrivateEvent>>>.withAction(action: (X) -> Unit): List<Pair<KClass<X>, List<PrivateSubscription<X>>>> {
    @Suppress("UNCHECKED_CAST")
    return entries
        .filter { entry -> entry.value.any { it.action == action } }
        .map { (eventClass, subscribers) ->
            eventClass as KClass<X> to subscribers as List<PrivateSubscription<X>>
        }
}

/**
 * Get the kotlin class of the event.
 * Uses the java class and transforms it into a kotlin class.
 */
private fun <T: Event> T.eventClass(): KClass<T> = javaClass.kotlin

/**
 * Get the kotlin class of the private event.
 * Uses the java class and transforms it into a kotlin class.
 */
private fun <T: PrivateEvent> T.privateEventClass(): KClass<T> = javaClass.kotlin

/**
 * Get all subscribers for this [Event]
 *
 * @param event The [Event] to route to subscribers.
 * @param privateEventsFilter Predicates on the class of the [Event].
 * Internal subscribers are only informed if all of them pass, otherwise only external subscribers are.
 */
internal fun <X: Event> Map<KClass<out Event>, SubscriptionHolder<out Event>>.subscribersOf(
    event: X,
    privateEventsFilter: List<(KClass<out Event>) -> Boolean>
): List<Subscription<X>> {
    // The runtime class is the key, so listeners registered for a supertype are not reached. If no
    // holder exists, the result is an empty list.
    val holder = holderFor(event.eventClass())
        ?: return listOf()

    // return only external subscribers when any filter rejects the event
    return if (privateEventsFilter.all { it.invoke(event.eventClass()) }) {
        // An empty filter list passes all(), so internal subscribers run first, then external
        // ones.
        holder.internal + holder.external
    } else {
        holder.external.toList()
    }
}
