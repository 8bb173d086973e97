package com.bitmovin.player.core.thumbnail

import android.net.Uri
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.offline.ProgressiveDownloader
import com.bitmovin.android.exoplayer2.upstream.DataSpec
import com.bitmovin.android.exoplayer2.upstream.cache.CacheDataSource
import com.bitmovin.android.exoplayer2.upstream.cache.CacheKeyFactory

/**
 * Downloads one WebVTT file (a thumbnail track) into the cache, under the key the content's key
 * factory gives its URL.
 */
internal class WebVttDownloader(
    uri: Uri,
    cacheKeyFactory: CacheKeyFactory,
    cacheDataSourceFactory: CacheDataSource.Factory,
) : ProgressiveDownloader(
    MediaItem.Builder().setUri(uri).setCustomCacheKey(cacheKeyFactory.buildCacheKey(DataSpec(uri))).build(),
    cacheDataSourceFactory,
)
