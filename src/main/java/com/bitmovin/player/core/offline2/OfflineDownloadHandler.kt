/*
 * Turns the tracks that a DownloadHelper reports for the first period into video, audio and text
 * download options, and turns the user's choices on those options into download requests or IDs to
 * remove. Each stream key has a state kept in a lazily created OfflineOptionStateStore. getOptions
 * reads these states, and the download callbacks rewrite them as downloads progress or are
 * removed. Listeners are notified only when at least one state actually changed. DASH, HLS and
 * SmoothStreaming requests use the per-key store, while WebVTT requests go through resetState and
 * updateState. getOptions must be called only after isReady() is true, because it reads
 * downloadHelper.
 */
package com.bitmovin.player.core.offline2

import android.content.Context
import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.Format
import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.android.exoplayer2.offline.DownloadHelper
import com.bitmovin.android.exoplayer2.offline.DownloadRequest
import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.android.exoplayer2.source.TrackGroup
import com.bitmovin.android.exoplayer2.source.TrackGroupArray
import com.bitmovin.android.exoplayer2.upstream.DataSource
import com.bitmovin.player.api.offline.options.OfflineContentOptions
import com.bitmovin.player.api.offline.options.OfflineOptionEntryAction
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import com.bitmovin.player.base.internal.logging.InternalLogger
import com.bitmovin.player.core.diagnostics.WarningCallback
import com.bitmovin.player.core.download.TrackRecord
import com.bitmovin.player.core.download2.createHelperWithDataSource
import com.bitmovin.player.core.factory2.MimeType
import com.bitmovin.player.core.offlinecontent.TrackStreamKey
import com.bitmovin.player.core.offlinecontent.getCustomData
import com.bitmovin.player.core.options.AudioDownloadOption
import com.bitmovin.player.core.options.InternalOfflineOptionEntry
import com.bitmovin.player.core.options.OfflineOptions
import com.bitmovin.player.core.options.TextDownloadOption
import com.bitmovin.player.core.options.TrackOptions
import com.bitmovin.player.core.options.VideoDownloadOption
import com.bitmovin.player.core.options.toOptionEntries
import com.bitmovin.player.offline.OfflineContent

/**
 * Only the string value of mimeType is passed to AbstractOfflineDownload, so the callbacks below
 * compare download.request.mimeType against the .value strings of MimeType.
 */
internal class OfflineDownloadHandler(
    offlineContent: OfflineContent,
    userAgent: String,
    context: Context,
    mimeType: MimeType,
    warningCallback: WarningCallback,
) : AbstractOfflineDownload(offlineContent, userAgent, context, mimeType.value, warningCallback) {

    /**
     * Sorts each stream key and format from collectStreamFormats into one of three lists and
     * attaches that key's current state from stateStore. The when has no else branch, so a format
     * of any other type would be dropped, but collectStreamFormats already keeps only supported
     * types. The Triple is ordered video, audio, text, which is the order getOptions destructures
     * it in and passes it to TrackOptions.
     */
    @Synchronized
    private fun TrackGroupArray.groupEntries(periodIndex: Int): Triple<
        List<VideoDownloadOption>,
        List<AudioDownloadOption>,
        List<TextDownloadOption>,
        > {
        val videoOptions = mutableListOf<VideoDownloadOption>()
        val audioOptions = mutableListOf<AudioDownloadOption>()
        val textOptions = mutableListOf<TextDownloadOption>()

        // The map entries are destructured, so each format is paired with the stream key it
        // resolved to.
        collectStreamFormats(periodIndex).forEach { (streamKey, format) ->
            val state = stateStore.getState(streamKey)

            when (format.getTrackType()) {
                C.TRACK_TYPE_AUDIO -> audioOptions.add(
                    AudioDownloadOption(
                        format.id,
                        format.bitrate,
                        format.sampleMimeType,
                        format.codecs,
                        format.language,
                        format.channelCount,
                        format.sampleRate,
                        streamKey,
                        state,
                    ),
                )
                C.TRACK_TYPE_VIDEO -> videoOptions.add(
                    VideoDownloadOption(
                        format.id,
                        format.bitrate,
                        format.sampleMimeType,
                        format.codecs,
                        format.language,
                        format.width,
                        format.height,
                        format.frameRate,
                        streamKey,
                        state,
                    ),
                )
                C.TRACK_TYPE_TEXT -> textOptions.add(
                    TextDownloadOption(
                        format.id,
                        format.bitrate,
                        format.sampleMimeType,
                        format.codecs,
                        format.language,
                        streamKey,
                        state,
                    ),
                )
            }
        }

        return Triple(videoOptions, audioOptions, textOptions)
    }

    /**
     * Flattens the options into entries and keeps the stream keys of the entries the user marked
     * for download.
     */
    private fun getDownloadStreamKeys(offlineContentOptions: OfflineContentOptions): List<StreamKey> {
        val options = offlineContentOptions.toOptionEntries()

        return options.filterStreamKeys(OfflineOptionEntryAction.Download)
    }

    /**
     * Same as getDownloadStreamKeys, but keeps the entries marked for deletion.
     */
    private fun getDeleteStreamKeys(offlineContentOptions: OfflineContentOptions): List<StreamKey> {
        val options = offlineContentOptions.toOptionEntries()

        return options.filterStreamKeys(OfflineOptionEntryAction.Delete)
    }

    // Reset the state of removed download option entries and indicate
    // whether it was necessary to change the state based on the previous state.
    private fun resetRemovedStates(download: Download): Boolean {
        val streamKeys = download.request.streamKeys

        // An empty key list stands for the whole content, so every stored state is cleared and the
        // overall state is reset. This branch always reports a change.
        if (streamKeys.isEmpty()) {
            stateStore.clearStates()
            state = OfflineOptionEntryState.NotDownloaded
            return true
        }

        val currentStates = streamKeys.map { stateStore.getState(it) }

        // Every key is reset to NotDownloaded either way, but the result is true only if at least
        // one key held another state before. For example, [NotDownloaded, Downloaded] gives true,
        // while all NotDownloaded gives false and so triggers no event.
        currentStates.any { it != OfflineOptionEntryState.NotDownloaded }.let { needsChanges ->
            streamKeys.forEach { stateStore.setState(it, OfflineOptionEntryState.NotDownloaded) }
            return needsChanges
        }
    }

    // Update the changes states of download option entries and indicate
    // whether it was necessary to change the state based on the previous state.
    private fun updateChangedStates(download: Download): Boolean {
        var streamKeys = download.request.streamKeys.toList()
        // Without stream keys in the request, the stream keys of all option entries are used.
        if (streamKeys.isEmpty()) {
            // getOptions throws unless the handler is ready, so this fallback path needs a
            // prepared downloadHelper.
            streamKeys = getOptions().toOptionEntries().map { (it as InternalOfflineOptionEntry).streamKey }
        }

        var requiresEventChange = false
        streamKeys.forEach { key ->
            val currentState = stateStore.getState(key)
            // The new state is derived from the key's current option state together with the
            // Download state reported by the download manager.
            val newState = nextOfflineState(currentState, download.state)
            // The flag accumulates a change but the loop does not stop, so every key still gets
            // its new state written.
            requiresEventChange = requiresEventChange || currentState != newState
            stateStore.setState(key, newState)
        }

        return requiresEventChange
    }

    /**
     * Starts from the base class requests and adds one request for each stream key marked
     * Download. Each added request uses getStreamId(key) as its ID, the content uri and
     * downloadType, a single-key list and the custom data. Because each request carries exactly
     * one key, an update for that request touches only that key in updateChangedStates.
     */
    override fun getOptionRequests(offlineContentOptions: OfflineContentOptions): List<DownloadRequest> {
        val streamKeys = getDownloadStreamKeys(offlineContentOptions)
        val requests = super.getOptionRequests(offlineContentOptions).toMutableList()

        // The custom data is read once and attached to every added request.
        val bytes = getCustomData(offlineContent)
        streamKeys.forEach { key ->
            DownloadRequest
                .Builder(getStreamId(key), uri)
                .setMimeType(downloadType)
                .setStreamKeys(listOf(key))
                .setData(bytes)
                .build()
                .run { requests.add(this) }
        }

        return requests
    }

    /**
     * The IDs come from the same getStreamId mapping used in getOptionRequests, so deleting a key
     * targets the request created for that key.
     */
    override fun getRemovedOptionIds(offlineContentOptions: OfflineContentOptions): List<String> {
        val streamKeys = getDeleteStreamKeys(offlineContentOptions)
        val removedOptionIds = super.getRemovedOptionIds(offlineContentOptions).toMutableList()

        streamKeys.forEach { streamKey ->
            removedOptionIds.add(getStreamId(streamKey))
        }

        return removedOptionIds
    }

    /**
     * Logs the removal, runs the base handling first and then resets the states for the request's
     * MIME type.
     */
    override fun onDownloadRemoved(download: Download) {
        InternalLogger.debug("Download ${download.request.id} removed")
        logger.info("Download ${download.request.id} removed")

        super.onDownloadRemoved(download)

        // Any other MIME type counts as unchanged, so no event is sent for it.
        val stateUnchanged = when (download.request.mimeType) {
            MimeType.Dash.value, MimeType.Hls.value, MimeType.SmoothStreaming.value -> {
                !resetRemovedStates(download)
            }
            MimeType.SubtitleMimeType.WebVtt.value -> {
                !resetState()
            }
            else -> true
        }

        if (stateUnchanged) return

        // If a stop was requested, the removal is reported as stopped; otherwise it is reported as
        // completed.
        if (progressTracker.isStopRequested) {
            notifyStopped()
        } else {
            notifyCompleted()
        }
    }

    /**
     * Lets the base class handle the update first, then refreshes the states for the request's
     * MIME type.
     */
    override fun onDownloadUpdated(download: Download) {
        super.onDownloadUpdated(download)

        InternalLogger.debug("Download changed for ${download.request.id} to ${download.state}")
        logger.info("Download changed for ${download.request.id} to ${download.state}")

        val stateUnchanged = when (download.request.mimeType) {
            MimeType.Dash.value, MimeType.Hls.value, MimeType.SmoothStreaming.value -> {
                !updateChangedStates(download)
            }
            MimeType.SubtitleMimeType.WebVtt.value -> {
                !updateState(download)
            }
            else -> true
        }

        if (stateUnchanged) return

        // When a state changed, any download state other than STATE_COMPLETED, such as queued,
        // downloading or failed, is reported as stopped. A completed update sends no event from
        // here.
        if (download.state != Download.STATE_COMPLETED) {
            notifyStopped()
        }
    }

    override fun onStart() {
        // Nothing to do here
        return
    }

    /**
     * Clears the states after the base release. The store instance itself is kept, and the
     * stateStore getter reuses it.
     */
    override fun release() {
        super.release()
        stateStore.clearStates()
    }

    override fun createDownloadHelper(
        dataSourceFactory: DataSource.Factory,
        context: Context,
    ): DownloadHelper {
        // The helper is built for this content's uri and downloadType, with the given data source
        // factory.
        return createHelperWithDataSource(uri, downloadType, context, dataSourceFactory)
    }

    override fun onTrackStatesLoaded(trackStates: Array<TrackRecord>) {
        // updateStateFromTrack takes the thumbnail's record; the others (stream keys) are applied
        // here. A track that is not a StreamKey is dropped through the null key, and for duplicate
        // keys the last record wins.
        trackStates.filter { !updateStateFromTrack(it) }
            .map { (it.track as? StreamKey) to it.state.toOfflineState() }
            .toMap()
            .filterKeys { it != null }
            .mapKeys { it.key!! }
            .forEach { (key, state) ->
                stateStore.setState(key, state)
            }
    }

    /**
     * Walks every format of every group, skips unsupported types and formats without a stream key,
     * and maps each key to one format. findStreamKey rewrites the helper's track selections, so
     * this method, groupEntries and resolveStreamKey are serialized on the handler's monitor. When
     * a key is already present, a text format is replaced by any later format, and an audio format
     * is replaced by a later video format. A video format is never replaced. For example, audio
     * then video gives video, video then audio keeps video, and text then audio gives audio.
     */
    @Synchronized
    private fun TrackGroupArray.collectStreamFormats(periodIndex: Int): Map<StreamKey, Format> {
        val streamFormatMap = mutableMapOf<StreamKey, Format>()

        for (groupIndex in 0 until length) {
            val trackGroup = get(groupIndex)

            for (formatIndex in 0 until trackGroup.length) {
                val format = trackGroup.getFormat(formatIndex)

                val trackType = format.getTrackType()
                if (trackType !in supportedTrackTypes) continue

                val streamKey = resolveStreamKey(periodIndex, trackGroup, formatIndex, format)

                if (streamKey != null) {
                    val existingFormat = streamFormatMap[streamKey]

                    if (existingFormat == null) {
                        streamFormatMap[streamKey] = format
                    } else {
                        val existingTrackType = existingFormat.getTrackType()
                        val shouldReplace =
                            (existingTrackType == C.TRACK_TYPE_TEXT) ||
                                (existingTrackType == C.TRACK_TYPE_AUDIO && trackType == C.TRACK_TYPE_VIDEO)

                        if (shouldReplace) {
                            streamFormatMap[streamKey] = format
                        }
                    }
                }
            }
        }

        return streamFormatMap
    }

    @Synchronized
    private fun resolveStreamKey(
        periodIndex: Int,
        trackGroup: TrackGroup,
        formatIndex: Int,
        format: Format,
    ): TrackStreamKey? {
        // The result is null when no renderer holds this group. In that case the format is skipped
        // by collectStreamFormats.
        val streamKey = downloadHelper.findStreamKey(periodIndex, trackGroup, formatIndex)
        return streamKey?.let {
            // Wraps the helper's key in a TrackStreamKey that also carries the format's track
            // type.
            TrackStreamKey(periodIndex, it.groupIndex, it.streamIndex, format.getTrackType())
        }
    }

    /**
     * Created on first access through stateStore and then kept for the handler's lifetime.
     */
    private var stateStoreInstance: OfflineOptionStateStore? = null

    val stateStore: OfflineOptionStateStore
        get() {
            var store = stateStoreInstance
            if (store == null) {
                store = OfflineOptionStateStore()
                stateStoreInstance = store
            }
            return store
        }

    override fun getOptions(): OfflineOptions {
        // The check throws IllegalStateException when the handler is not prepared.
        check(isReady()) { "DownloadHandler not prepared" }

        val thumbnailEntry = createThumbnailEntry()
        // Only period 0 is read, so the options describe the first period alone.
        val trackGroups = downloadHelper.getTrackGroups(0)
        // This compares identity with the shared TrackGroupArray.EMPTY instance. In that case a single
        // entry keyed by StreamKey(0, 0, 0) is returned.
        if (trackGroups === TrackGroupArray.EMPTY) {
            return createOptionEntry(stateStore.getState(StreamKey(0, 0, 0)), thumbnailEntry)
        }

        // States already sit in each option, because groupEntries reads them from stateStore.
        val (videoOptions, audioOptions, textOptions) = trackGroups.groupEntries(0)
        return TrackOptions(videoOptions, audioOptions, textOptions, thumbnailEntry)
    }
}
