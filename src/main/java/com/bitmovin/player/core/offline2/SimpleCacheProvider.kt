package com.bitmovin.player.core.offline2

import com.bitmovin.android.exoplayer2.upstream.cache.SimpleCache
import com.bitmovin.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import java.io.File

internal object SimpleCacheProvider {
    private val cacheInstances = HashMap<File, SimpleCache>()

    @Synchronized
    fun getCache(file: File): SimpleCache {
        // a new cache is only created when no other cache holds the folder
        if (!SimpleCache.isCacheFolderLocked(file)) {
            // Only a folder that no cache locks gets a new instance. A locked folder returns the
            // instance stored earlier.
            cacheInstances[file.absoluteFile] =
                SimpleCache(file, NoOpCacheEvictor())
        }
        return cacheInstances[file.absoluteFile]!!
    }
}
