/*
 * Writes an AdManifest by copying six of its properties into a DefaultImaAdBreakConfigSurrogate
 * and encoding that surrogate with its generated serializer; reading the config back always fails.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.core.ads2.AdManifest
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes the ad break config through [DefaultImaAdBreakConfigSurrogate]; deserializing is not supported.
 */
internal object DefaultImaAdBreakConfigSerializer : KSerializer<AdManifest> {
    /**
     * Taking the surrogate's descriptor keeps the declared schema the same as what serialize
     * writes.
     */
    override val descriptor: SerialDescriptor = DefaultImaAdBreakConfigSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): AdManifest {
        throw NotImplementedError("Deserializing DefaultImaAdBreakConfig is not implemented")
    }

    override fun serialize(encoder: Encoder, value: AdManifest) {
        // The arguments are positional, so their order must match the surrogate constructor's
        // parameter order.
        encoder.encodeSerializableValue(
            DefaultImaAdBreakConfigSurrogate.serializer(),
            DefaultImaAdBreakConfigSurrogate(
                value.replaceContentDuration,
                value.id,
                value.fallbackTags,
                value.position,
                value.skippableAfter,
                value.tag,
            ),
        )
    }
}
