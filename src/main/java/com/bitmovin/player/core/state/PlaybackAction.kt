package com.bitmovin.player.core.state

import com.bitmovin.android.exoplayer2.Timeline
import com.bitmovin.player.api.media.video.quality.VideoQuality

/**
 * Actions on the playback state.
 */
internal sealed class PlaybackAction : StoreAction() {
    data class AddSource(val sourceId: String) : PlaybackAction()

    data class RemoveSource(val sourceId: String) : PlaybackAction()

    /** The engine's video input format changed to [videoFormat]. */
    data class VideoFormatChanged(val videoFormat: VideoQuality?) : PlaybackAction()

    /** The playback position, in seconds. */
    data class SetTime(val time: Double) : PlaybackAction()

    /** The engine's timeline changed to [timeline]. */
    data class TimelineChanged(val timeline: Timeline) : PlaybackAction()
}
