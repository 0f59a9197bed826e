/*
 * Hand-written serializer for StyleConfig in the shape the serialization plugin generates: a
 * six-element descriptor, matching child serializers, and encode and decode steps that address
 * every field by its element index. Serialize skips each field that still holds its default unless
 * the format requests defaults. Deserialize starts from the same defaults, so an omitted field
 * comes back with its original value. The file-level suppressions and opt-ins allow use of library
 * internals such as GeneratedSerializer, PluginGeneratedSerialDescriptor and
 * createSimpleEnumSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.ui.ScalingMode
import com.bitmovin.player.api.ui.StyleConfig
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.createSimpleEnumSerializer

internal object StyleConfigSerializer : GeneratedSerializer<StyleConfig> {

    /**
     * Element indices 0 to 5 are fixed by the order of the addElement calls. Serialize,
     * deserialize and childSerializers all rely on that order, and the serial names are the keys
     * in the encoded form; for example, "ux" holds isUiEnabled. All six are optional, so the
     * decoder accepts input that lacks any of them.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.bitmovin.player.api.ui.StyleConfig", this, 6).apply {
            addElement("ux", isOptional = true)
            addElement("css", isOptional = true)
            addElement("supplemental_css", isOptional = true)
            addElement("js", isOptional = true)
            addElement("hideFirstFrame", isOptional = true)
            addElement("scalingMode", isOptional = true)
        }

    /**
     * One serializer per element, in descriptor order; index 2 is nullable because
     * supplementalPlayerUiCss may be null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        String.serializer(),
        StringSerializer.nullable,
        String.serializer(),
        Boolean.serializer(),
        createSimpleEnumSerializer("com.bitmovin.player.api.ui.ScalingMode", ScalingMode.values())
    )

    // Elements holding their default value are only written when the format asks for defaults.
    override fun serialize(encoder: Encoder, value: StyleConfig) {
        encoder.encodeStructure(descriptor) {
            // The default for element 0 is true, so with defaults off a config with the UI enabled
            // writes no "ux" key, and only false is ever written.
            if (shouldEncodeElementDefault(descriptor, 0) || !value.isUiEnabled) {
                encodeBooleanElement(descriptor, 0, value.isUiEnabled)
            }
            // These path strings must stay identical to the ones deserialize starts from; if they
            // differed, an omitted element would decode to a different value than the one encoded.
            if (shouldEncodeElementDefault(descriptor, 1) ||
                value.playerUiCss != "file:///android_asset/bitmovinplayer-ui.css"
            ) {
                encodeStringElement(descriptor, 1, value.playerUiCss)
            }
            if (shouldEncodeElementDefault(descriptor, 2) || value.supplementalPlayerUiCss != null) {
                encodeNullableSerializableElement(
                    descriptor,
                    2,
                    StringSerializer,
                    value.supplementalPlayerUiCss
                )
            }
            if (shouldEncodeElementDefault(descriptor, 3) ||
                value.playerUiJs != "file:///android_asset/bitmovinplayer-ui.js"
            ) {
                encodeStringElement(descriptor, 3, value.playerUiJs)
            }
            if (shouldEncodeElementDefault(descriptor, 4) || value.isHideFirstFrame) {
                encodeBooleanElement(descriptor, 4, value.isHideFirstFrame)
            }
            // Compared against Fit because deserialize turns a missing value (null) into Fit.
            if (shouldEncodeElementDefault(descriptor, 5) || value.scalingMode != ScalingMode.Fit) {
                encodeSerializableElement(
                    descriptor,
                    5,
                    createSimpleEnumSerializer("com.bitmovin.player.api.ui.ScalingMode", ScalingMode.values()),
                    value.scalingMode
                )
            }
        }
    }

    override fun deserialize(decoder: Decoder) =
        decoder.decodeStructure(descriptor) {
            // Starting values equal the defaults that serialize leaves out, so any element absent
            // from the input keeps them.
            var isUiEnabled = true
            var playerUiCss = "file:///android_asset/bitmovinplayer-ui.css"
            var supplementalPlayerUiCss: String? = null
            var playerUiJs = "file:///android_asset/bitmovinplayer-ui.js"
            var hideFirstFrame = false
            var scalingMode: ScalingMode? = null

            // Sequential mode is taken only when the decoder reports that it supplies all elements
            // in index order, so each element is read once without an index lookup.
            if (decodeSequentially()) {
                isUiEnabled = decodeBooleanElement(descriptor, 0)
                playerUiCss = decodeStringElement(descriptor, 1)
                supplementalPlayerUiCss = decodeNullableSerializableElement(
                    descriptor,
                    2,
                    StringSerializer,
                    null
                )
                playerUiJs = decodeStringElement(descriptor, 3)
                hideFirstFrame = decodeBooleanElement(descriptor, 4)
                scalingMode = decodeSerializableElement(
                    descriptor,
                    5,
                    createSimpleEnumSerializer("com.bitmovin.player.api.ui.ScalingMode", ScalingMode.values()),
                    null
                )
            } else {
                // Otherwise the decoder names each element by index in whatever order it appears,
                // and a repeated element overwrites the earlier value.
                while (true) {
                    when (val index = decodeElementIndex(descriptor)) {
                        0 -> isUiEnabled = decodeBooleanElement(descriptor, 0)
                        1 -> playerUiCss = decodeStringElement(descriptor, 1)
                        2 -> supplementalPlayerUiCss = decodeNullableSerializableElement(
                            descriptor,
                            2,
                            StringSerializer,
                            supplementalPlayerUiCss
                        )
                        3 -> playerUiJs = decodeStringElement(descriptor, 3)
                        4 -> hideFirstFrame = decodeBooleanElement(descriptor, 4)
                        5 -> scalingMode = decodeSerializableElement(
                            descriptor,
                            5,
                            createSimpleEnumSerializer("com.bitmovin.player.api.ui.ScalingMode", ScalingMode.values()),
                            scalingMode
                        )
                        // DECODE_DONE ends the loop; any other index outside 0 to 5 raises
                        // UnknownFieldException.
                        CompositeDecoder.DECODE_DONE -> break
                        else -> throw UnknownFieldException(index)
                    }
                }
            }

            // This is built inside decodeStructure, so endStructure runs after construction and
            // before the value is returned. A scalingMode still null because element 5 never
            // appeared becomes Fit.
            StyleConfig(
                isUiEnabled,
                playerUiCss,
                supplementalPlayerUiCss,
                playerUiJs,
                hideFirstFrame,
                scalingMode ?: ScalingMode.Fit
            )
        }
}
