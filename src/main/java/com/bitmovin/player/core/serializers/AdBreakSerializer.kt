/*
 * Base for serializers that write an AdBreak by copying its id, schedule time, ads and
 * replace-content duration into an AdBreakSurrogate and encoding that surrogate. Subclasses pass
 * the class whose qualified name becomes the descriptor's serial name, while the element layout
 * comes from the surrogate's descriptor.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.advertising.AdBreak
import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal abstract class AdBreakSerializer(serializedClass: KClass<*>) :
    KSerializer<AdBreak> {

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(serializedClass.qualifiedName.toString(), AdBreakSurrogate.serializer().descriptor)

    // AdBreak rather than Nothing, so that the Java subclasses see it implemented
    override fun deserialize(decoder: Decoder): AdBreak {
        throw NotImplementedError("Deserializing AdBreak not implemented")
    }

    override fun serialize(encoder: Encoder, value: AdBreak) {
        val adBreakSurrogate = AdBreakSurrogate(value.id, value.scheduleTime, value.ads, value.replaceContentDuration)
        encoder.encodeSerializableValue(AdBreakSurrogate.serializer(), adBreakSurrogate)
    }
}
