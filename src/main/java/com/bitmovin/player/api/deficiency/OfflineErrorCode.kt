/*
 * Error codes of offline content, carried as the ErrorCode of OfflineEvent.Error.
 */
package com.bitmovin.player.api.deficiency

enum class OfflineErrorCode : ErrorCode {
    General,
    FileAccessDenied,
    InsufficientStorage,
    DownloadFailed,
    DrmGeneral,
    DrmUnsupported,
}
