package com.bitmovin.player.core.vr

import com.bitmovin.player.api.vr.VrRenderer

/**
 * Holds the view's current renderer and tells its listener (old, new) when it is replaced.
 */
internal class VrRendererHolder {
    private var listener: ((VrRenderer?, VrRenderer?) -> Unit)? = null

    var renderer: VrRenderer? = null
        set(value) {
            val old = field
            field = value
            if (old !== value) listener?.invoke(old, value)
        }

    fun setRendererListener(listener: ((VrRenderer?, VrRenderer?) -> Unit)?) {
        this.listener = listener
    }
}
