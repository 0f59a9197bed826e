/*
 * Encodes an Android Bitmap as one string: it is compressed to PNG in memory, Base64-encoded and
 * wrapped as a data URI, so it serializes as a primitive string element; decoding always throws.
 */
package com.bitmovin.player.core.serializers

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BitmapSerializer : KSerializer<Bitmap> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("bitmap", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Nothing =
        throw NotImplementedError("Deserializing Bitmap not implemented")

    override fun serialize(encoder: Encoder, value: Bitmap) {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 100 does not change the output.
        value.compress(Bitmap.CompressFormat.PNG, 100, stream)
        // NO_WRAP keeps the Base64 text free of line breaks, so the data URI stays one unbroken
        // string.
        encoder.encodeString("data:image/png;base64,${Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)}")
    }
}
