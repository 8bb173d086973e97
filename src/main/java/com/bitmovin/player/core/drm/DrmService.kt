package com.bitmovin.player.core.drm

import com.bitmovin.player.base.internal.Disposable

/**
 * A source's DRM watcher, disposed with the source.
 */
internal interface DrmService : Disposable
