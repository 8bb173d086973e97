package com.bitmovin.player.api.deficiency.exception

/**
 * The DRM scheme is not supported: the exception ExoPlayer's FrameworkMediaDrm throws.
 */
typealias UnsupportedDrmException = com.bitmovin.android.exoplayer2.drm.UnsupportedDrmException
