/*
 * Reads and writes a SynchronizationConfigEntry as a two-element structure: source as a String at
 * index 0 and method as a LiveSynchronizationMethod at index 1. Decoding collects both into
 * nullable locals and sets one bit per element in a mask. It then requires both bits before
 * constructing the entry, so partial input fails instead of producing defaults. Encoding writes
 * both elements in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.live.LiveSynchronizationMethod
import com.bitmovin.player.api.live.SynchronizationConfigEntry

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.serializer

@OptIn(InternalSerializationApi::class)
@Suppress("MagicNumber")
internal object SynchronizationConfigEntrySerializer : KSerializer<SynchronizationConfigEntry> {

    /**
     * The serial name is the class's Java name, and the two element calls assign indices 0 and 1,
     * which every decode and encode call below relies on.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(SynchronizationConfigEntry::class.java.name) {
        element<String>("source")
        element<LiveSynchronizationMethod>("method")
    }

    override fun deserialize(decoder: Decoder): SynchronizationConfigEntry {
        // Null marks a value not yet decoded; both must be non-null by the time the entry is
        // built.
        var source: String? = null
        var method: LiveSynchronizationMethod? = null
        // Bit mask of the elements that were decoded
        var seen = 0

        decoder.decodeStructure(descriptor) {
            // Sequential decoding reads both elements in order, so the mask can be set to both
            // bits (3) at once.
            if (decodeSequentially()) {
                source = decodeStringElement(descriptor, 0)
                method = decodeSerializableElement(descriptor, 1, serializer<LiveSynchronizationMethod>())
                seen = 3
            } else {
                loop@ while (true) {
                    // Elements may arrive in any order and may repeat; a repeated source simply
                    // overwrites the earlier one.
                    when (val index = decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        0 -> {
                            source = decodeStringElement(descriptor, 0)
                            seen = seen or 1
                        }
                        1 -> {
                            // Passing the previously decoded method as the old value lets a format
                            // merge a repeated element instead of replacing it blindly.
                            method = decodeSerializableElement(
                                descriptor,
                                1,
                                serializer<LiveSynchronizationMethod>(),
                                method
                            )
                            // Bit 2 marks index 1, bit 1 marks index 0, so 3 means both were seen.
                            seen = seen or 2
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
        }

        // Example: input with only source gives seen = 1, and 1 and 3 is 1, not 3, so the call
        // reports method as missing.
        if (seen and 3 != 3) {
            throwMissingFieldException(seen, 3, descriptor)
        }

        // The non-null assertions cannot fail here, because each bit is set only after its
        // variable received a non-null decoded value.
        return SynchronizationConfigEntry(
            source = source!!,
            method = method!!
        )
    }

    override fun serialize(encoder: Encoder, value: SynchronizationConfigEntry) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.source)
            encodeSerializableElement(descriptor, 1, serializer<LiveSynchronizationMethod>(), value.method)
        }
    }

}
