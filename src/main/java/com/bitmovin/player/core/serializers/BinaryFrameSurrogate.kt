package com.bitmovin.player.core.serializers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serializable stand-in for binary ID3 frames.
@Serializable
@SerialName("com.bitmovin.player.json.serializers.BinaryFrameSurrogate")
internal data class BinaryFrameSurrogate(
    val data: ByteArray,
    val id: String,
    val type: String,
)
