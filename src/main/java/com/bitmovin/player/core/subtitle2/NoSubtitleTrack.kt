package com.bitmovin.player.core.subtitle2

import com.bitmovin.player.api.media.subtitle.SubtitleTrack

/** What the receiver reports while none of its subtitle tracks is active. */
internal val NoSubtitleTrack = SubtitleTrack(null, null, null, "off", false, null)
