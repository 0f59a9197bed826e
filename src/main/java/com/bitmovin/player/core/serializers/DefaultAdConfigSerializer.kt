/*
 * Serializes DefaultAdConfig by copying its replaceContentDuration into a DefaultAdConfigSurrogate
 * and encoding that surrogate. Decoding is not supported.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.core.advertising.DefaultAdConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object DefaultAdConfigSerializer : KSerializer<DefaultAdConfig> {

    /**
     * Uses the surrogate's descriptor so that the declared schema matches the structure that
     * serialize writes.
     */
    override val descriptor: SerialDescriptor = DefaultAdConfigSurrogate.serializer().descriptor
    override fun deserialize(decoder: Decoder): DefaultAdConfig {
        // Any attempt to decode fails, so this serializer can only be used for output.
        throw NotImplementedError("Deserializing DefaultAdConfig is not implemented")
    }

    override fun serialize(encoder: Encoder, value: DefaultAdConfig) {
        val dto = DefaultAdConfigSurrogate(
            replaceContentDuration = value.replaceContentDuration,
        )
        encoder.encodeSerializableValue(DefaultAdConfigSurrogate.serializer(), dto)
    }

}
