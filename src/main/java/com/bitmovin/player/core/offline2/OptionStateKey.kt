package com.bitmovin.player.core.offline2

import com.bitmovin.android.exoplayer2.offline.StreamKey

/**
 * A stream's position, equal for equal positions whatever [StreamKey] subclass names it.
 */
internal data class OptionStateKey(val periodIndex: Int, val groupIndex: Int, val streamIndex: Int)

internal fun optionStateKeyOf(key: StreamKey) = OptionStateKey(key.periodIndex, key.groupIndex, key.streamIndex)
