/*
 * Brings the stored Widevine license of one OfflineContent in line with its downloaded tracks, as
 * a Runnable. run calls processDrmLicense and passes the outcome to the listener given to
 * setListener; that listener is read only while run executes, so it has to be set first.
 * processDrmLicense reads the track state file and the license store, then removes, keeps, renews,
 * or releases and refetches the license. A fetch goes through downloadLicense, which loads a
 * Format carrying DRM init data from the DASH, HLS or Smooth source through an HTTP data source
 * factory, optionally wrapped by the offline cache, and stores the key response. Manifest loading,
 * HLS preparation and license requests all block the thread that calls run.
 */
package com.bitmovin.player.core.offline3

import android.net.Uri
import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.drm.DrmSession
import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.android.exoplayer2.source.dash.DashUtil
import com.bitmovin.android.exoplayer2.source.dash.manifest.DashManifest
import com.bitmovin.android.exoplayer2.source.hls.HlsMediaSource
import com.bitmovin.android.exoplayer2.source.smoothstreaming.manifest.SsManifest
import com.bitmovin.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.android.exoplayer2.upstream.ParsingLoadable
import com.bitmovin.android.exoplayer2.upstream.cache.Cache
import com.bitmovin.android.exoplayer2.upstream.cache.CacheDataSource
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.deficiency.OfflineWarningCode
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.offline.ResourceIdentifierCallback
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.dash2.BitmovinDashManifestParser
import com.bitmovin.player.core.datasource.DefaultHttpDataSourceFactory
import com.bitmovin.player.core.diagnostics.OfflineWarningCallback
import com.bitmovin.player.core.diagnostics.SourceInfoCallback
import com.bitmovin.player.core.diagnostics.WarningCallback
import com.bitmovin.player.core.download.TrackStateFile
import com.bitmovin.player.core.factory2.OffThreadDownloadHelperProvider
import com.bitmovin.player.core.factory2.createMediaItem
import com.bitmovin.player.core.license.LicenseStore
import com.bitmovin.player.core.license.LicenseStoreFactory
import com.bitmovin.player.core.media.DrmLicenseHelper
import com.bitmovin.player.core.offline2.SimpleCacheProvider
import com.bitmovin.player.core.offlinecontent.DownloadTrackDeserializers
import com.bitmovin.player.core.offlineutil.OffThreadDownloadHelper
import com.bitmovin.player.core.offlinecontent.getCacheDirectory
import com.bitmovin.player.core.offlinecontent.getDataDirectory
import com.bitmovin.player.core.offlinecontent.getTrackStateFile
import com.bitmovin.player.core.resource.mapCallback
import com.bitmovin.player.offline.OfflineContent

/**
 * Downloads licenses and creates data for offline playback.
 *
 * @param offlineContent The [OfflineContent] used for storing the internal information.
 * @param streamKeys List of stream keys that need to be downloaded.
 * @param userAgent The user agent used for accessing the internet.
 * @param sourceWarningCallback Callback to report warning events that occur inside a source
 * @param sourceInfoCallback Callback to report source info events that occur inside a source
 * @param offlineWarningCallback Callback to report warning events that occur during the offline setup
 */
class OfflineDownloadTask(
    private val offlineContent: OfflineContent,
    private val userAgent: String,
    private val licenseEnabled: Boolean = true,
    private val streamKeys: List<StreamKey>? = null,
    private val sourceWarningCallback: WarningCallback,
    private val sourceInfoCallback: SourceInfoCallback,
    private val offlineWarningCallback: OfflineWarningCallback,
) : Runnable {

    /**
     * run hands its result to these methods directly, on the thread that executes the task.
     */
    interface DownloadCallback {
        /**
         * Invoked when the download of a source is complete.
         *
         * @param contentId Id of the downloaded content.
         * @param licenseLoaded Whether a license has been downloaded/updated.
         */
        fun onComplete(contentId: String, licenseLoaded: Boolean)

        /**
         * Invoked if the download of a source has failed.
         *
         * @param contentId Id of the content for which the download of the source has failed.
         * @param exception The exception that occurred while downloading the source.
         */
        fun onError(contentId: String, exception: Exception)
    }

    /**
     * Stays null until setListener is called; run then finishes without reporting anything.
     */
    private var listener: DownloadCallback? = null

    override fun run() {
        try {
            // Any exception thrown while the license is processed, including network and DRM
            // failures, lands in the catch below and goes to onError instead of propagating out of
            // run.
            val licenseLoaded = processDrmLicense()

            listener?.onComplete(offlineContent.contentID, licenseLoaded)
        } catch (exception: Exception) {
            exception.printStackTrace()
            listener?.onError(offlineContent.contentID, exception)
        }
    }

    /**
     * To react to download events, pass in a listener before calling [run].
     *
     * @param listener The listener to receive callbacks.
     */
    fun setListener(listener: DownloadCallback?) {
        this.listener = listener
    }

    /**
     * Downloads or updates a DRM license (if present in `sourceConfig`).
     *
     * @return Whether a license was downloaded or updated.
     */
    fun processDrmLicense(): Boolean {
        // Only a Widevine config is handled; no DRM config or any other UUID returns false before
        // any file is read.
        val offlineDrmConfig = offlineContent.sourceConfig.drmConfig?.takeIf { it.uuid == WidevineConfig.UUID }
        offlineDrmConfig ?: return false

        val trackStateFile = TrackStateFile(getTrackStateFile(offlineContent))
        // Lists the audio and video tracks that the track state file records as downloaded for
        // this content.
        val downloadedAudioVideoTracks = trackStateFile.readTracks(*DownloadTrackDeserializers.DESERIALIZERS)
        val licenseStore = LicenseStoreFactory.create(offlineContent.getDataDirectory())
        val existingLicense = licenseStore.getLicense()

        // With license handling on and nothing downloaded, the license is dropped; the return
        // value is true only if a license existed, so a change is reported just when one was
        // removed.
        if (licenseEnabled && downloadedAudioVideoTracks.isEmpty()) {
            sourceInfoCallback("Removing offline license")
            licenseStore.clear()
            return existingLicense != null
        }

        // The cache is opened lazily, so the skip and renew paths below never touch the cache
        // directory.
        val downloadCache by lazy { SimpleCacheProvider.getCache(offlineContent.getCacheDirectory()) }

        // A missing or empty stored license always leads to a fresh download, with no renewal or
        // release attempted.
        if (existingLicense == null || existingLicense.isEmpty()) return downloadLicense(
            offlineDrmConfig,
            licenseStore,
            streamKeys,
            createDataSourceFactory(
                downloadCache,
                offlineContent.resourceIdentifierCallback
            )
        )

        val (licenseDuration, openPlaybackDuration) =
            DrmLicenseHelper.getLicenseDurations(existingLicense, userAgent, offlineDrmConfig.licenseUrl)

        // The update is skipped only when both durations equal Long.MAX_VALUE; for example, a
        // license duration of Long.MAX_VALUE with a playback duration of 3600 still falls through
        // to renewal or refetch.
        if (licenseDuration == Long.MAX_VALUE &&
            openPlaybackDuration == Long.MAX_VALUE
        ) {
            sourceInfoCallback("Skip license update because of enough remaining license duration")
            return false
        }

        // A renewable license is restored in place and reported as updated, without being released
        // or refetched.
        if (offlineDrmConfig.isLicenseRenewable) {
            sourceInfoCallback("Renew existing DRM license")
            DrmLicenseHelper.restoreLicense(existingLicense, offlineDrmConfig, userAgent, sourceWarningCallback)
            return true
        }
        // A release that fails with a DrmSessionException is logged and reported as an offline
        // warning but does not stop the refetch that follows; other exception types reach run's
        // catch instead.
        try {
            sourceInfoCallback("Release DRM license")
            DrmLicenseHelper.releaseLicense(existingLicense, offlineDrmConfig, userAgent, sourceWarningCallback)
        } catch (e: DrmSession.DrmSessionException) {
            logger.warn(DrmLicenseHelper.releaseFailedMessage, e)
            offlineWarningCallback.onWarning(
                OfflineWarningCode.DrmLicenseReleaseFailed,
                "${DrmLicenseHelper.releaseFailedMessage} Reason: ${e.message}",
            )
            e.printStackTrace()
        }
        sourceInfoCallback("Refetch DRM license")
        return downloadLicense(
            offlineDrmConfig,
            licenseStore,
            streamKeys,
            createDataSourceFactory(
                downloadCache,
                offlineContent.resourceIdentifierCallback
            )
        )
    }

    /**
     * Resolves the representation addressed by the stream key's period, group and stream indices,
     * then prefers the format read from its media data.
     */
    private fun selectDashFormat(
        dashManifest: DashManifest,
        streamKey: StreamKey,
        dataSourceFactory: DataSource.Factory
    ): Format? {
        val representation = dashManifest.getRepresentation(streamKey)
        val sampleFormat = DashUtil.loadSampleFormat(
            dataSourceFactory.createDataSource(),
            dashManifest.getAdaptationType(streamKey),
            representation
        )
        // If no sample format could be loaded, the format declared in the manifest is used
        // unchanged.
        return sampleFormat?.withManifestFormatInfo(representation.format) ?: representation.format
    }

    private fun loadDashFormat(
        manifest: DashManifest,
        streamKey: StreamKey?,
        dataSourceFactory: DataSource.Factory,
    ): Format? = if (streamKey != null) {
        selectDashFormat(manifest, streamKey, dataSourceFactory)
    } else {
        // Without a stream key, the DRM init data is taken from the manifest's first period.
        DashUtil.loadFormatWithDrmInitData(dataSourceFactory.createDataSource(), manifest.getPeriod(0))
    }

    /**
     * Without a cache, the plain HTTP factory is returned; with one, requests are served from the
     * cache and fall back to HTTP upstream.
     */
    private fun createDataSourceFactory(
        cache: Cache?,
        resourceIdentifierCallback: ResourceIdentifierCallback?,
    ): DataSource.Factory = DefaultHttpDataSourceFactory(
        userAgent,
        null,
        sourceWarningCallback
    ).let { factory ->
        cache?.let {
            CacheDataSource.Factory().apply {
                setCache(it)
                setUpstreamDataSourceFactory(factory)

                // When a resource identifier callback is given, it decides the cache keys, so
                // lookups match the keys under which content was cached.
                resourceIdentifierCallback?.let { callback ->
                    setCacheKeyFactory(callback.mapCallback())
                }
            }
        } ?: factory
    }

    /**
     * Returns false and leaves the license store unchanged when no DRM-bearing format is found;
     * otherwise the key response for that format replaces the stored license.
     */
    private fun downloadLicense(
        offlineDrmConfig: DrmConfig,
        licenseStore: LicenseStore,
        streamKeys: List<StreamKey>?,
        dataSourceFactory: DataSource.Factory
    ): Boolean {
        // Only the first stream key is used to pick the format; a null or empty list means no
        // specific stream is selected.
        val format = loadFormat(
            offlineContent.sourceConfig,
            streamKeys?.firstOrNull(),
            dataSourceFactory,
        ) ?: return false

        licenseStore.setLicense(
            DrmLicenseHelper.getKeyResponse(
                format,
                offlineDrmConfig,
                userAgent,
                sourceWarningCallback,
            )
        )

        return true
    }

    /**
     * Builds an HLS media source for the item and prepares a helper with it; use closes the helper
     * after block returns or throws.
     */
    private fun <T> doWithOffThreadDownloadHelper(
        sourceConfig: SourceConfig,
        defaultStreamKeys: List<StreamKey>?,
        dataSourceFactory: DataSource.Factory,
        block: OffThreadDownloadHelper.() -> T
    ): T {
        // The stream keys are passed into the media item, so a single key narrows preparation to
        // that stream.
        val mediaItem = sourceConfig.createMediaItem(defaultStreamKeys, PlayerConfig())

        // Chunkless preparation is disabled, so formats are taken from loaded media segments
        // rather than from the playlist alone.
        return OffThreadDownloadHelperProvider.instance.create().use { offThreadDownloadHelper ->
            val mediaSource = HlsMediaSource.Factory(dataSourceFactory)
                .setAllowChunklessPreparation(false)
                .createMediaSource(mediaItem)
            offThreadDownloadHelper.prepare(mediaItem, mediaSource)

            offThreadDownloadHelper.block()
        }
    }

    /**
     * Dispatches on source type; any type other than DASH, HLS or Smooth yields null, which makes
     * downloadLicense return false.
     */
    private fun loadFormat(
        sourceConfig: SourceConfig,
        streamKey: StreamKey?,
        dataSourceFactory: DataSource.Factory,
    ): Format? = when (sourceConfig.type) {
        SourceType.Dash -> loadDashFormat(
            loadDashManifest(sourceConfig, dataSourceFactory),
            streamKey,
            dataSourceFactory,
        )

        SourceType.Hls -> doWithOffThreadDownloadHelper(
            sourceConfig,
            streamKey?.let { listOf(it) },
            dataSourceFactory,
        ) {
            // Waits up to five seconds for preparation; on timeout the error is logged, a general
            // source warning is sent, and null is returned.
            if (awaitPrepared(timeoutSeconds = 5.0)) {
                // Takes the first format, scanning periods and track groups in order, whose
                // drmInitData is non-null; a helper that is not available also yields null.
                getDownloadHelper()?.getDownloadFormat()
            } else {
                logger.error("Failed to fetch asset data for DRM download")
                sourceWarningCallback.onWarning(SourceWarningCode.General, "Failed to fetch asset data for DRM download")
                null
            }
        }

        // Uses the first format across all stream elements, in manifest order, that carries DRM
        // init data.
        SourceType.Smooth -> loadSmoothManifest(
            sourceConfig,
            dataSourceFactory,
        ).getSmoothFormat()

        else -> null
    }

    /**
     * Loads and parses the manifest synchronously through the given factory, so a cache-backed
     * factory can serve it from the offline cache; parser warnings go to sourceWarningCallback.
     */
    private fun loadDashManifest(sourceConfig: SourceConfig, dataSourceFactory: DataSource.Factory): DashManifest =
        ParsingLoadable.load(
            dataSourceFactory.createDataSource(),
            BitmovinDashManifestParser(sourceWarningCallback),
            Uri.parse(sourceConfig.url),
            C.DATA_TYPE_MANIFEST,
        )

    /**
     * Same synchronous load as for DASH, parsed with the Smooth Streaming manifest parser.
     */
    private fun loadSmoothManifest(sourceConfig: SourceConfig, dataSourceFactory: DataSource.Factory): SsManifest =
        ParsingLoadable.load(
            dataSourceFactory.createDataSource(),
            SsManifestParser(),
            Uri.parse(sourceConfig.url),
            C.DATA_TYPE_MANIFEST,
        )
}
