package com.bitmovin.player.api.vr

/**
 * The player's 360° controls.
 */
interface VrApi {
    fun setStereo(stereo: Boolean)
}
