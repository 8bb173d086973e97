package com.bitmovin.player

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import android.widget.FrameLayout
import com.bitmovin.player.api.Player
import com.bitmovin.player.api.ui.ScalingMode
import com.bitmovin.player.core.source.PlayerImpl

/**
 * Shows a player's video, scaled to the view by its [ScalingMode] (Fit by default).
 */
class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val surfaceView = SurfaceView(context).also { addView(it) }
    private var player: PlayerImpl? = null
    private var scalingMode = ScalingMode.Fit
    private var videoWidth = 0
    private var videoHeight = 0

    /** The view shows [player]'s video from now on, and no other player's. */
    fun setPlayer(player: Player?) {
        this.player?.setVideoSurfaceHolder(null, null)
        this.player = player as PlayerImpl?
        player?.setVideoSurfaceHolder(surfaceView.holder) { width, height ->
            videoWidth = width
            videoHeight = height
            requestLayout()
        }
    }

    fun setScalingMode(scalingMode: ScalingMode) {
        this.scalingMode = scalingMode
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top
        var surfaceWidth = width
        var surfaceHeight = height
        if (scalingMode != ScalingMode.Stretch && videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            val wider = videoWidth.toLong() * height > videoHeight.toLong() * width
            // Fit keeps the whole video inside the view; Zoom fills the view and crops the rest.
            if (wider == (scalingMode == ScalingMode.Fit)) {
                surfaceHeight = (width.toLong() * videoHeight / videoWidth).toInt()
            } else {
                surfaceWidth = (height.toLong() * videoWidth / videoHeight).toInt()
            }
        }
        val x = (width - surfaceWidth) / 2
        val y = (height - surfaceHeight) / 2
        surfaceView.layout(x, y, x + surfaceWidth, y + surfaceHeight)
    }
}
