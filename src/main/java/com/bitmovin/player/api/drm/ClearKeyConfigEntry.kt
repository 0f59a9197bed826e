package com.bitmovin.player.api.drm

import com.bitmovin.player.core.serializers.ClearKeyConfigEntrySerializer
import kotlinx.serialization.Serializable

/**
 * A ClearKey [key] with its optional key id [kid].
 */
@Serializable(with = ClearKeyConfigEntrySerializer::class)
data class ClearKeyConfigEntry(
    val key: String,
    val kid: String? = null,
)
