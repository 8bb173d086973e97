package com.bitmovin.player.api.deficiency

enum class OfflineErrorCode {
    General,
    FileAccessDenied,
    InsufficientStorage,
    DownloadFailed,
    DrmGeneral,
    DrmUnsupported,
}
