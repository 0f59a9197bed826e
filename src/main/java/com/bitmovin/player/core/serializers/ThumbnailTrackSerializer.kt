/*
 * Converts ThumbnailTrack to and from ThumbnailTrackSurrogate, so the encoded shape is the
 * surrogate's fields and descriptor. Encoding copies url, id and isDefault, and decoding rebuilds
 * the track from url and an optional id.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.media.thumbnail.ThumbnailTrack

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ThumbnailTrackSerializer : KSerializer<ThumbnailTrack> {

    /**
     * Reusing the surrogate's descriptor keeps the schema the format sees in step with what is
     * actually encoded.
     */
    override val descriptor: SerialDescriptor = ThumbnailTrackSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): ThumbnailTrack {
        val decoded = decoder.decodeSerializableValue(ThumbnailTrackSurrogate.serializer())
        return if (decoded.id == null) {
            // Throws NullPointerException when the input has no url.
            ThumbnailTrack(decoded.url!!)
        } else {
            ThumbnailTrack(decoded.url!!, decoded.id)
        }
    }

    override fun serialize(encoder: Encoder, value: ThumbnailTrack) = encodeValue(encoder, value)

    fun encodeValue(encoder: Encoder, value: ThumbnailTrack) {
        val decoded = ThumbnailTrackSurrogate(
            value.url,
            value.id,
            value.isDefault,
        )
        encoder.encodeSerializableValue(ThumbnailTrackSurrogate.serializer(), decoded)
    }
}
