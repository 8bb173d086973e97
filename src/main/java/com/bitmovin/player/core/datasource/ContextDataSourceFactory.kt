/*
 * Builds RoutingDataSource instances that combine the application context and an optional transfer
 * listener with an upstream source from a base factory. The secondary constructor supplies a
 * DefaultHttpDataSourceFactory built from a user agent, the listener and a warning callback, so
 * the same listener reaches both the routing layer and the HTTP layer.
 */
package com.bitmovin.player.core.datasource

import android.content.Context
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.TransferListener
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.core.diagnostics.WarningCallback

internal class ContextDataSourceFactory(
    context: Context,
    private val transferListener: TransferListener?,
    private val baseDataSourceFactory: DataSource.Factory,
) : NetworkDataSourceFactory {
    /**
     * Keeping the application context rather than the given one avoids holding a shorter-lived
     * context such as an activity.
     */
    private val applicationContext: Context = context.applicationContext

    constructor(
        context: Context,
        userAgent: String?,
        transferListener: TransferListener?,
        warningCallback: WarningCallback,
    ) : this(
        context,
        transferListener,
        DefaultHttpDataSourceFactory(userAgent, transferListener, warningCallback),
    )

    override fun createDataSource(): RoutingDataSource {
        // Unlike createDataSourceFor, this ignores request types and uses the base factory's
        // default source.
        return RoutingDataSource(applicationContext, transferListener, baseDataSourceFactory.createDataSource())
    }

    override fun createDataSourceFor(httpRequestType: HttpRequestType): DataSource {
        val dataSource = if (baseDataSourceFactory is HttpDataSourceFactory) {
            baseDataSourceFactory.createDataSourceFor(httpRequestType)
        } else {
            baseDataSourceFactory.createDataSource()
        }
        return RoutingDataSource(applicationContext, transferListener, dataSource)
    }
}
