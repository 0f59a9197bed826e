/*
 * Serializes ViewingDirection through the ViewingDirectionSurrogate. The descriptor is taken
 * from the surrogate's serializer so the encoded shape is identical, and both methods copy pitch,
 * roll and yaw across.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.vr.orientation.ViewingDirection
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ViewingDirectionSerializer : KSerializer<ViewingDirection> {
    override val descriptor: SerialDescriptor = ViewingDirectionSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): ViewingDirection {
        val viewingDirection2 = decoder.decodeSerializableValue(ViewingDirectionSurrogate.serializer())
        // Constructor arguments follow the order pitch, roll, yaw, which is the same order used to
        // build the surrogate in serialize.
        return ViewingDirection(viewingDirection2.pitch, viewingDirection2.roll, viewingDirection2.yaw)
    }

    override fun serialize(encoder: Encoder, value: ViewingDirection) {
        val viewingDirection2 = ViewingDirectionSurrogate(value.pitch, value.roll, value.yaw)
        encoder.encodeSerializableValue(ViewingDirectionSurrogate.serializer(), viewingDirection2)
    }
}
