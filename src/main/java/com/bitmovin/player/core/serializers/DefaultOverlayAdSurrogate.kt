package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.advertising.AdData

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName(DefaultOverlayAdSurrogate.NAME)
internal data class DefaultOverlayAdSurrogate(
    val width: Int,
    val height: Int,
    val isLinear: Boolean,
    val id: String?,
    val mediaFileUrl: String?,
    val clickThroughUrl: String?,
    @Contextual val data: AdData?,
) {
    companion object {
        const val NAME = "com.bitmovin.player.json.serializers.DefaultOverlayAdSurrogate"
    }
}
