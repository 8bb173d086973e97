/*
 * Creates the ExoPlayer media source factory for each stream format from a holder of data source
 * factories and the player config. Progressive media, HLS segments and DASH chunks load through
 * the data factory. HLS master and variant playlists load through the manifest and variant
 * factories via a custom playlist tracker. Every adaptive factory shares the injected composite
 * loader factory, DASH uses the injected base URL exclusion list, and DASH manifest parser
 * warnings are emitted as source warning events on the injected sink. Live timing settings are
 * read from the current config each time a factory is created.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.android.exoplayer2.source.dash.BaseUrlExclusionList
import com.bitmovin.android.exoplayer2.source.dash.DashMediaSource
import com.bitmovin.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.bitmovin.android.exoplayer2.source.hls.HlsMediaSource
import com.bitmovin.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory
import com.bitmovin.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import com.bitmovin.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.core.dash.InjectingDashMediaSource
import com.bitmovin.player.core.dash.PlayerDashChunkSource
import com.bitmovin.player.core.dash2.BitmovinDashManifestParser
import com.bitmovin.player.core.events.SourceEventSink
import com.bitmovin.player.core.factory2.toDelayMs
import com.bitmovin.player.core.factory2.toMillis
import com.bitmovin.player.core.hls.RequestTypeDataSourceFactory
import com.bitmovin.player.core.hls.CustomHlsMediaSource
import com.bitmovin.player.core.loader.CompositeLoaderFactory
import com.bitmovin.player.core.loader.PlayerProgressiveMediaSource
import com.bitmovin.player.core.playlist.CustomHlsPlaylistTracker
import com.bitmovin.player.core.source.ConfigService

internal class DefaultMediaSourceFactoryProvider(
    private val configService: ConfigService,
    private val utcTimingResolver: InjectingDashMediaSource.UtcTimingResolver,
    private val loaderFactory: CompositeLoaderFactory,
    private val baseUrlExclusionList: BaseUrlExclusionList,
    private val eventEmitter: SourceEventSink,
) : MediaSourceFactoryProvider {

    override fun createProgressiveMediaSourceFactory(dataSourceFactoryHolder: DataSourceFactoryHolder): PlayerProgressiveMediaSource.PlayerProgressiveMediaSourceFactory =
        PlayerProgressiveMediaSource.PlayerProgressiveMediaSourceFactory(dataSourceFactoryHolder.dataDataSourceFactory)

    override fun createHlsMediaSourceFactory(dataSourceFactoryHolder: DataSourceFactoryHolder): HlsMediaSource.Factory {
        // HLS segments go through the data factory wrapped in the HLS package's request type
        // factory, and chunkless preparation is off, so preparation loads media chunks instead of
        // relying on playlist data alone.
        val mediaSourceFactory = CustomHlsMediaSource.Factory(RequestTypeDataSourceFactory(dataSourceFactoryHolder.dataDataSourceFactory))
            .setExtractorFactory(createHlsExtractorFactory(configService.config.tweaksConfig.useFiletypeExtractorFallbackForHls))
            .setAllowChunklessPreparation(false)
            .setCompositeSequenceableLoaderFactory(loaderFactory)
            .setPlaylistTrackerFactory { _, loadErrorHandlingPolicy, playlistParserFactory ->
                createPlaylistTracker(dataSourceFactoryHolder, loadErrorHandlingPolicy, playlistParserFactory)
            }

        return mediaSourceFactory
    }

    private fun createPlaylistTracker(
        dataSourceFactoryHolder: DataSourceFactoryHolder,
        loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
        playlistParserFactory: HlsPlaylistParserFactory,
    ): HlsPlaylistTracker {
        val manifestHlsDataSourceFactory = DefaultHlsDataSourceFactory(dataSourceFactoryHolder.manifestDataSourceFactory)
        // This requires a variant factory; the data source provider sets one for HLS sources, and
        // this tracker is only built for HLS.
        val variantHlsDataSourceFactory = DefaultHlsDataSourceFactory(dataSourceFactoryHolder.variantDataSourceFactory!!)

        return CustomHlsPlaylistTracker(
            manifestHlsDataSourceFactory,
            variantHlsDataSourceFactory,
            loadErrorHandlingPolicy,
            playlistParserFactory,
        )
    }

    override fun createDashMediaSourceFactory(dataSourceFactoryHolder: DataSourceFactoryHolder): DashMediaSource.Factory {
        // A negative interval is treated as unset, so it falls back to the defaults chosen below.
        var localDvrWindowLength = configService.config.tweaksConfig.localDynamicDashWindowUpdateInterval
        if (localDvrWindowLength != null && localDvrWindowLength < 0) {
            localDvrWindowLength = null
        }

        val mediaSourceFactory =
            PlayerDashChunkSource.Factory(dataSourceFactoryHolder.dataDataSourceFactory)
                .let { createDashManifestFactory(dataSourceFactoryHolder, it) }

        val lowLatencyConfig = configService.config.liveConfig.lowLatencyConfig
        // Low-latency DASH turns off UTC injection and uses the injected UTC timing resolver. For
        // example, with no interval set the manifest notify interval is 100 ms here and 5000 ms otherwise.
        if (lowLatencyConfig != null) {
            mediaSourceFactory.setUtcInjectionEnabled(false)
            mediaSourceFactory.setNotifyIntervalMs(
                localDvrWindowLength?.toMillis()?.toInt() ?: 100, // use 0.1s as default for Low-Latency
            )
            mediaSourceFactory.setUtcTimingResolver(utcTimingResolver)
        } else {
            mediaSourceFactory.setNotifyIntervalMs(
                localDvrWindowLength?.toMillis()?.toInt() ?: 5000,
            )
        }

        // Parser warnings go through emitWarning to the event sink given to this provider.
        val parser = BitmovinDashManifestParser(::emitWarning)
        mediaSourceFactory.setManifestParser(parser)
        mediaSourceFactory.setCompositeSequenceableLoaderFactory(loaderFactory)
        mediaSourceFactory.setBaseUrlExclusionList(baseUrlExclusionList)
        return mediaSourceFactory
    }

    override fun createSsMediaSourceFactory(dataSourceFactoryHolder: DataSourceFactoryHolder): SsMediaSource.Factory =
        createCustomSsMediaSourceFactory(
            dataSourceFactoryHolder,
        ).setCompositeSequenceableLoaderFactory(loaderFactory).also {
            // A negative live edge offset leaves the factory's own presentation delay in place;
            // for example, -1.0 sets nothing, while 0.0 and larger values are converted and
            // applied.
            configService.config.liveConfig.liveEdgeOffset.takeIf { it >= 0.0 }
                ?.let { liveEdgeOffset -> it.setLivePresentationDelayMs(toDelayMs(liveEdgeOffset)) }
        }

    private fun emitWarning(code: SourceWarningCode, message: String) {
        eventEmitter.emit(SourceEvent.Warning(code, message))
    }
}
