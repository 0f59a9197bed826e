/*
 * Converts a PlayerConfig to and from a structure of ten optional elements: the nullable key
 * string and nine nested config objects. The serializers for those nested objects are looked up at
 * runtime in the format's serializers module through ContextualSerializer. The descriptor fixes
 * each element's name and index, and serialize and deserialize address elements by those same
 * indices 0 to 9, so all three must change together. Unless the format asks for defaults, encoding
 * leaves out any element equal to its default instance, and decoding fills every absent element
 * back in with a default instance. NetworkConfig is never written and always comes back as a new
 * default.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.LicensingConfig
import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.TweaksConfig
import com.bitmovin.player.api.advertising.AdvertisingConfig
import com.bitmovin.player.api.buffer.BufferConfig
import com.bitmovin.player.api.casting.RemoteControlConfig
import com.bitmovin.player.api.live.LiveConfig
import com.bitmovin.player.api.media.AdaptationConfig
import com.bitmovin.player.api.network.NetworkConfig
import com.bitmovin.player.api.ui.StyleConfig
import kotlinx.serialization.ContextualSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * Stateless singleton. Every nested element goes through ContextualSerializer, so encoding or
 * decoding fails unless the serializers module registers a serializer for each of the nine config
 * classes.
 */
internal object PlayerConfigSerializer : KSerializer<PlayerConfig>  {
    override fun serialize(encoder: Encoder, value: PlayerConfig) = encoder.encodeStructure(descriptor) {
        // shouldEncodeElementDefault is true when the format is set to write defaults, such as
        // Json with encodeDefaults. Otherwise the key is written only when non-null, so a null key
        // leaves the element out entirely.
        if (shouldEncodeElementDefault(descriptor, 0) || value.key != null) {
            encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.key)
        }
        // Each nested config is skipped when it equals a freshly built default instance. For
        // example, with Json's default settings, a styleConfig equal to StyleConfig() produces no
        // "style" key, and the same rule holds for elements 2 to 9.
        if (shouldEncodeElementDefault(descriptor, 1) || value.styleConfig != StyleConfig()) {
            encodeSerializableElement(descriptor, 1, ContextualSerializer(StyleConfig::class), value.styleConfig)
        }
        if (shouldEncodeElementDefault(descriptor, 2) || value.playbackConfig != PlaybackConfig()) {
            encodeSerializableElement(descriptor, 2, ContextualSerializer(PlaybackConfig::class), value.playbackConfig)
        }
        if (shouldEncodeElementDefault(descriptor, 3) || value.licensingConfig != LicensingConfig()) {
            encodeSerializableElement(descriptor, 3, ContextualSerializer(LicensingConfig::class), value.licensingConfig)
        }
        if (shouldEncodeElementDefault(descriptor, 4) || value.advertisingConfig != AdvertisingConfig()) {
            encodeSerializableElement(descriptor, 4, ContextualSerializer(AdvertisingConfig::class), value.advertisingConfig)
        }
        if (shouldEncodeElementDefault(descriptor, 5) || value.remoteControlConfig != RemoteControlConfig()) {
            encodeSerializableElement(descriptor, 5, ContextualSerializer(RemoteControlConfig::class), value.remoteControlConfig)
        }
        if (shouldEncodeElementDefault(descriptor, 6) || value.adaptationConfig != AdaptationConfig()) {
            encodeSerializableElement(descriptor, 6, ContextualSerializer(AdaptationConfig::class), value.adaptationConfig)
        }
        if (shouldEncodeElementDefault(descriptor, 7) || value.liveConfig != LiveConfig()) {
            encodeSerializableElement(descriptor, 7, ContextualSerializer(LiveConfig::class), value.liveConfig)
        }
        if (shouldEncodeElementDefault(descriptor, 8) || value.tweaksConfig != TweaksConfig()) {
            encodeSerializableElement(descriptor, 8, ContextualSerializer(TweaksConfig::class), value.tweaksConfig)
        }
        if (shouldEncodeElementDefault(descriptor, 9) || value.bufferConfig != BufferConfig()) {
            encodeSerializableElement(descriptor, 9, ContextualSerializer(BufferConfig::class), value.bufferConfig)
        }
    }

    /**
     * Each element is collected into a nullable local, so a null left afterwards means the element
     * never appeared in the input.
     */
    override fun deserialize(decoder: Decoder): PlayerConfig = decoder.decodeStructure(descriptor) {
        var key: String? = null
        var style: StyleConfig? = null
        var playback: PlaybackConfig? = null
        var licensing: LicensingConfig? = null
        var advertising: AdvertisingConfig? = null
        var remotecontrol: RemoteControlConfig? = null
        var adaptation: AdaptationConfig? = null
        var live: LiveConfig? = null
        var tweaks: TweaksConfig? = null
        var buffer: BufferConfig? = null

        // decodeSequentially is true only for formats that supply every element in descriptor
        // order. In that case this branch reads indices 0 to 9 once each without asking for
        // indices.
        if (decodeSequentially()) {
            key = decodeNullableSerializableElement(descriptor, 0, String.serializer(), key)
            style = decodeSerializableElement(descriptor, 1, ContextualSerializer(StyleConfig::class), style)
            playback = decodeSerializableElement(descriptor, 2, ContextualSerializer(PlaybackConfig::class), playback)
            licensing = decodeSerializableElement(descriptor, 3, ContextualSerializer(LicensingConfig::class), licensing)
            advertising = decodeSerializableElement(descriptor, 4, ContextualSerializer(AdvertisingConfig::class), advertising)
            remotecontrol = decodeSerializableElement(descriptor, 5, ContextualSerializer(RemoteControlConfig::class), remotecontrol)
            adaptation = decodeSerializableElement(descriptor, 6, ContextualSerializer(AdaptationConfig::class), adaptation)
            live = decodeSerializableElement(descriptor, 7, ContextualSerializer(LiveConfig::class), live)
            tweaks = decodeSerializableElement(descriptor, 8, ContextualSerializer(TweaksConfig::class), tweaks)
            buffer = decodeSerializableElement(descriptor, 9, ContextualSerializer(BufferConfig::class), buffer)
        } else while(true) {
            when (val index = decodeElementIndex(descriptor)) {
                0 -> key = decodeNullableSerializableElement(descriptor, 0, String.serializer(), key)
                1 -> style = decodeSerializableElement(descriptor, index, ContextualSerializer(StyleConfig::class), style)
                2 -> playback = decodeSerializableElement(descriptor, index, ContextualSerializer(PlaybackConfig::class), playback)
                3 -> licensing = decodeSerializableElement(descriptor, index, ContextualSerializer(LicensingConfig::class), licensing)
                4 -> advertising = decodeSerializableElement(descriptor, index, ContextualSerializer(AdvertisingConfig::class), advertising)
                5 -> remotecontrol = decodeSerializableElement(descriptor, index, ContextualSerializer(RemoteControlConfig::class), remotecontrol)
                6 -> adaptation = decodeSerializableElement(descriptor, index, ContextualSerializer(AdaptationConfig::class), adaptation)
                7 -> live = decodeSerializableElement(descriptor, index, ContextualSerializer(LiveConfig::class), live)
                8 -> tweaks = decodeSerializableElement(descriptor, index, ContextualSerializer(TweaksConfig::class), tweaks)
                9 -> buffer = decodeSerializableElement(descriptor, index, ContextualSerializer(BufferConfig::class), buffer)
                // DECODE_DONE ends the structure. Any index other than 0 to 9 throws
                // UnknownFieldException carrying that index.
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(index)
            }
        }

        // Absent elements become default instances here. For example, input holding only "live"
        // yields that LiveConfig, a null key and default instances for every other config.
        PlayerConfig(
            key = key,
            styleConfig = style ?: StyleConfig(),
            playbackConfig = playback ?: PlaybackConfig(),
            licensingConfig = licensing ?: LicensingConfig(),
            advertisingConfig = advertising ?: AdvertisingConfig(),
            remoteControlConfig = remotecontrol ?: RemoteControlConfig(),
            adaptationConfig = adaptation ?: AdaptationConfig(),
            // The network config is not part of the serialized form
            networkConfig = NetworkConfig(),
            liveConfig = live ?: LiveConfig(),
            tweaksConfig = tweaks ?: TweaksConfig(),
            bufferConfig = buffer ?: BufferConfig()
        )
    }

    /**
     * Element order sets the indices used above, from key at 0 through buffer at 9. The names are
     * the field names in the encoded form, such as "style" rather than "styleConfig". Every
     * element is optional, so decoders accept input that omits any of them.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.bitmovin.player.api.PlayerConfig") {
        element<String>("key", isOptional = true)
        element("style", ContextualSerializer(StyleConfig::class).descriptor, isOptional = true)
        element("playback", ContextualSerializer(PlaybackConfig::class).descriptor, isOptional = true)
        element("licensing", ContextualSerializer(LicensingConfig::class).descriptor, isOptional = true)
        element("advertising", ContextualSerializer(AdvertisingConfig::class).descriptor, isOptional = true)
        element("remotecontrol", ContextualSerializer(RemoteControlConfig::class).descriptor, isOptional = true)
        element("adaptation", ContextualSerializer(AdaptationConfig::class).descriptor, isOptional = true)
        element("live", ContextualSerializer(LiveConfig::class).descriptor, isOptional = true)
        element("tweaks", ContextualSerializer(TweaksConfig::class).descriptor, isOptional = true)
        element("buffer", ContextualSerializer(BufferConfig::class).descriptor, isOptional = true)
    }
}
