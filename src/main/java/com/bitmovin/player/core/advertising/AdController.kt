package com.bitmovin.player.core.advertising

/**
 * Plays the scheduled ad items of one kind (IMA or progressive); while [isAd], play, pause and skip
 * go to the ad.
 */
interface AdController {
    val isAd: Boolean

    fun scheduleAdItem(scheduledAdItem: AdItemController)

    fun play()

    fun pause()

    fun skip()

    fun release()
}
