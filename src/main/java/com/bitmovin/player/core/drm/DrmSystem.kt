package com.bitmovin.player.core.drm

/**
 * The DRM system named to the cast receiver.
 */
enum class DrmSystem {
    Widevine,
    Clearkey,
    Playready,
}
