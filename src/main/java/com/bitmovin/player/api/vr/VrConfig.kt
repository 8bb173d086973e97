package com.bitmovin.player.api.vr

/**
 * How a source's 360° content is shown: [isStereo] renders one view per eye.
 */
class VrConfig(var isStereo: Boolean = false)
