package com.bitmovin.player.core.tracks

/**
 * Selection of a source's tracks and qualities by id; "auto" leaves a quality to adaptation, and a
 * null subtitle id turns subtitles off.
 */
internal interface TrackSelectionApi {
    fun setVideoQuality(qualityId: String)

    fun setAudioTrack(trackId: String)

    fun setSubtitleTrack(trackId: String?)

    fun setAudioQuality(qualityId: String)
}
