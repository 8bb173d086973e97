/*
 * Supplies coroutine dispatchers and main-thread scopes behind an interface; create builds an
 * instance backed by Dispatchers.IO and Dispatchers.Main.
 */
package com.bitmovin.player.base.internal.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

interface ScopeProvider {
    val dispatchers: Dispatchers

    /**
     * A new scope on the main thread; cancelling it cancels only its own coroutines.
     */
    fun createMainScope(name: String? = null): CoroutineScope

    interface Dispatchers {
        val io: CoroutineDispatcher
        val main: CoroutineDispatcher
    }

    companion object {
        @JvmStatic
        fun create(): ScopeProvider = object : ScopeProvider {
            override val dispatchers = object : Dispatchers {
                // Fully qualified because the nested Dispatchers interface shadows the kotlinx
                // object.
                override val io = kotlinx.coroutines.Dispatchers.IO
                override val main = kotlinx.coroutines.Dispatchers.Main
            }

            // Each call makes a fresh SupervisorJob, so a failing child doesn't cancel its
            // siblings; a null name becomes "main".
            override fun createMainScope(name: String?): CoroutineScope =
                CoroutineScope(SupervisorJob() + kotlinx.coroutines.Dispatchers.Main + CoroutineName(name ?: "main"))
        }
    }
}
