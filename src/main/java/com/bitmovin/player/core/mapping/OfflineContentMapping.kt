package com.bitmovin.player.core.mapping

import com.bitmovin.android.exoplayer2.upstream.cache.CacheKeyFactory
import com.bitmovin.player.core.resource.mapCallback
import com.bitmovin.player.offline.OfflineContent

/**
 * The cache keys of the content's resources: from its resource identifier callback, else the
 * default keys.
 */
internal fun OfflineContent.toCacheKeyFactory(): CacheKeyFactory =
    resourceIdentifierCallback?.mapCallback()?.let { key -> CacheKeyFactory { key(it) } } ?: CacheKeyFactory.DEFAULT
