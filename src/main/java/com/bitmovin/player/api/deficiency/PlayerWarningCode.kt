/*
 * Player warning codes carried by PlayerEvent.Warning, covering ads, IMA UI and remote playback.
 */
package com.bitmovin.player.api.deficiency

enum class PlayerWarningCode {
    General,
    AdvertisingGeneral,
    AdBreakFetchingFailed,
    AdDiscarded,
    DisablingImaUiFailed,
    ApplyingImaUiElementPreferenceFailed,
    RemotePlaybackFailed,
}
