/*
 * Answers ClearKey key requests locally, without a network call. The configured keys are rendered
 * once into a JSON string holding a placeholder. Each request's key id is then written into that
 * string, and provisioning always throws.
 */
package com.bitmovin.player.core.drm2

import com.bitmovin.android.exoplayer2.drm.ExoMediaDrm
import com.bitmovin.android.exoplayer2.drm.MediaDrmCallback
import com.bitmovin.player.api.drm.ClearKeyConfig
import java.util.UUID

internal class ClearKeyCallback(clearKeyConfig: ClearKeyConfig) : MediaDrmCallback {
    /**
     * The placeholder is passed as the kid to every entry, so every spot where an entry writes it
     * is filled in later.
     */
    private val requestTemplate = clearKeyConfig.buildLicenseJson(BIT_PLACEHOLDER).toString()

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        // replace() swaps every occurrence, so all entries get the same key id taken from the
        // request.
        return requestTemplate
            .replace(BIT_PLACEHOLDER, request.extractKeyId())
            .toByteArray()
    }

    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray = throw UnsupportedOperationException()

    companion object {
        private const val BIT_PLACEHOLDER = "{{BIT-PLACEHOLDER}}"
    }
}
