package com.bitmovin.player.core.audio

import com.bitmovin.player.api.media.audio.AudioTrack
import com.bitmovin.player.api.media.audio.quality.AudioQuality

/**
 * The audio track and quality the engine selected for a period; [isSelected] is false while the
 * quality is picked automatically.
 */
internal data class AudioTrackInfo(
    val audioTrack: AudioTrack?,
    val quality: AudioQuality?,
    val isSelected: Boolean,
)
