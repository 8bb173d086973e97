package com.bitmovin.player.core.offline3

import com.bitmovin.android.exoplayer2.scheduler.RequirementsWatcher

/**
 * Told when the device state that downloads need changes.
 */
internal interface RequirementsListener {
    fun onRequirementsStateChanged(requirementsWatcher: RequirementsWatcher, notMetRequirements: Int)
}
