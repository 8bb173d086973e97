/*
 * Carries a source's three data source factories, which are mutable so that cache wrapping can
 * replace them in place.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.android.exoplayer2.upstream.DataSource

data class DataSourceFactoryHolder(
    var manifestDataSourceFactory: DataSource.Factory,
    var dataDataSourceFactory: DataSource.Factory,
    var variantDataSourceFactory: DataSource.Factory?,
)
