/*
 * Source warning codes: DRM level enforcement, thumbnails, media filtering and unsupported codecs.
 */
package com.bitmovin.player.api.deficiency

enum class SourceWarningCode {
    General,
    DrmSecurityLevelEnforcementFailed,
    ThumbnailLoadingFailed,
    MediaFiltered,
    UnsupportedCodecOrFormat,
}
