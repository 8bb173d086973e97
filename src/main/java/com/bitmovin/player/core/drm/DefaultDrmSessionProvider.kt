/*
 * Chooses and builds the DRM session manager for a source from its DRM config. With no config it
 * returns the unsupported manager. When sessions should be kept alive, it reuses a cached wrapped
 * manager for an equal config key, or builds, wraps and caches a new one. Otherwise it builds a
 * fresh one on each call. Building picks a license callback by config type and applies tweaks for
 * clear content. For offline sources with a stored DRM id, it switches the manager to playback of
 * that offline license.
 */
package com.bitmovin.player.core.drm

import android.content.Context
import android.os.Build
import com.bitmovin.android.exoplayer2.C
import com.bitmovin.android.exoplayer2.drm.DefaultDrmSessionManager
import com.bitmovin.android.exoplayer2.drm.DrmSessionManager
import com.bitmovin.android.exoplayer2.drm.MediaDrmCallback
import com.bitmovin.player.api.deficiency.exception.UnsupportedDrmException
import com.bitmovin.player.api.drm.ClearKeyConfig
import com.bitmovin.player.api.drm.WidevineConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.offline.OfflineSourceConfig
import com.bitmovin.player.base.internal.util.EnvironmentUtil
import com.bitmovin.player.core.R
import com.bitmovin.player.core.source2.createDownloadListener
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.media.DrmLicenseHelper
import com.bitmovin.player.core.drm2.ClearKeyCallback
import com.bitmovin.player.core.drm2.DrmMediaProvider
import com.bitmovin.player.core.source.ConfigService
import com.bitmovin.player.core.source.InternalSource
import com.bitmovin.android.exoplayer2.util.Util

internal class DefaultDrmSessionProvider(
    private val drmSessionManagerCache: DrmSessionManagerCache,
    private val context: Context,
    private val configService: ConfigService,
    private val eventEmitter: PlayerEventEmitter,
) : DrmSessionManagerProvider {

    override fun getDrmSessionManager(source: InternalSource): DrmSessionManager {
        // The same SDK check repeats in createDrmSessionManager, so either entry point rejects
        // platforms below API 18.
        if (EnvironmentUtil.getBuildSdkInt() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
        }
        val drmConfig = source.config.drmConfig
        // A null config makes this expression null and falls to the else branch, so clear sources
        // get no DRM.
        return when (drmConfig?.shouldKeepDrmSessionsAlive()) {
            true -> {
                val sessionManager = drmSessionManagerCache.getSessionManager(drmConfig)
                eventEmitter.emit(PlayerEvent.Info(if (sessionManager != null) "Reusing DRM session." else "No DRM session to reuse, creating new one."))
                // A new manager is wrapped before caching so its sessions can later be released
                // together, and the cache also prepares it.
                sessionManager ?: ReusableDrmSessionManager(createDrmSessionManager(source)).also {
                    drmSessionManagerCache.addSessionManager(drmConfig, it)
                }
            }
            false -> {
                createDrmSessionManager(source)
            }
            else -> {
                DrmSessionManager.DRM_UNSUPPORTED
            }
        }
    }

    private fun createDrmSessionManager(source: InternalSource): DefaultDrmSessionManager {
        if (EnvironmentUtil.getBuildSdkInt() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
        }

        val config = source.config
        val drmConfig = config.drmConfig
        // Only ClearKey and Widevine configs are handled; any other type, including a null config
        // here, throws.
        val callback: MediaDrmCallback = when (drmConfig) {
            is ClearKeyConfig -> ClearKeyCallback(drmConfig)
            is WidevineConfig -> DrmLicenseHelper.createLicenseCallback(
                drmConfig,
                Util.getUserAgent(context, context.getString(R.string.app_name)),
                createDownloadListener(source.eventEmitter),
                configService.config.networkConfig,
                { code, message ->
                    source.eventEmitter.emit(SourceEvent.Warning(code, message))
                }
            )
            else -> throw UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME)
        }

        val mediaProvider = DrmMediaProvider(source.deficiencyService, drmConfig)

        // The config's UUID picks the DRM scheme, and the provider supplies the media DRM instance
        // for it.
        val builder = DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(drmConfig.uuid, mediaProvider)

        // Either of the two tweak flags is enough to enable this.
        if (configService.config.tweaksConfig.let {
                it.useDrmSessionForClearPeriods || it.useDrmSessionForClearSources
            }) {
            // Use DRM sessions for clear video and audio content as well
            builder.setUseDrmSessionsForClearContent(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO)
        }

        // Multi-session lets the manager hold separate sessions for different keys at once.
        return builder
            .setMultiSession(true)
            .build(callback)
            .also {
                if (config is OfflineSourceConfig) {
                    // Without a stored DRM id the mode is left untouched, and licenses are
                    // requested through the callback.
                    config.drmId?.let { drmId ->
                        it.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, drmId)
                        eventEmitter.emit(PlayerEvent.Info("Using offline license key for playback."))
                    }
                }
            }
    }
}
