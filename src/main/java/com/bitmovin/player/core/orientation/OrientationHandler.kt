package com.bitmovin.player.core.orientation

import com.bitmovin.player.core.source.SourceProvider

/**
 * Moves the 360° viewing direction of the sources it is given, frame by frame.
 */
internal interface OrientationHandler {
    fun setSourceProvider(sourceProvider: SourceProvider?)

    fun update(deltaTimeSeconds: Double)
}
