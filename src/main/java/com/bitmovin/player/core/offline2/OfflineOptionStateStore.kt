/*
 * Keeps offline option states per stream key in memory and treats NotDownloaded as absent. Setting
 * NotDownloaded removes the entry, and getState returns NotDownloaded for any unknown key, so the
 * map holds only other states.
 */
package com.bitmovin.player.core.offline2

import com.bitmovin.android.exoplayer2.offline.StreamKey
import com.bitmovin.player.api.offline.options.OfflineOptionEntryState
import java.util.concurrent.ConcurrentHashMap

internal open class OfflineOptionStateStore {
    private val states = ConcurrentHashMap<OptionStateKey, OfflineOptionEntryState>()

    fun getState(key: StreamKey): OfflineOptionEntryState {
        return states[optionStateKeyOf(key)] ?: OfflineOptionEntryState.NotDownloaded
    }

    fun setState(key: StreamKey, value: OfflineOptionEntryState) {
        if (value == OfflineOptionEntryState.NotDownloaded) {
            states.remove(optionStateKeyOf(key))
        } else {
            states[optionStateKeyOf(key)] = value
        }
    }

    open fun clearStates() {
        states.clear()
    }
}
