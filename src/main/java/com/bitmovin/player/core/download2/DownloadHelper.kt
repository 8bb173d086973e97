/*
 * Builds ExoPlayer DownloadHelper instances in three ways: directly from a built media item with
 * an optional media source, track selector parameters and renderer capabilities; from a URI and
 * MIME type using a given data source factory; or from a URI and MIME type using defaults taken
 * from the context.
 */
package com.bitmovin.player.core.download2

import android.content.Context
import android.net.Uri
import com.bitmovin.android.exoplayer2.DefaultRenderersFactory
import com.bitmovin.android.exoplayer2.MediaItem
import com.bitmovin.android.exoplayer2.RendererCapabilities
import com.bitmovin.android.exoplayer2.offline.DownloadHelper
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.trackselection.DefaultTrackSelector
import com.bitmovin.android.exoplayer2.upstream.DataSource

internal fun createHelper(
    mediaItem: MediaItem,
    mediaSource: MediaSource?,
    trackSelectorParameters: DefaultTrackSelector.Parameters,
    rendererCapabilities: Array<RendererCapabilities>,
): DownloadHelper = DownloadHelper(mediaItem, mediaSource, trackSelectorParameters, rendererCapabilities)

/**
 * Uses the context-free default track selector parameters and renderers from a
 * DefaultRenderersFactory on the context, and passes no DRM session manager as the final null.
 */
internal fun createHelperWithDataSource(
    sourceUri: Uri,
    downloadType: String,
    context: Context,
    dataSourceFactory: DataSource.Factory,
): DownloadHelper = DownloadHelper.forMediaItem(
        MediaItem.Builder().setUri(sourceUri).setMimeType(downloadType).build(),
        DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT,
        DefaultRenderersFactory(context),
        dataSourceFactory,
        null
    )

internal fun createHelperForUri(
    sourceUri: Uri,
    downloadType: String,
    context: Context,
): DownloadHelper {
    // The MIME type set here carries the download type to the helper along with the URI.
    val mediaItem = MediaItem.Builder().setUri(sourceUri).setMimeType(downloadType).build()
    return DownloadHelper.forMediaItem(context, mediaItem)
}
