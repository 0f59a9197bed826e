/*
 * Writes a RemoteControlConfig as one flat structure of string elements: an optional stylesheet
 * URL, then every entry of the custom receiver config. The keys are only known at runtime, so each
 * call builds a descriptor listing them, which gives the element names and indices; decoding
 * always throws.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.casting.RemoteControlConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.encodeStructure

object RemoteControlConfigSerializer : KSerializer<RemoteControlConfig> {
    override val descriptor: SerialDescriptor = RemoteControlConfigSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): Nothing =
        throw NotImplementedError("Deserializing RemoteControlConfig not implemented")

    override fun serialize(encoder: Encoder, value: RemoteControlConfig) {
        // The stylesheet URL is only written when set and not overridden by the custom receiver config.
        val useDefaultStylesheet = value.receiverStylesheetUrl != null &&
            !value.customReceiverConfig.containsKey("receiverStylesheetUrl")
        // Index of the first custom key: with the stylesheet at index 0 and keys a and b, a gets 1
        // and b gets 2; without it, they get 0 and 1.
        val firstUserProperty = if (useDefaultStylesheet) 1 else 0
        val mergedDescriptor = buildClassSerialDescriptor("RemoteControlConfigSerializer") {
            if (useDefaultStylesheet) {
                element<String>("receiverStylesheetUrl")
            }
            // Elements follow the map's key order, which the indexed loop below must repeat.
            value.customReceiverConfig.keys.forEach { key ->
                element<String>(key)
            }
        }

        encoder.encodeStructure(RemoteControlConfigSurrogate.serializer().descriptor) {
            if (useDefaultStylesheet) {
                encodeStringElement(mergedDescriptor, 0, value.receiverStylesheetUrl.toString())
            }
            // Each value is written as its toString() text at its key's index.
            value.customReceiverConfig.keys.forEachIndexed { index, key ->
                encodeStringElement(mergedDescriptor, firstUserProperty + index, value.customReceiverConfig[key].toString())
            }
        }
    }
}
