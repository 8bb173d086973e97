package com.bitmovin.player.core.offline

import android.content.Context
import com.bitmovin.android.exoplayer2.scheduler.Requirements
import com.bitmovin.android.exoplayer2.scheduler.RequirementsWatcher

/**
 * A subclass of [RequirementsWatcher] that guards `start` and `stop`,
 * so that repeated calls don't start or stop it again.
 */
internal class GatedRequirementsScheduler(
    context: Context,
    listener: RequirementsWatcher.Listener,
    requirements: Requirements,
) : RequirementsWatcher(context, listener, requirements) {

    /**
     * Makes repeated start or stop calls no-ops until the opposite call is made.
     */
    private var started = false

    override fun start(): Int {
        synchronized(this) {
            if (started) {
                // Already started: report the current unmet requirements without calling start
                // again.
                return requirements.getNotMetRequirements(context)
            }
            started = true
            return super.start()
        }
    }

    override fun stop() {
        synchronized(this) {
            if (!started) {
                return
            }
            started = false
            super.stop()
        }
    }
}
