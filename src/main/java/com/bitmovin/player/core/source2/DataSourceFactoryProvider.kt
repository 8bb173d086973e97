package com.bitmovin.player.core.source2

import com.bitmovin.player.core.source.InternalSource

/**
 * Builds the data source chains a source loads its manifest, variants and media through.
 */
internal interface DataSourceFactoryProvider {
    fun createDataSourceFactory(source: InternalSource): DataSourceFactoryHolder
}
