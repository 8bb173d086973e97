package com.bitmovin.player.api.event

import com.bitmovin.player.api.deficiency.PlayerErrorCode
import com.bitmovin.player.api.deficiency.PlayerWarningCode
import com.bitmovin.player.api.advertising.Ad
import com.bitmovin.player.api.advertising.AdBreak
import com.bitmovin.player.api.advertising.AdConfig
import com.bitmovin.player.api.advertising.AdItem
import com.bitmovin.player.api.source.Source
import com.bitmovin.player.api.media.subtitle.Cue
import com.bitmovin.player.api.media.video.quality.VideoQuality

sealed class PlayerEvent : Event() {
    class Ready : PlayerEvent()

    class Error(val code: PlayerErrorCode, val message: String, val data: Any? = null) : PlayerEvent()

    class Warning(val code: PlayerWarningCode, val message: String) : PlayerEvent()

    /** Playback moved from source [from] (none at the start) to source [to]. */
    class PlaylistTransition(val from: Source?, val to: Source) : PlayerEvent()

    /** An ad of [adItem] failed with [code]; [adConfig] is the break or item it belongs to. */
    class AdError(val adItem: AdItem?, val code: Int, val message: String?, val adConfig: AdConfig?) : PlayerEvent()

    class AdBreakStarted(val adBreak: AdBreak?) : PlayerEvent()

    class AdBreakFinished(val adBreak: AdBreak?) : PlayerEvent()

    /** [duration] and [skipOffset] in seconds; a negative skip offset: not skippable. */
    class AdStarted(val ad: Ad?, val duration: Double, val skipOffset: Double) : PlayerEvent()

    class AdFinished(val ad: Ad?) : PlayerEvent()

    class AdSkipped(val ad: Ad?) : PlayerEvent()

    class AdQuartile(val quartile: com.bitmovin.player.api.advertising.AdQuartile) : PlayerEvent()

    class AdClicked(val clickThroughUrl: String?) : PlayerEvent()

    class CueEnter(val cue: Cue) : PlayerEvent()

    class CueExit(val cue: Cue) : PlayerEvent()

    class VideoPlaybackQualityChanged(val oldVideoQuality: VideoQuality?, val newVideoQuality: VideoQuality?) : PlayerEvent()

    /** Playback was asked to start at [time] seconds. */
    class Play(val time: Double) : PlayerEvent()

    /** Playback runs, at [time] seconds. */
    class Playing(val time: Double) : PlayerEvent()

    /** Playback was paused at [time] seconds. */
    class Paused(val time: Double) : PlayerEvent()

    /** The playhead moved to [time] seconds. */
    class TimeChanged(val time: Double) : PlayerEvent()

    /** A seek from [from] to [to] seconds began. */
    class Seek(val from: Double, val to: Double) : PlayerEvent()

    /** Playback reached the end of the source. */
    class PlaybackFinished : PlayerEvent()

    /** Casting to the device [deviceName] started. */
    class CastStarted(val deviceName: String?) : PlayerEvent()

    class CastStopped : PlayerEvent()

    /** A note on what the player did, such as the result of a load on a cast device. */
    class Info(val message: String) : PlayerEvent()

    /** Timed [metadata] of [type] ("ID3", "EMSG", "SCTE") reached during playback. */
    class Metadata(val metadata: com.bitmovin.player.api.metadata.Metadata, val type: String) : PlayerEvent()
}
