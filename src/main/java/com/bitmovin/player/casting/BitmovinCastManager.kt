package com.bitmovin.player.casting

import android.content.Context
import com.bitmovin.player.core.cast.CastDialogController
import com.google.android.gms.cast.framework.CastContext

/**
 * The app-wide entry to casting: set up once when the app starts, then given the context of each
 * new view, so that the cast dialogs open in that view's activity.
 */
class BitmovinCastManager private constructor() {
    private var castDialogController: CastDialogController? = null

    /**
     * The cast context of the app, once a context was given.
     */
    var castContext: CastContext? = null
        private set

    fun updateContext(context: Context) {
        val castContext = CastContext.getSharedInstance(context.applicationContext)
        this.castContext = castContext
        // The dialogs offer the routes of the cast receivers.
        castDialogController = CastDialogController(context).apply { setSelector(castContext.mergedSelector) }
    }

    /**
     * Shows the route chooser, or the controller of the chosen route, in the last given context.
     */
    internal fun showDialog(): Boolean =
        checkNotNull(castDialogController) { "Call updateContext(…) before showing the cast dialog" }.showDialog()

    companion object {
        private var instance: BitmovinCastManager? = null

        @JvmStatic
        fun initialize() {
            if (instance == null) {
                instance = BitmovinCastManager()
            }
        }

        @JvmStatic
        fun getInstance(): BitmovinCastManager =
            checkNotNull(instance) { "Call BitmovinCastManager.initialize() first" }
    }
}
