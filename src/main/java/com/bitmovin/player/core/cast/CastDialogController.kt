/*
 * Opens the media route chooser or controller dialog in the activity behind a weakly held context,
 * and keeps a router callback registered for the current selector. The selector set through
 * setSelector decides both which routes the chooser offers and whether the selected route counts
 * as a match.
 */
package com.bitmovin.player.core.cast

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteDialogFactory
import androidx.mediarouter.media.MediaRouteSelector
import java.lang.ref.WeakReference

internal class CastDialogController(context: Context) {

    private companion object {
        private const val TAG_FRAGMENT_MEDIA_ROUTE_CONTROLLER_DIALOG =
            "MediaRouteControllerDialogFragment"
        private const val TAG_FRAGMENT_MEDIA_ROUTE_CHOOSER_DIALOG =
            "MediaRouteChooserDialogFragment"
    }

    /**
     * Weak so this controller keeps no activity alive; once it reads null, showDialog passes its
     * check and then throws at the fragment manager lookup.
     */
    private val contextRef = WeakReference(context)

    private val router = createRouter(context)

    private val callback = RouterCallback(this)

    private var selector: MediaRouteSelector = MediaRouteSelector.EMPTY

    private var dialogFactory: MediaRouteDialogFactory =
        MediaRouteDialogFactory.getDefault()

    /**
     * Unwraps layers through baseContext until an Activity appears; a theme wrapper around an
     * activity yields that activity, while a null or non-wrapper context ends the loop with null.
     */
    private fun findActivity(): Activity? {
        var context = contextRef.get()
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }

    private fun getFragmentManager(): FragmentManager? {
        return findActivity()?.let { activity ->
            if (activity is FragmentActivity) {
                return activity.supportFragmentManager
            }
            return null
        }
    }

    fun showDialog(): Boolean {
        val context = contextRef.get()
        check(context !is Activity || !context.isFinishing) {
            "Invalid Context! Ensure to call BitmovinCastManager.getInstance().updateContext(\u2026) before"
        }
        val fragmentManager = getFragmentManager()
            ?: throw IllegalStateException("The activity must be a subclass of FragmentActivity")
        val route = router.selectedRoute
        // The chooser opens when the selected route is the default or Bluetooth one or does not
        // match the selector; otherwise the controller dialog opens.
        if (route.isDefaultOrBluetooth || !route.matchesSelector(selector)) {
            // An existing fragment under this tag means the dialog is already open, so false is
            // returned.
            if (
                fragmentManager.findFragmentByTag(TAG_FRAGMENT_MEDIA_ROUTE_CHOOSER_DIALOG) != null
            ) {
                return false
            }

            val dialogFragment = dialogFactory.onCreateChooserDialogFragment()
            dialogFragment.routeSelector = selector
            dialogFragment.show(
                fragmentManager,
                TAG_FRAGMENT_MEDIA_ROUTE_CHOOSER_DIALOG,
            )
        } else {
            if (
                fragmentManager.findFragmentByTag(
                    TAG_FRAGMENT_MEDIA_ROUTE_CONTROLLER_DIALOG,
                ) != null
            ) {
                return false
            }
            val dialogFragment = dialogFactory.onCreateControllerDialogFragment()
            dialogFragment.show(
                fragmentManager,
                TAG_FRAGMENT_MEDIA_ROUTE_CONTROLLER_DIALOG,
            )
        }
        return true
    }

    /**
     * The callback is registered only for non-empty selectors, so removal is limited to a
     * non-empty old selector to keep add and remove paired; an equal selector changes nothing.
     */
    fun setSelector(newSelector: MediaRouteSelector) {
        if (newSelector != selector) {
            if (!selector.isEmpty) {
                router.removeCallback(callback)
            }

            if (!newSelector.isEmpty) {
                router.addCallback(newSelector, callback)
            }

            selector = newSelector
        }
    }
}
