/*
 * Creates the platform MediaDrm wrapper for a DRM scheme UUID. For a WidevineConfig with a
 * preferred security level, it tries to set that level before returning the instance. If setting
 * the level fails, a warning is reported and the instance is still returned. If creation throws
 * UnsupportedDrmException, the failure is logged and a DummyExoMediaDrm is returned instead.
 */
package com.bitmovin.player.core.drm2

import com.bitmovin.android.exoplayer2.drm.DummyExoMediaDrm
import com.bitmovin.android.exoplayer2.drm.ExoMediaDrm
import com.bitmovin.android.exoplayer2.drm.FrameworkMediaDrm
import com.bitmovin.player.api.deficiency.SourceWarningCode
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException
import com.bitmovin.player.api.drm.DrmConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.core.diagnostics.DeficiencyService
import android.util.Log
import java.util.UUID

/**
 * Exposes [DrmConfig] settings that are available via the [FrameworkMediaDrm].
 * Currently, only enforcing the preferred security level of a [WidevineConfig] is supported.
 */
internal class DrmMediaProvider(
    private val deficiencyService: DeficiencyService,
    private val drmConfig: DrmConfig,
) : ExoMediaDrm.Provider {
    override fun acquireExoMediaDrm(uuid: UUID): ExoMediaDrm {
        try {
            // Only UnsupportedDrmException from this block is caught. Any other exception from
            // creation propagates to the caller.
            val mediaDrm = FrameworkMediaDrm.newInstance(uuid)
            (drmConfig as? WidevineConfig)?.preferredSecurityLevel
                ?.let {
                    try {
                        // Any exception here is swallowed once the warning is reported, so the
                        // instance keeps whatever level it already had.
                        mediaDrm.setPropertyString(PROPERTY_SECURITY_LEVEL, it)
                    } catch (e: Exception) {
                        deficiencyService.reportWarning(SourceWarningCode.DrmSecurityLevelEnforcementFailed, it)
                    }
                }
            return mediaDrm
        } catch (e: UnsupportedDrmException) {
            Log.e(logTag, "Failed to instantiate a FrameworkMediaDrm for uuid: $uuid.")
            return DummyExoMediaDrm()
        }
    }

    private companion object {
        private const val PROPERTY_SECURITY_LEVEL = "securityLevel"
        private val logTag = "Player"
    }
}
