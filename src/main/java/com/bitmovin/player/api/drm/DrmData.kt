package com.bitmovin.player.api.drm

/**
 * DRM initialization [data] found in the media.
 */
data class DrmData(
    val data: ByteArray,
    val type: Type,
) {
    enum class Type {
        PsshBox,
    }
}
