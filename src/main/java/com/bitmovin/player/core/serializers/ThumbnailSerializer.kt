/*
 * Maps Thumbnail to and from a Thumbnail2 surrogate field by field: serialize copies start, end,
 * x, y, width, height, uri and text into the surrogate and writes it, while deserialize reads a
 * surrogate and rebuilds a Thumbnail from the same eight fields.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.media.thumbnail.Thumbnail
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes [Thumbnail] objects through the [Thumbnail2] surrogate.
 */
internal object ThumbnailSerializer : KSerializer<Thumbnail> {
    /**
     * Using the surrogate's descriptor means formats see Thumbnail2's element names and order.
     */
    override val descriptor: SerialDescriptor =
        Thumbnail2.serializer().descriptor

    override fun serialize(
        encoder: Encoder,
        value: Thumbnail
    ) = encoder.encodeSerializableValue(
        serializer = Thumbnail2.serializer(),
        value = Thumbnail2(
            start = value.start,
            end = value.end,
            x = value.x,
            y = value.y,
            width = value.width,
            height = value.height,
            uri = value.uri,
            text = value.text
        )
    )

    /**
     * Decoding errors surface from the surrogate's serializer before any Thumbnail is constructed.
     */
    override fun deserialize(decoder: Decoder): Thumbnail = decoder.decodeSerializableValue(Thumbnail2.serializer())
        .let {
            Thumbnail(
                start = it.start,
                end = it.end,
                x = it.x,
                y = it.y,
                width = it.width,
                height = it.height,
                uri = it.uri,
                text = it.text
            )
        }
}
