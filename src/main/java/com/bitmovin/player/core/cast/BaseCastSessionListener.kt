/*
 * Gives empty default bodies for the cast session lifecycle callbacks, so a subclass overrides
 * only the events it reacts to. Because the class is abstract, any listener callback not
 * overridden here, such as onSessionStarted, is left for each subclass to implement.
 */
package com.bitmovin.player.core.cast

import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener

/**
 * The bodies are empty on purpose, so the empty-function lint check is silenced for the whole
 * class.
 */
@Suppress("EmptyFunctionBlock")
abstract class BaseCastSessionListener : SessionManagerListener<CastSession> {
    open override fun onSessionStartFailed(
        castSession: CastSession,
        errorCode: Int,
    ) = Unit

    open override fun onSessionEnding(castSession: CastSession) = Unit

    open override fun onSessionResumed(
        castSession: CastSession,
        wasSuspended: Boolean,
    ) = Unit

    open override fun onSessionResumeFailed(
        castSession: CastSession,
        errorCode: Int,
    ) = Unit

    open override fun onSessionSuspended(
        castSession: CastSession,
        errorCode: Int,
    ) = Unit

    open override fun onSessionEnded(
        castSession: CastSession,
        error: Int,
    ) = Unit

    open override fun onSessionStarting(castSession: CastSession) = Unit

    open override fun onSessionResuming(
        castSession: CastSession,
        sessionId: String,
    ) = Unit
}
