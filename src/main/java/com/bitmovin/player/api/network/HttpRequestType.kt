package com.bitmovin.player.api.network

/**
 * What an HTTP request of the player fetches.
 */
enum class HttpRequestType {
    DrmLicenseWidevine,
    KeyHlsAes,
    ManifestDash,
    ManifestHlsMaster,
    ManifestHlsVariant,
    ManifestSmooth,
    MediaAudio,
    MediaProgressive,
    MediaSubtitles,
    MediaVideo,
    Unknown,
}
