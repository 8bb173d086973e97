/*
 * Kinds of HTTP request handed to the preprocess callbacks and to DownloadFinished events.
 */
package com.bitmovin.player.api.network

enum class HttpRequestType {
    Unknown,
    KeyHlsAes,
    MediaVideo,
    MediaAudio,
    MediaSubtitles,
    MediaProgressive,
    ManifestDash,
    ManifestHlsMaster,
    ManifestHlsVariant,
    ManifestSmooth,
    DrmLicenseWidevine,
}
