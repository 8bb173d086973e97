package com.bitmovin.player.base.internal.util

import kotlinx.coroutines.CoroutineDispatcher

interface ScopeProvider {
    val dispatchers: Dispatchers

    interface Dispatchers {
        val io: CoroutineDispatcher
    }

    companion object {
        @JvmStatic
        fun create(): ScopeProvider = object : ScopeProvider {
            override val dispatchers = object : Dispatchers {
                override val io = kotlinx.coroutines.Dispatchers.IO
            }
        }
    }
}
