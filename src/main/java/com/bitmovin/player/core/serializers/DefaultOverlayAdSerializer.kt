/*
 * Encodes an overlay ad by copying its size, linearity, id, URLs and data into a
 * DefaultOverlayAdSurrogate and handing that to the surrogate's generated serializer, so the
 * encoded shape is the surrogate's.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.core.advertising.DefaultOverlayAd
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializes [DefaultOverlayAd] objects through the [DefaultOverlayAdSurrogate];
 * deserialization is not supported.
 */
internal object DefaultOverlayAdSerializer : KSerializer<DefaultOverlayAd> {
  /**
   * Reusing the surrogate's descriptor keeps the declared structure identical to what serialize
   * actually writes.
   */
  override val descriptor: SerialDescriptor =
    DefaultOverlayAdSurrogate.serializer().descriptor

  override fun serialize(encoder: Encoder, value: DefaultOverlayAd) =
    encoder.encodeSerializableValue(
      serializer = DefaultOverlayAdSurrogate.serializer(),
      value = DefaultOverlayAdSurrogate(
        width = value.width,
        height = value.height,
        isLinear = value.isLinear,
        id = value.id,
        mediaFileUrl = value.mediaFileUrl,
        clickThroughUrl = value.clickThroughUrl,
        data = value.data
      )
    )

  /**
   * Declared as Nothing, so callers and the compiler know this never returns normally.
   */
  override fun deserialize(decoder: Decoder): Nothing = throw NotImplementedError("Deserializing " +
    "DefaultOverlayAd not implemented")
}
