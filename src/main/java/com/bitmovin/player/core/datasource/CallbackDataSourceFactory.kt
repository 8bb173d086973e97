/*
 * Wraps each data source made by a base HTTP factory in a MetricsHttpDataSource tagged with a
 * request type and an optional transfer-end listener. createDataSource passes the type fixed at
 * construction to createDataSourceFor, so both paths wrap sources the same way.
 */
package com.bitmovin.player.core.datasource

import com.bitmovin.android.exoplayer2.upstream.HttpDataSource
import com.bitmovin.player.api.network.HttpRequestType

internal class CallbackDataSourceFactory(
    private val dataSourceType: HttpRequestType,
    private val baseDataSourceFactory: HttpDataSource.Factory,
    private val callback: MetricsHttpDataSource.TransferEndListener?,
) : HttpDataSource.Factory, HttpDataSourceFactory {

    override fun createDataSource(): HttpDataSource = createDataSourceFor(dataSourceType)

    override fun createDataSourceFor(httpRequestType: HttpRequestType): HttpDataSource {
        // A base factory that handles request types gets the requested type passed through; any
        // other factory just creates its default source.
        val dataSource = if (baseDataSourceFactory is HttpDataSourceFactory) {
            baseDataSourceFactory.createDataSourceFor(httpRequestType)
        } else {
            baseDataSourceFactory.createDataSource()
        }

        return MetricsHttpDataSource(
            httpRequestType,
            dataSource,
            callback,
        )
    }

    override fun setDefaultRequestProperties(defaultRequestProperties: Map<String, String>): HttpDataSource.Factory {
        baseDataSourceFactory.setDefaultRequestProperties(defaultRequestProperties)
        // Returning this wrapper rather than the base factory keeps the sources it creates wrapped
        // in metrics.
        return this
    }
}
