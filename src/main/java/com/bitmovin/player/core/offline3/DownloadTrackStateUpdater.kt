/*
 * Keeps a per-content track state file that records the download state of each downloaded track
 * key. Each operation reads the whole file, changes the list and writes it back. The public async
 * methods post their work to the given handler, so file access runs on that handler's thread in
 * posting order. A Download's request stream keys become stored track keys according to the
 * request's MIME type, using the companion conversions for DASH, HLS and Smooth Streaming. An
 * update replaces or appends records for those keys and a removal deletes them. I/O failures are
 * only printed and are not passed on to callers.
 */
package com.bitmovin.player.core.offline3

import android.os.Handler
import com.bitmovin.android.exoplayer2.offline.Download
import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.player.core.download.BitProgressiveKey
import com.bitmovin.player.core.offlineoptions.ThumbnailDownloadOption
import com.bitmovin.player.core.download.DownloadTrack
import com.bitmovin.player.core.download.TrackRecord
import com.bitmovin.player.core.download.TrackStateFile
import com.bitmovin.player.core.factory2.MimeType
import com.bitmovin.player.core.offlinecontent.DownloadTrackDeserializers
import com.bitmovin.player.core.offlinecontent.getTrackStateFile
import com.bitmovin.player.core.streamkey.DashStreamKey
import com.bitmovin.player.core.streamkey.HlsStreamKey
import com.bitmovin.player.core.streamkey.SmoothStreamKey
import com.bitmovin.player.offline.OfflineContent
import java.io.IOException

/**
 * Keeps the per-track states of downloads in an additional track state file.
 */
internal class DownloadTrackStateUpdater(
    private val handler: Handler,
) {

    fun removeTrackStatesAsync(offlineContent: OfflineContent, download: Download) {
        handler.post {
            removeTrackStates(offlineContent, download)
        }
    }

    fun updateTrackStatesAsync(offlineContent: OfflineContent, download: Download) {
        handler.post {
            updateTrackStates(offlineContent, download)
        }
    }

    /**
     * Drops every stored record whose track equals one of the download's keys and writes the rest
     * back. A download that yields no keys clears the whole file. For example, a DASH request with
     * no stream keys, or one with an unrecognized MIME type, removes every record.
     */
    private fun removeTrackStates(offlineContent: OfflineContent, download: Download) {
        val trackStateFile = TrackStateFile(getTrackStateFile(offlineContent))
        val streamKeys = createStreamKeys(download)
        try {
            val trackStates = trackStateFile.readTracks(*DownloadTrackDeserializers.DESERIALIZERS)
            val remainingTracks = mutableListOf(*trackStates)
            if (streamKeys.isEmpty()) {
                remainingTracks.clear()
            } else {
                // Matching relies on equality between the converted key and the stored track, so
                // both must be built the same way by createStreamKeys.
                remainingTracks.removeAll { streamKeys.contains(it.track) }
            }
            trackStateFile.writeTracks(*remainingTracks.toTypedArray())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Records the download's current state. When the download yields no keys, every stored record
     * gets that state. Otherwise only the download's own keys are merged into the stored records.
     */
    private fun updateTrackStates(offlineContent: OfflineContent, download: Download) {
        val trackStateFile = TrackStateFile(getTrackStateFile(offlineContent))
        val trackStates = getTrackStates(download)

        try {
            val storedTrackStates = trackStateFile.readTracks(*DownloadTrackDeserializers.DESERIALIZERS)
            val updatedTrackStates = listOf(*storedTrackStates).toMutableList()
            if (trackStates.isEmpty()) {
                // If trackStates is empty, we update all tracks of the download to have the
                // updated state.
                updatedTrackStates.forEach { trackState ->
                    trackState.state = download.state
                }
            } else {
                // The return value is ignored because mergeTrackStates changes updatedTrackStates
                // in place.
                mergeTrackStates(updatedTrackStates, trackStates)
            }
            trackStateFile.writeTracks(*updatedTrackStates.toTypedArray())
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Pairs each key with the download's single state. For example, an HLS request with two stream
     * keys yields two records that share one state.
     */
    private fun getTrackStates(download: Download): List<TrackRecord> = createStreamKeys(download).map { trackKey ->
        TrackRecord(trackKey, download.state)
    }

    /**
     * Adaptive formats convert each request stream key. MP4 progressive gives one
     * BitProgressiveKey whatever the stream keys are, and WebVTT gives one ThumbnailDownloadOption
     * with the id "thumb". A MIME type matching none of these, including null, gives an empty
     * list, which the callers treat as "all tracks".
     */
    private fun createStreamKeys(download: Download): List<DownloadTrack<*>> {
        val mimeType = download.request.mimeType
        return when {
            mimeType == MimeType.Dash.value -> {
                download.request.streamKeys.map {
                    toDashKey(it)
                }
            }

            mimeType == MimeType.Hls.value -> {
                download.request.streamKeys.map { toHlsKey(it) }
            }

            mimeType == MimeType.SmoothStreaming.value -> {
                download.request.streamKeys.map { toSmoothKey(it) }
            }

            mimeType == MimeType.Progressive.Mp4.value -> {
                listOf(BitProgressiveKey())
            }

            mimeType == MimeType.SubtitleMimeType.WebVtt.value -> {
                listOf(ThumbnailDownloadOption("thumb"))
            }

            else -> emptyList()
        }
    }

    /**
     * Updates the state of all tracks in "trackStates" to their counterpart that exists in "newTrackStates"
     * or add it if not present.
     */
    private fun mergeTrackStates(trackStates: MutableList<TrackRecord>, newTrackStates: List<TrackRecord>): MutableList<TrackRecord> {
        // Stored records whose track equals any new record's track are removed first, then all new
        // records are appended. Updated records therefore move to the end of the list. If the new
        // list holds duplicate tracks, they are all appended.
        trackStates.removeAll { trackStateA ->
            newTrackStates.any { trackStateB ->
                trackStateA.track == trackStateB.track
            }
        }
        trackStates.addAll(newTrackStates)
        return trackStates
    }

    /**
     * Converts library stream keys into the track key types stored in the file, carrying the
     * track type from TrackTypeUtils. Only the DASH key keeps periodIndex.
     */
    companion object StreamKeyFactory {
        fun toHlsKey(streamKey: StreamKey): HlsStreamKey {
            return HlsStreamKey(
                streamKey.groupIndex,
                streamKey.streamIndex,
                TrackTypeUtils.getTrackType(streamKey),
            )
        }

        fun toDashKey(streamKey: StreamKey): DashStreamKey {
            return DashStreamKey(
                streamKey.periodIndex,
                streamKey.groupIndex,
                streamKey.streamIndex,
                TrackTypeUtils.getTrackType(streamKey),
            )
        }

        fun toSmoothKey(streamKey: StreamKey): SmoothStreamKey {
            return SmoothStreamKey(
                streamKey.groupIndex,
                streamKey.streamIndex,
                TrackTypeUtils.getTrackType(streamKey),
            )
        }
    }
}
