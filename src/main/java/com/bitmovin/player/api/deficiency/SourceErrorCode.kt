package com.bitmovin.player.api.deficiency

enum class SourceErrorCode {
    DrmGeneral,
    DrmUnsupported,
    DrmRequestFailed,
    DrmKeyExpired,
}
