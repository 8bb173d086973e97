package com.bitmovin.player.core.advertising

import android.content.Context
import android.view.SurfaceView
import android.view.ViewGroup
import com.bitmovin.player.core.adplayer.AdPlayer

/** The picture of [videoAdPlayer]'s ads, shown in [container] when one is given. */
internal class AdView(
    context: Context,
    videoAdPlayer: AdPlayer,
    container: ViewGroup?,
) : SurfaceView(context) {
    init {
        videoAdPlayer.setVideoSurfaceView(this)
        container?.addView(this)
    }
}
