package com.bitmovin.player.core.factory

/**
 * The session holder that a source [com.bitmovin.player.core.source.Session] is built with;
 * nothing calls a member of it.
 */
internal interface SessionHolder
