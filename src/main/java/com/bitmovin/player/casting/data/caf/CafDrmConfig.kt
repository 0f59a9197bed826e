package com.bitmovin.player.casting.data.caf

import com.bitmovin.player.core.drm.DrmSystem
import kotlinx.serialization.Serializable

/**
 * DRM settings sent to the cast receiver.
 */
@Serializable
data class CafDrmConfig(
    val drmSystem: DrmSystem,
    val licenseUrl: String,
    val headers: Map<String, String>,
    val withCredentials: Boolean,
)
