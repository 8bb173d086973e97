/*
 * Adapts SsMediaSource in three ways: it creates CustomSsMediaPeriod periods, it fails manifest
 * loads at once on network errors, and it is built through its own nested Factory. The Factory
 * picks a manifest parser and builds the source without a preloaded manifest, so the manifest is
 * fetched through the manifest data source factory. Every period that createPeriod builds is added
 * to mediaPeriods. The CMCD configuration is null both where the Factory builds the source and
 * where periods are built.
 */
package com.bitmovin.player.core.smoothstreaming

import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager
import com.bitmovin.android.exoplayer2.offline.FilteringManifestParser
import com.bitmovin.android.exoplayer2.source.CompositeSequenceableLoaderFactory
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.source.smoothstreaming.SsChunkSource
import com.bitmovin.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.bitmovin.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.bitmovin.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.bitmovin.android.exoplayer2.upstream.Allocator
import com.bitmovin.android.exoplayer2.upstream.CmcdConfiguration
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.bitmovin.android.exoplayer2.upstream.Loader
import com.bitmovin.android.exoplayer2.upstream.ParsingLoadable
import com.bitmovin.player.core.diagnostics.ExceptionUtil
import java.io.IOException

internal class CustomSsMediaSource(
    mediaItem: MediaItem,
    manifest: SsManifest?,
    manifestDataSourceFactory: DataSource.Factory?,
    manifestParser: ParsingLoadable.Parser<out SsManifest>?,
    chunkSourceFactory: SsChunkSource.Factory,
    compositeSequenceableLoaderFactory: CompositeSequenceableLoaderFactory,
    cmcdConfiguration: CmcdConfiguration?,
    drmSessionManager: DrmSessionManager,
    loadErrorHandlingPolicy: LoadErrorHandlingPolicy,
    livePresentationDelayMs: Long,
) : SsMediaSource(
    mediaItem,
    manifest,
    manifestDataSourceFactory,
    manifestParser,
    chunkSourceFactory,
    compositeSequenceableLoaderFactory,
    cmcdConfiguration,
    drmSessionManager,
    loadErrorHandlingPolicy,
    livePresentationDelayMs,
) {
    /**
     * Builds each period from the source's current manifest and transfer listener and from
     * dispatchers created for this periodId. CMCD is passed as null. The period is added to
     * mediaPeriods before it is returned.
     */
    override fun createPeriod(
        periodId: MediaSource.MediaPeriodId,
        allocator: Allocator,
        startPositionUs: Long,
    ): CustomSsMediaPeriod =
        CustomSsMediaPeriod(
            manifest,
            chunkSourceFactory,
            mediaTransferListener,
            compositeSequenceableLoaderFactory,
            null,
            drmSessionManager,
            createDrmEventDispatcher(periodId),
            loadErrorHandlingPolicy,
            createEventDispatcher(periodId),
            manifestLoaderErrorThrower,
            allocator,
        ).also(mediaPeriods::add)

    /**
     * When ExceptionUtil reports a network cause, the manifest load stops on the first error with
     * no retries, whatever errorCount is.
     */
    override fun onLoadError(
        loadable: ParsingLoadable<SsManifest>,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int,
    ): Loader.LoadErrorAction =
        if (ExceptionUtil.isCausedByNetworkError(error)) {
            // Network errors bypass the default load error handling.
            Loader.DONT_RETRY_FATAL
        } else {
            // Any other error goes to the parent's handling, which gets the same errorCount and so
            // can decide on retries.
            super.onLoadError(loadable, elapsedRealtimeMs, loadDurationMs, error, errorCount)
        }

    /**
     * Reuses the state configured on SsMediaSource.Factory, such as the parser, DRM provider,
     * error policy and live delay, but always builds a CustomSsMediaSource.
     */
    class Factory(
        chunkSourceFactory: SsChunkSource.Factory,
        manifestDataSourceFactory: DataSource.Factory?,
    ) : SsMediaSource.Factory(chunkSourceFactory, manifestDataSourceFactory) {

        override fun createMediaSource(mediaItem: MediaItem): SsMediaSource {
            // Kotlin's checkNotNull throws IllegalStateException if the media item has no local
            // configuration, so such items are rejected before any source is built.
            val localConfiguration = checkNotNull(mediaItem.localConfiguration)
            val streamKeys = localConfiguration.streamKeys
            // A parser set on the factory is used as it is, even when stream keys exist.
            // Otherwise, a default SsManifestParser is wrapped in FilteringManifestParser only if
            // there are stream keys. For example, with no keys the plain parser is used.
            val manifestParser = this.manifestParser ?: SsManifestParser().let { parser ->
                if (streamKeys.isEmpty()) parser else FilteringManifestParser(parser, streamKeys)
            }
            cmcdConfigurationFactory?.createCmcdConfiguration(mediaItem)
            // A null manifest makes the source load and parse the manifest itself. The DRM session
            // manager comes from the provider for this specific media item.
            return CustomSsMediaSource(
                mediaItem = mediaItem,
                manifest = null,
                manifestDataSourceFactory = manifestDataSourceFactory,
                manifestParser = manifestParser,
                chunkSourceFactory = chunkSourceFactory,
                compositeSequenceableLoaderFactory = compositeSequenceableLoaderFactory,
                cmcdConfiguration = null,
                drmSessionManager = drmSessionManagerProvider.get(mediaItem),
                loadErrorHandlingPolicy = loadErrorHandlingPolicy,
                livePresentationDelayMs = livePresentationDelayMs,
            )
        }
    }
}
