/*
 * Source error codes, an ErrorCode set covering DRM failures and expired keys.
 */
package com.bitmovin.player.api.deficiency

enum class SourceErrorCode : ErrorCode {
    DrmGeneral,
    DrmUnsupported,
    DrmRequestFailed,
    DrmKeyExpired,
}
