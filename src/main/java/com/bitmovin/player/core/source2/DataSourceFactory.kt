/*
 * Translates a source config into the settings its data loading uses: an HTTP request type from
 * the stream type, a seeded bandwidth estimator from the player config, and cache-backed wrappers
 * around a holder's data source factories. applySourceConfig picks a cache and a read or write
 * mode, applyCacheFactories swaps each factory in the holder for a wrapper, and createCacheFactory
 * builds that wrapper. Each wrapper reads cached data from files and fetches the rest through the
 * original factory. The holder is changed in place, so each call wraps whatever factories it holds
 * at that moment, including ones wrapped before.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.bitmovin.android.exoplayer2.upstream.FileDataSource
import com.bitmovin.android.exoplayer2.upstream.cache.Cache
import com.bitmovin.android.exoplayer2.upstream.cache.CacheDataSink
import com.bitmovin.android.exoplayer2.upstream.cache.CacheDataSource
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.datasource.BandwidthEstimator
import com.bitmovin.player.core.offline2.SimpleCacheProvider
import com.bitmovin.player.core.resource.mapCallback

fun getRequestType(config: SourceConfig): HttpRequestType = config.toRequestType()

/**
 * Only the three adaptive types map to a manifest request type; a progressive source, for example,
 * falls through to Unknown.
 */
private fun SourceConfig.toRequestType(): HttpRequestType = when (type) {
    SourceType.Hls -> HttpRequestType.ManifestHlsMaster
    SourceType.Dash -> HttpRequestType.ManifestDash
    SourceType.Smooth -> HttpRequestType.ManifestSmooth
    else -> HttpRequestType.Unknown
}

fun applyPlayerConfig(
    bandwidthEstimator: BandwidthEstimator,
    config: PlayerConfig,
) {
    bandwidthEstimator.setDefaults(config)
}

private fun BandwidthEstimator.setDefaults(config: PlayerConfig) {
    // A null or negative override falls back to the library default, while zero passes through: an
    // override of -1 seeds the default estimate, and an override of 0 seeds 0.
    var initialBitrateEstimate = config.adaptationConfig.initialBandwidthEstimateOverride
    if (initialBitrateEstimate == null || initialBitrateEstimate < 0) {
        initialBitrateEstimate = DefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATE
    }

    setBitrateEstimate(initialBitrateEstimate)

    var bandwidthEstimateWeightLimit: Int? = config.tweaksConfig.bandwidthEstimateWeightLimit
    // Null, zero and negative limits all become null, so 0 selects the library's default window
    // weight and 20 is used as given.
    if ((bandwidthEstimateWeightLimit ?: 0) <= 0) {
        bandwidthEstimateWeightLimit = null
    }

    setSlidingWindowMaxWeight(bandwidthEstimateWeightLimit ?: DefaultBandwidthMeter.DEFAULT_SLIDING_WINDOW_MAX_WEIGHT)
}

/**
 * This is the only entry point for cache setup, and it must run after the holder's factories are
 * built, since it reads and replaces them.
 */
fun applySourceConfig(
    dataSourceFactoryHolder: DataSourceFactoryHolder,
    sourceConfig: SourceConfig,
    exoPlayerCache: Cache?,
) {
    applyCacheToSource(dataSourceFactoryHolder, sourceConfig, exoPlayerCache)
}

private fun applyCacheToSource(
    dataSourceFactoryHolder: DataSourceFactoryHolder,
    sourceConfig: SourceConfig,
    exoPlayerCache: Cache?,
) {
    // Offline sources always use the cache of their own cache directory
    if (sourceConfig is OfflineSourceConfig) {
        // Offline sources only read the cache of their cache directory, which their download
        // fills, and their cache keys come from the resource identifier callback.
        val cache = SimpleCacheProvider.getCache(sourceConfig.cacheDirectory)
        applyCacheFactories(dataSourceFactoryHolder, cache, sourceConfig.resourceIdentifierCallback, true)
    } else if (exoPlayerCache != null) {
        // The player-wide cache gets a write sink, so playback fills it. With no cache at all,
        // the factories stay unchanged.
        applyCacheFactories(dataSourceFactoryHolder, exoPlayerCache, null, false)
    }
}

/**
 * Every factory in the holder is replaced by a cache wrapper around itself, and a null variant
 * factory stays null.
 */
private fun applyCacheFactories(
    dataSourceFactoryHolder: DataSourceFactoryHolder,
    cache: Cache,
    resourceIdentifierCallback: ResourceIdentifierCallback?,
    treatAsReadOnly: Boolean,
) {
    dataSourceFactoryHolder.manifestDataSourceFactory =
        createCacheFactory(dataSourceFactoryHolder.manifestDataSourceFactory, cache, resourceIdentifierCallback, treatAsReadOnly)

    dataSourceFactoryHolder.variantDataSourceFactory =
        dataSourceFactoryHolder.variantDataSourceFactory?.let {
            createCacheFactory(it, cache, resourceIdentifierCallback, treatAsReadOnly)
        }

    dataSourceFactoryHolder.dataDataSourceFactory =
        createCacheFactory(dataSourceFactoryHolder.dataDataSourceFactory , cache, resourceIdentifierCallback, treatAsReadOnly)
}

private fun createCacheFactory(
    dataSourceFactory: DataSource.Factory,
    cache: Cache,
    resourceIdentifierCallback: ResourceIdentifierCallback?,
    treatAsReadOnly: Boolean,
): CacheDataSource.Factory {

    // Cache hits are read straight from cache files, and misses go to the wrapped upstream
    // factory.
    val cacheDataSourceFactory = CacheDataSource.Factory()
    cacheDataSourceFactory.setCache(cache)
    cacheDataSourceFactory.setUpstreamDataSourceFactory(dataSourceFactory)
    cacheDataSourceFactory.setCacheReadDataSourceFactory(FileDataSource.Factory())

    // Without a write sink, upstream data is passed through but not stored. It must be set to
    // null for that: a factory with none set writes through a sink of its own.
    if (!treatAsReadOnly) {
        cacheDataSourceFactory.setCacheWriteDataSinkFactory(
            CacheDataSink.Factory().setCache(
                cache,
            ),
        )
    } else {
        cacheDataSourceFactory.setCacheWriteDataSinkFactory(null)
    }

    // With no callback the factory keeps its own way of deriving cache keys; a callback replaces
    // it for every request.
    if (resourceIdentifierCallback != null) {
        val mappedCallback = resourceIdentifierCallback.mapCallback()
        cacheDataSourceFactory.setCacheKeyFactory {
            mappedCallback(it)
        }
    }

    return cacheDataSourceFactory
}
