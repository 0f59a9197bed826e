/*
 * Writes ID3 GEOB frames by copying their six properties into a surrogate and handing that to the
 * surrogate's serializer. Reading a frame back always throws.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.metadata.id3.GeobFrame
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A serializer for [GeobFrame] objects, encoded through a [GeobFrameSurrogate].
 *
 * This serializer does not support deserialization.
 */
internal object GeobFrameSerializer : KSerializer<GeobFrame> {
    /**
     * Reusing the surrogate's descriptor keeps the declared shape identical to what serialize
     * actually writes.
     */
    override val descriptor: SerialDescriptor = GeobFrameSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Nothing {
        throw NotImplementedError("Deserializing GeobFrame not implemented")
    }

    override fun serialize(encoder: Encoder, value: GeobFrame) {
        // Each frame property maps one to one onto a surrogate parameter, so a new surrogate
        // property needs a matching argument here.
        encoder.encodeSerializableValue(
            GeobFrameSurrogate.serializer(),
            GeobFrameSurrogate(
                mimeType = value.mimeType,
                filename = value.filename,
                description = value.description,
                data = value.data,
                id = value.id,
                type = value.type
            )
        )
    }
}
