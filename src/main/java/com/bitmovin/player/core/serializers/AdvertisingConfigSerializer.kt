/*
 * Writes an AdvertisingConfig by copying its schedule, wrapped in a ScheduleSurrogate, and its
 * imaUiElements into an AdvertisingConfigSurrogate, then encoding that through the surrogate's
 * generated serializer, so the output has exactly the surrogate's shape.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.advertising.AdvertisingConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object AdvertisingConfigSerializer : KSerializer<AdvertisingConfig> {

    /**
     * Taken from the surrogate so that the declared structure matches what serialize actually
     * writes.
     */
    override val descriptor: SerialDescriptor = AdvertisingConfigSurrogate.serializer().descriptor

    override fun serialize(encoder: Encoder, value: AdvertisingConfig) {
        val surrogate = AdvertisingConfigSurrogate(ScheduleSurrogate(value.schedule), value.imaUiElements)
        encoder.encodeSerializableValue(AdvertisingConfigSurrogate.serializer(), surrogate)
    }

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing AdvertisingConfig not implemented")
    }
}
