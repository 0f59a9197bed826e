package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.Metadata
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serializable stand-in for metadata: its entries and their start time.
@Serializable
@SerialName("com.bitmovin.player.json.serializers.MetadataSurrogate")
@Suppress("unused")
internal data class MetadataSurrogate(
    val entries: List<Metadata.Entry>,
    val startTime: Double
)
