package com.bitmovin.player.casting.data.caf

import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

/**
 * The custom data of a cast media item: DRM settings, metadata and request options.
 */
@Serializable
data class MediaInfoCustomData(
    val drmConfig: CafDrmConfig?,
    val metadata: Map<String, String>?,
    @Contextual val httpRequestOptions: CafSourceOptions,
)
