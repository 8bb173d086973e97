/*
 * Builds downloaders for offline content. Every downloader reads through one cache-backed data
 * source that fills the given cache from the upstream source. WebVTT subtitle requests get a
 * dedicated downloader, and all other requests use the library's default choice.
 */
package com.bitmovin.player.core.download2

import com.bitmovin.android.exoplayer2.offline.DefaultDownloaderFactory
import com.bitmovin.android.exoplayer2.offline.DownloadRequest
import com.bitmovin.android.exoplayer2.offline.Downloader
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.cache.Cache
import com.bitmovin.android.exoplayer2.upstream.cache.CacheDataSource
import com.bitmovin.player.core.factory2.MimeType
import com.bitmovin.player.core.resource.mapCallback
import com.bitmovin.player.core.mapping.toCacheKeyFactory
import com.bitmovin.player.core.thumbnail.WebVttDownloader
import com.bitmovin.player.offline.OfflineContent
import java.util.concurrent.Executor

internal class OfflineContentDownloaderFactory(
    private val offlineContent: OfflineContent,
    private val cache: Cache,
    private val upstreamDataSourceFactory: DataSource.Factory,
    executor: Executor
) : DefaultDownloaderFactory(
    CacheDataSource.Factory().apply {
        setCache(cache)
        setUpstreamDataSourceFactory(upstreamDataSourceFactory)
        /**
         * Without a resource identifier callback, the factory's default cache key factory stays in
         * place. With one, each data spec's cache key comes from the mapped callback.
         */
        offlineContent.resourceIdentifierCallback?.let {
            val callback = it.mapCallback()
            setCacheKeyFactory { dataSpec -> callback(dataSpec) }
        }
    },
    executor
) {
    override fun createDownloader(request: DownloadRequest): Downloader {
        // Compares the whole MIME type string, so a request with no MIME type takes the default
        // path.
        return if (request.mimeType == MimeType.SubtitleMimeType.WebVtt.mimeType) {
            WebVttDownloader(request.uri, offlineContent.toCacheKeyFactory(), cacheDataSourceFactory)
        } else super.createDownloader(request)
    }
}
