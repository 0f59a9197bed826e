/*
 * Serializes a UrlLinkFrame by copying its description, url, id and type into a
 * UrlLinkFrameSurrogate and delegating to that class's serializer, so the output has the
 * surrogate's shape. The descriptor also comes from the surrogate, which keeps the two consistent;
 * decoding always throws.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.id3.UrlLinkFrame
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object UrlLinkFrameSerializer : KSerializer<UrlLinkFrame> {
    override val descriptor: SerialDescriptor = UrlLinkFrameSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Nothing =
        throw NotImplementedError("Deserializing of UrlLinkFrame not implemented")

    override fun serialize(encoder: Encoder, value: UrlLinkFrame) {
        val surrogate = UrlLinkFrameSurrogate(
            description = value.description,
            url = value.url,
            id = value.id,
            type = value.type,
        )

        encoder.encodeSerializableValue(UrlLinkFrameSurrogate.serializer(), surrogate)
    }
}
