/*
 * Assembles the complete media source for one source id on each createMediaSource call. It looks
 * up the source, builds its data source factories, picks the format-specific media source factory
 * by stream type, and creates the main media source from the source's media item. DRM error and
 * download quality listeners are attached on the main handler before the source is wrapped by the
 * source controller. Subtitle sources built with the same data factory are merged in last.
 */
package com.bitmovin.player.core.source2

import android.os.Handler
import com.bitmovin.android.exoplayer2.drm.DrmSessionManagerProvider
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.drm2.DrmErrorListener
import com.bitmovin.player.core.loader.SourceController
import com.bitmovin.player.core.source.SourceProvider
import com.bitmovin.player.core.tracks.DownloadQualityMonitor

internal class SourceMediaSourceFactory(
    private val sourceId: String,
    private val playerConfig: PlayerConfig,
    private val mainHandler: Handler,
    private val sourceProvider: SourceProvider,
    private val mediaSourceListener: SourceController,
    private val dataSourceFactoryProvider: DataSourceFactoryProvider,
    private val mediaSourceFactoryProvider: MediaSourceFactoryProvider,
    private val subtitleMediaSourceFactory: SubtitleMediaSourceFactory,
    private val downloadQualityTranslator: DownloadQualityMonitor,
) : MediaSourceFactory {

    override fun createMediaSource(drmSessionManagerProvider: DrmSessionManagerProvider?): MediaSource {
        // Fresh data source factories are built on each call, so cache and network settings
        // reflect the config at that moment.
        val internalSource = sourceProvider.getSource(sourceId)
        val dataSourceFactories = dataSourceFactoryProvider.createDataSourceFactory(internalSource)

        val mediaSourceFactory = when (internalSource.config.type) {
            SourceType.Dash -> mediaSourceFactoryProvider.createDashMediaSourceFactory(dataSourceFactories)
            SourceType.Hls -> mediaSourceFactoryProvider.createHlsMediaSourceFactory(dataSourceFactories)
            SourceType.Smooth -> mediaSourceFactoryProvider.createSsMediaSourceFactory(dataSourceFactories)
            SourceType.Progressive -> mediaSourceFactoryProvider.createProgressiveMediaSourceFactory(dataSourceFactories)
        }

        // Without a provider, the factory keeps its own DRM session manager default.
        drmSessionManagerProvider?.let {
            mediaSourceFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
        }

        val mediaItem = internalSource.createMediaItem(playerConfig)
        // Listeners are added to the unwrapped source, before wrapMediaSource runs.
        val mediaSource = mediaSourceFactory.createMediaSource(mediaItem)
            .also { it.addDrmEventListener(mainHandler, DrmErrorListener(internalSource.deficiencyService)) }
            .also { it.addEventListener(mainHandler, downloadQualityTranslator) }
            .wrapMediaSource(mediaSourceListener)

        val subtitleMediaSources = subtitleMediaSourceFactory.createSubtitleSources(
            internalSource.config.subtitleTracks,
            dataSourceFactories.dataDataSourceFactory,
        )

        // Duplicate subtitle formats are dropped before they are handed to the source controller.
        mediaSourceListener.setSubtitleFormats(
            subtitleMediaSources.map { it.format }.distinct(),
        )

        return mediaSource.mergeMediaSources(subtitleMediaSources)
    }
}
