package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.source.SourceConfig
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialization surrogate for offline content.
 *
 * The serial names below are the keys of the serialized form and must stay as they are.
 */
@Serializable
@SerialName("com.bitmovin.player.json.serializers.V2OfflineContentSurrogate")
internal data class V2OfflineContentSurrogate(
    @Contextual @SerialName("a") val sourceConfig: SourceConfig,
    @SerialName("b") val contentID: String,
    @SerialName("c") val rootFolder: String,
)
