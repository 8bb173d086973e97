/*
 * A hook mapping a licence response's bytes to new bytes; WidevineConfig holds one.
 */
package com.bitmovin.player.api.drm

fun interface PrepareLicenseCallback {
    fun prepareLicense(licenseResponse: ByteArray): ByteArray
}
