/*
 * Builds the data source factories for one source, and each call produces fresh instances. A
 * single base HTTP factory is shared by manifest requests, segment data requests and, for HLS
 * only, variant playlist requests. For each of these it is wrapped in turn by a request-type
 * network config layer, a metrics callback layer with a download listener, and a context layer
 * that uses the shared bandwidth meter. The finished holder then gets cache wrapping from
 * applySourceConfig, so the cache sits outermost. Warnings from any layer are sent as warning
 * events on the source's own emitter.
 */
package com.bitmovin.player.core.source2

import android.content.Context
import com.bitmovin.android.exoplayer2.upstream.DefaultHttpDataSource
import com.bitmovin.android.exoplayer2.upstream.HttpDataSource
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.network.HttpRequestType
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.R
import com.bitmovin.player.core.datasource.BandwidthEstimator
import com.bitmovin.player.core.datasource.CallbackDataSourceFactory
import com.bitmovin.player.core.datasource.ContextDataSourceFactory
import com.bitmovin.player.core.datasource.DefaultHttpDataSourceFactory
import com.bitmovin.player.core.datasource.MetricsHttpDataSource
import com.bitmovin.player.core.datasource.RequestTypeDataSourceFactory
import com.bitmovin.player.core.diagnostics.WarningCallback
import com.bitmovin.player.core.source.ConfigService
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.android.exoplayer2.util.Util

internal class DefaultDataSourceFactoryProvider(
    private val context: Context,
    private val configService: ConfigService,
    private val bandwidthMeter: BandwidthEstimator,
) : DataSourceFactoryProvider {

    override fun createDataSourceFactory(source: InternalSource): DataSourceFactoryHolder {
        val config = configService.config
        // This runs on every call, so the shared bandwidth meter's estimate and window weight are
        // reset each time a source's factories are built.
        applyPlayerConfig(bandwidthMeter, config)
        val userAgent = Util.getUserAgent(context, context.getString(R.string.app_name))

        // Every WarningCallback below wraps this same lambda, so all warnings surface on this
        // source's emitter.
        val emitWarning: (SourceWarningCode, String) -> Unit = { code, message ->
            source.eventEmitter.emit(SourceEvent.Warning(code, message))
        }

        // This single instance is the innermost layer of all three stacks below.
        val baseDataSourceFactory = DefaultHttpDataSourceFactory(
            userAgent,
            bandwidthMeter,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
            false,
            true,
            WarningCallback(emitWarning),
        )

        // Manifest requests carry the type derived from the stream type, such as the HLS master
        // type for an HLS source.
        val manifestNetworkConfigFactory = RequestTypeDataSourceFactory(
            getRequestType(source.config),
            baseDataSourceFactory,
            config.networkConfig,
            WarningCallback(emitWarning),
        )

        val manifestDataSourceFactory = ContextDataSourceFactory(
            context,
            bandwidthMeter,
            createMetricsDataSourceFactory(
                getRequestType(source.config),
                manifestNetworkConfigFactory,
                createDownloadListener(source.eventEmitter),
            ),
        )

        // Segment and other media data requests are tagged Unknown for the network config.
        val requestType = HttpRequestType.Unknown
        val dataNetworkConfigFactory = RequestTypeDataSourceFactory(
            requestType,
            baseDataSourceFactory,
            config.networkConfig,
            WarningCallback(emitWarning),
        )

        val dataDataSourceFactory = ContextDataSourceFactory(
            context,
            bandwidthMeter,
            createMetricsDataSourceFactory(
                requestType,
                dataNetworkConfigFactory,
                createDownloadListener(source.eventEmitter),
            ),
        )

        // Only HLS gets a separate variant playlist stack; other types get null, which cache
        // wrapping leaves as it is.
        val variantDataSourceFactory = if (source.config.type == SourceType.Hls) {
            val requestType = HttpRequestType.ManifestHlsVariant
            val variantNetworkConfigFactory = RequestTypeDataSourceFactory(
                requestType,
                baseDataSourceFactory,
                config.networkConfig,
                WarningCallback(emitWarning),
            )

            ContextDataSourceFactory(
                context,
                bandwidthMeter,
                createMetricsDataSourceFactory(
                    requestType,
                    variantNetworkConfigFactory,
                    createDownloadListener(source.eventEmitter),
                ),
            )
        } else {
            null
        }

        val exoPlayerCache = config.tweaksConfig.exoPlayerCache
        // Cache wrapping is applied last, around the already layered factories; with no offline
        // config and no player cache, the holder is returned unwrapped.
        return DataSourceFactoryHolder(manifestDataSourceFactory, dataDataSourceFactory, variantDataSourceFactory)
            .also { applySourceConfig(it, source.config, exoPlayerCache) }
    }

    /**
     * Creates a [CallbackDataSourceFactory] for the given http request type.
     *
     * @param httpRequestType Request type of the transfers made by the created factory.
     * @param customizableDataSourceFactory Factory to create the underlying data source.
     * @param metricCallback Callback which receives the metrics of a transfer.
     */
    fun createMetricsDataSourceFactory(
        httpRequestType: HttpRequestType,
        customizableDataSourceFactory: HttpDataSource.Factory,
        metricCallback: MetricsHttpDataSource.TransferEndListener,
    ) = CallbackDataSourceFactory(httpRequestType, customizableDataSourceFactory, metricCallback)
}
