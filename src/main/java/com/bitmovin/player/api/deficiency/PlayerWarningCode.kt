package com.bitmovin.player.api.deficiency

enum class PlayerWarningCode {
    General,
    RemotePlaybackFailed,
}
