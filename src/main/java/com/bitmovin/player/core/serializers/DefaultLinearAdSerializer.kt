/*
 * Encodes a LinearAd through a DefaultLinearAdSurrogate built from its fields. The descriptor is
 * taken from that surrogate, and decoding is not offered because deserialize always throws.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.core.ads.LinearAd

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object DefaultLinearAdSerializer : KSerializer<LinearAd> {

    override val descriptor: SerialDescriptor = DefaultLinearAdSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing DefaultLinearAd not implemented")
    }

    override fun serialize(encoder: Encoder, value: LinearAd) {
        // Each surrogate field is filled from the LinearAd property of the same name. A property
        // left out here is silently dropped from the output.
        DefaultLinearAdSurrogate(
            width = value.width,
            height = value.height,
            isLinear = value.isLinear,
            id = value.id,
            mediaFileUrl = value.mediaFileUrl,
            clickThroughUrl = value.clickThroughUrl,
            data = value.data,
            duration = value.duration,
            skippableAfter = value.skippableAfter,
            uiConfig = value.uiConfig
        ).let {
            encoder.encodeSerializableValue(DefaultLinearAdSurrogate.serializer(), it)
        }
    }
}
