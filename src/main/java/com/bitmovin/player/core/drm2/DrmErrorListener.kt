package com.bitmovin.player.core.drm2

import com.bitmovin.android.exoplayer2.drm.DrmSessionEventListener
import com.bitmovin.android.exoplayer2.drm.KeysExpiredException
import com.bitmovin.android.exoplayer2.source.MediaSource
import com.bitmovin.android.exoplayer2.upstream.HttpDataSource
import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.core.diagnostics.DeficiencyService

internal class DrmErrorListener(private val deficiencyService: DeficiencyService) : DrmSessionEventListener {
    override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, error: Exception) {
        logger.error("DRM Session error: ", error)
        // Each error maps to exactly one code. HTTP failures carry error.responseCode as text, expired keys
        // carry no detail, and anything else carries its message, or an empty string when that is
        // null.
        when (error) {
            is HttpDataSource.InvalidResponseCodeException -> deficiencyService.report(
                SourceErrorCode.DrmRequestFailed,
                error,
                error.responseCode.toString(),
            )

            is KeysExpiredException -> deficiencyService.report(SourceErrorCode.DrmKeyExpired, error)

            else -> deficiencyService.report(SourceErrorCode.DrmGeneral, error, error.message ?: "")
        }
    }

    private companion object {
        private val logger by LoggerProvider
    }
}
