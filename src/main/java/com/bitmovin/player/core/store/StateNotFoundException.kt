/*
 * A NoSuchElementException naming the missing state class and store id; a null id prints as null.
 */
package com.bitmovin.player.core.store

import kotlin.reflect.KClass

internal class StateNotFoundException(stateClass: KClass<*>, storeId: String?) :
    NoSuchElementException("No ${stateClass.java.simpleName} in the store under id $storeId")
