package com.bitmovin.player.core.datasource

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.network.NetworkConfig
import com.bitmovin.player.core.diagnostics.WarningCallback

/**
 * This class directly wraps HttpDataSourceFactory with the http request type the underlying factory is intended to be used for.
 * It provides a layer between the underlying DataSourceFactory and the network configuration.
 * @property dataSourceType A http request type this DataSourceFactory is intended to be used for
 * @property baseDataSourceFactory The underlying DataSourceFactory
 * @property networkConfig The network configuration that is to be applied (if any).
 * @property warningCallback Callback for reporting warnings.
 */
internal class RequestTypeDataSourceFactory(
    private val dataSourceType: HttpRequestType,
    private val baseDataSourceFactory: HttpDataSource.Factory,
    private val networkConfig: NetworkConfig?,
    private val warningCallback: WarningCallback,
) : HttpDataSource.Factory, HttpDataSourceFactory {
    /**
     * The untyped entry point falls back to the request type this factory was built for.
     */
    override fun createDataSource(): HttpDataSource = createDataSourceFor(dataSourceType)

    override fun createDataSourceFor(httpRequestType: HttpRequestType): HttpDataSource {
        // Only a type-aware base factory learns the request type; any other base creates its
        // default source, and the type still reaches the preprocessing wrapper.
        val dataSource = if (baseDataSourceFactory is HttpDataSourceFactory) {
            baseDataSourceFactory.createDataSourceFor(httpRequestType)
        } else {
            baseDataSourceFactory.createDataSource()
        }
        return PreprocessingHttpDataSource(
            httpRequestType,
            dataSource,
            networkConfig,
            warningCallback,
        )
    }

    /**
     * Properties go to the base factory, and this wrapper is returned so sources it creates stay
     * wrapped.
     */
    override fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>): HttpDataSource.Factory {
        baseDataSourceFactory.setDefaultRequestProperties(defaultRequestProperties)
        return this
    }
}
