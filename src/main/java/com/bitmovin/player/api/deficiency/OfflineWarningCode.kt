/*
 * Warning codes of offline content; unlike the error codes, they are no ErrorCode.
 */
package com.bitmovin.player.api.deficiency

enum class OfflineWarningCode {
    DrmLicenseReleaseFailed,
}
