/*
 * Write-only serializer that converts DefaultBitmovinAdData into a BitmovinAdDataSurrogate and
 * encodes the surrogate in its place.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.core.ads3.DefaultBitmovinAdData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object DefaultBitmovinAdDataSerializer : KSerializer<DefaultBitmovinAdData> {
    /**
     * Reusing the surrogate's descriptor keeps the declared shape in step with what serialize
     * actually writes.
     */
    override val descriptor: SerialDescriptor = BitmovinAdDataSurrogate.serializer().descriptor

    /**
     * Always throws; this ad data can be encoded but never read back.
     */
    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing DefaultBitmovinAdData not implemented")
    }

    override fun serialize(encoder: Encoder, value: DefaultBitmovinAdData) {
        // Only the MIME type and the three bitrate values are copied.
        val surrogate = BitmovinAdDataSurrogate(
            mimeType = value.mimeType,
            bitrate = value.bitrate,
            minBitrate = value.minBitrate,
            maxBitrate = value.maxBitrate,
        )
        encoder.encodeSerializableValue(BitmovinAdDataSurrogate.serializer(), surrogate)
    }
}
