/*
 * Encodes an AdBreak2 by copying its properties into a DefaultImaAdBreakSurrogate and passing that
 * to the surrogate's plugin serializer, so the output takes the surrogate's serial name and field
 * layout.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.core.ads2.AdBreak2
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object DefaultImaAdBreakSerializer : KSerializer<AdBreak2> {

    /**
     * Reusing the surrogate's descriptor keeps the declared schema identical to what serialize
     * writes.
     */
    override val descriptor: SerialDescriptor = DefaultImaAdBreakSurrogate.serializer().descriptor

    override fun serialize(encoder: Encoder, value: AdBreak2) {
        // ads is copied into a new list because the surrogate's field is a MutableList.
        DefaultImaAdBreakSurrogate(
            replaceContentDuration = value.replaceContentDuration,
            id = value.id,
            scheduleTime = value.scheduleTime,
            fallbackTags = value.fallbackTags,
            position = value.position,
            skippableAfter = value.skippableAfter,
            tag = value.tag,
            currentFallbackIndex = value.currentFallbackIndex,
            ads = value.ads.toMutableList(),
        ).let {
            encoder.encodeSerializableValue(DefaultImaAdBreakSurrogate.serializer(), it)
        }
    }

    override fun deserialize(decoder: Decoder): AdBreak2 {
        throw NotImplementedError("Deserializing DefaultImaAdBreak is not implemented")
    }

}
