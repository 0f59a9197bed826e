package com.bitmovin.player.core.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = ScheduleSurrogateSerializer::class)
internal data class ScheduleSurrogate(
    val schedule: List<*>
) {
    companion object {
        fun serializer(): KSerializer<ScheduleSurrogate> {
            return ScheduleSurrogateSerializer
        }
    }
}
