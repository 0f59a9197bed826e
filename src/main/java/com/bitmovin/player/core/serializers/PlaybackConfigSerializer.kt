/*
 * Converts PlaybackConfig to and from a structured form by hand, using eleven optional elements
 * whose positions in the descriptor, 0 to 10, serve as element indices in both methods. Decoding
 * collects each element into a nullable local, so null means "not present", and then substitutes a
 * default for every missing one when building the config. Encoding writes an element only when its
 * value differs from that same default, or when the encoder asks for defaults to be written. The
 * defaults in the two methods must stay in step, otherwise a value that was skipped on encode
 * would come back as a different value on decode.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.PlaybackConfig
import com.bitmovin.player.api.SeekMode
import com.bitmovin.player.api.media.MediaFilter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.serializer

internal object PlaybackConfigSerializer : KSerializer<PlaybackConfig> {

    /**
     * These lists are the fallback codec priorities when decoding and the reference values that
     * let encoding skip unchanged lists; List equality compares elements in order, so a reordered
     * copy counts as changed and is written.
     */
    private val preferredAudioCodecs = listOf("ec-3", "mp4a.a6", "ac-3", "mp4a.a5", "mp4a.40")
    private val preferredVideoCodecs = listOf("av1", "hevc", "hvc", "vp9", "avc")

    /**
     * Declaration order fixes the indices used below, so adding or moving an element here shifts
     * the index numbers in both deserialize and serialize.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.bitmovin.player.api.PlaybackConfig") {
        element<Boolean>("autoplay", isOptional = true)
        element<Boolean>("muted", isOptional = true)
        element<Boolean>("timeShift", isOptional = true)
        element<List<String>>("videoCodecPriority", isOptional = true)
        element<List<String>>("audioCodecPriority", isOptional = true)
        element<Boolean>("tunneledPlaybackEnabled", isOptional = true)
        element<SeekMode>("seekMode", isOptional = true)
        element<MediaFilter>("audioFilter", isOptional = true)
        element<MediaFilter>("videoFilter", isOptional = true)
        element<Boolean>("handleAudioFocus", isOptional = true)
        element<Boolean>("handleAudioBecomingNoisy", isOptional = true)
    }

    override fun deserialize(decoder: Decoder): PlaybackConfig = decoder.decodeStructure(descriptor) {
        var autoPlay: Boolean? = null
        var muted: Boolean? = null
        var timeshift: Boolean? = null
        var videoCodecPriority: List<String>? = null
        var audioCodecPriority: List<String>? = null
        var tunneledPlaybackEnabled: Boolean? = null
        var seekMode: SeekMode? = null
        var audioFilter: MediaFilter? = null
        var videoFilter: MediaFilter? = null
        var handleAudioFocus: Boolean? = null
        var handleAudioBecomingNoisy: Boolean? = null

        // Sequential mode means the format supplies every element in declaration order, so each
        // one is read exactly once and no earlier value is passed as the old value.
        if (decodeSequentially()) {
            autoPlay = decodeBooleanElement(descriptor, 0)
            muted = decodeBooleanElement(descriptor, 1)
            timeshift = decodeBooleanElement(descriptor, 2)
            videoCodecPriority = decodeSerializableElement(descriptor, 3, ListSerializer(String.serializer()), null)
            audioCodecPriority = decodeSerializableElement(descriptor, 4, ListSerializer(String.serializer()), null)
            tunneledPlaybackEnabled = decodeBooleanElement(descriptor, 5)
            seekMode = decodeSerializableElement(descriptor, 6, serializer<SeekMode>(), null)
            audioFilter = decodeSerializableElement(descriptor, 7, serializer<MediaFilter>(), null)
            videoFilter = decodeSerializableElement(descriptor, 8, serializer<MediaFilter>(), null)
            handleAudioFocus = decodeBooleanElement(descriptor, 9)
            handleAudioBecomingNoisy = decodeBooleanElement(descriptor, 10)
        } else {
            // Otherwise the decoder reports element indices in any order until DECODE_DONE, and
            // any index outside 0..10 throws UnknownFieldException. A repeated index overwrites
            // the earlier value, and serializable elements receive that earlier value as their old
            // value.
            loop@ while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> autoPlay = decodeBooleanElement(descriptor, 0)
                    1 -> muted = decodeBooleanElement(descriptor, 1)
                    2 -> timeshift = decodeBooleanElement(descriptor, 2)
                    3 -> videoCodecPriority = decodeSerializableElement(descriptor, 3, ListSerializer(String.serializer()), videoCodecPriority)
                    4 -> audioCodecPriority = decodeSerializableElement(descriptor, 4, ListSerializer(String.serializer()), audioCodecPriority)
                    5 -> tunneledPlaybackEnabled = decodeBooleanElement(descriptor, 5)
                    6 -> seekMode = decodeSerializableElement(descriptor, 6, serializer<SeekMode>(), seekMode)
                    7 -> audioFilter = decodeSerializableElement(descriptor, 7, serializer<MediaFilter>(), audioFilter)
                    8 -> videoFilter = decodeSerializableElement(descriptor, 8, serializer<MediaFilter>(), videoFilter)
                    9 -> handleAudioFocus = decodeBooleanElement(descriptor, 9)
                    10 -> handleAudioBecomingNoisy = decodeBooleanElement(descriptor, 10)
                    CompositeDecoder.DECODE_DONE -> break@loop
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        // Missing elements fall back to defaults here, so an empty object decodes to autoplay off,
        // muted off, time shift on, the preferred codec lists, tunneling off, SeekMode.Exact,
        // Loose filters and both audio handling flags off.
        return@decodeStructure PlaybackConfig(
            autoPlay ?: false,
            muted ?: false,
            timeshift ?: true,
            videoCodecPriority ?: preferredVideoCodecs,
            audioCodecPriority ?: preferredAudioCodecs,
            tunneledPlaybackEnabled ?: false,
            seekMode ?: SeekMode.Exact,
            audioFilter ?: MediaFilter.Loose,
            videoFilter ?: MediaFilter.Loose,
            handleAudioFocus ?: false,
            handleAudioBecomingNoisy ?: false
        )
    }

    /**
     * Each element is skipped when it equals the default that deserialize would substitute, so
     * decoding the output yields equal values; shouldEncodeElementDefault lets a format force
     * every element to be written.
     */
    override fun serialize(encoder: Encoder, value: PlaybackConfig) {
        encoder.encodeStructure(descriptor) {

            if (shouldEncodeElementDefault(descriptor, 0) || value.isAutoplayEnabled) {
                encodeBooleanElement(descriptor, 0, value.isAutoplayEnabled)
            }

            if (shouldEncodeElementDefault(descriptor, 1) || value.isMuted) {
                encodeBooleanElement(descriptor, 1, value.isMuted)
            }

            // The time shift default is true, so this check is inverted, unlike the other Boolean
            // checks: only a false value is written, and a true value is left out and restored as
            // true on decode.
            if (shouldEncodeElementDefault(descriptor, 2) || !value.isTimeShiftEnabled) {
                encodeBooleanElement(descriptor, 2, value.isTimeShiftEnabled)
            }

            if (shouldEncodeElementDefault(descriptor, 3) || value.videoCodecPriority != preferredVideoCodecs) {
                encodeSerializableElement(descriptor, 3, ListSerializer(String.serializer()), value.videoCodecPriority)
            }

            if (shouldEncodeElementDefault(descriptor, 4) || value.audioCodecPriority != preferredAudioCodecs) {
                encodeSerializableElement(descriptor, 4, ListSerializer(String.serializer()), value.audioCodecPriority)
            }

            // Follows the same rule as the other Boolean flags: the value is written only when it
            // is true or when defaults are requested.
            if (shouldEncodeElementDefault(
                    descriptor,
                    5
                ) || value.isTunneledPlaybackEnabled
            ) encodeBooleanElement(
                descriptor, 5, value.isTunneledPlaybackEnabled
            )

            // SeekMode.Exact and MediaFilter.Loose are the decode defaults, so only other values
            // are written.
            if (shouldEncodeElementDefault(descriptor, 6) || value.seekMode != SeekMode.Exact) {
                encodeSerializableElement(descriptor, 6, serializer<SeekMode>(), value.seekMode)
            }

            if (shouldEncodeElementDefault(descriptor, 7) || value.audioFilter != MediaFilter.Loose) {
                encodeSerializableElement(descriptor, 7, serializer<MediaFilter>(), value.audioFilter)
            }

            if (shouldEncodeElementDefault(descriptor, 8) || value.videoFilter != MediaFilter.Loose) {
                encodeSerializableElement(descriptor, 8, serializer<MediaFilter>(), value.videoFilter)
            }

            if (shouldEncodeElementDefault(descriptor, 9) || value.handleAudioFocus) {
                encodeBooleanElement(descriptor, 9, value.handleAudioFocus)
            }

            if (shouldEncodeElementDefault(descriptor, 10) || value.handleAudioBecomingNoisy) {
                encodeBooleanElement(descriptor, 10, value.handleAudioBecomingNoisy)
            }
        }
    }
}
