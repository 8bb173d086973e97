package com.bitmovin.player.core.drm2

import com.bitmovin.android.exoplayer2.drm.ExoMediaDrm
import com.bitmovin.android.exoplayer2.drm.HttpMediaDrmCallback
import com.bitmovin.android.exoplayer2.upstream.HttpDataSource
import java.util.UUID

/**
 * Posts key requests to the licence URL (a URL the key request carries itself wins, as in
 * [HttpMediaDrmCallback]); a [Preparer], when set, rewrites each key message before it is sent and
 * each licence before it is returned.
 */
internal class LicenseCallback(licenseUrl: String?, dataSourceFactory: HttpDataSource.Factory) :
    HttpMediaDrmCallback(licenseUrl, dataSourceFactory) {

    private var preparer: Preparer? = null

    fun setPreparer(preparer: Preparer) {
        this.preparer = preparer
    }

    override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray {
        val preparer = preparer ?: return super.executeKeyRequest(uuid, request)
        val message = preparer.prepareMessage(request.data)
        val license = super.executeKeyRequest(uuid, ExoMediaDrm.KeyRequest(message, request.licenseServerUrl, request.requestType))
        return preparer.prepareLicense(license)
    }

    interface Preparer {
        fun prepareMessage(message: ByteArray): ByteArray

        fun prepareLicense(license: ByteArray): ByteArray
    }
}
