/*
 * Encodes a VTT position as a bare float when it is a PositionValue, so a position of 50 becomes
 * 50.0, and as the string "auto" for any other variant. Decoding is not supported and always
 * throws NotImplementedError.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.media.subtitle.vtt.VttPosition
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object VttPositionSerializer : KSerializer<VttPosition> {

    /**
     * The descriptor is taken from VttPosition's own generated serializer.
     */
    override val descriptor: SerialDescriptor = VttPosition.serializer().descriptor

    override fun deserialize(decoder: Decoder): Nothing = throw NotImplementedError("Deserializing VttPosition not implemented")

    override fun serialize(encoder: Encoder, value: VttPosition) {
        when (value) {
            is VttPosition.PositionValue -> encoder.encodeFloat(value.number)
            else -> encoder.encodeString("auto")
        }
    }
}
