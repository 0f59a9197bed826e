/*
 * Serializes SourceEvent.Error as a structure of two required elements: a code at index 0, handled
 * by SourceErrorCodeSerializer whose descriptor is embedded there, and a plain string message at
 * index 1. writeValue always emits both. deserialize records each element it reads in seenMask and
 * throws a missing-field error unless both bits are set.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.deficiency.SourceErrorCode
import com.bitmovin.player.api.event.SourceEvent
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object SourceErrorEventSerializer : KSerializer<SourceEvent.Error> {
    override val descriptor = buildClassSerialDescriptor("com.bitmovin.player.api.event.SourceEvent.Error") {
        element("code", SourceErrorCodeSerializer.descriptor)
        element<String>("message")
    }

    override fun serialize(encoder: Encoder, value: SourceEvent.Error) {
        writeValue(encoder, value)
    }

    fun writeValue(encoder: Encoder, value: SourceEvent.Error) {
        val output = encoder.beginStructure(descriptor)
        // Both elements are written unconditionally, because neither has a default to fall back on
        // when reading.
        output.encodeSerializableElement(
            descriptor,
            0,
            SourceErrorCodeSerializer,
            value.code
        )
        output.encodeStringElement(
            descriptor,
            1,
            value.message
        )
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): SourceEvent.Error {
        val output = decoder.beginStructure(descriptor)
        var code: SourceErrorCode?
        var message: String?
        // One bit per element that was read; both elements are required
        var seenMask = 0
        // Sequential formats deliver code and then message in order, which sets both bits.
        if (output.decodeSequentially()) {
            code = output.decodeSerializableElement(
                descriptor,
                0,
                SourceErrorCodeSerializer,
                null
            )
            seenMask = seenMask or 1
            message = output.decodeStringElement(descriptor, 1)
            seenMask = seenMask or 2
        } else {
            var decoding = true
            message = null
            code = null
            while (decoding) {
                // -1 marks the end of the structure; elements may come in either order, and an
                // index above 1 is rejected.
                val index = output.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> decoding = false
                    0 -> {
                        code = output.decodeSerializableElement(
                            descriptor,
                            0,
                            SourceErrorCodeSerializer,
                            code
                        )
                        seenMask = seenMask or 1
                    }
                    1 -> {
                        message = output.decodeStringElement(descriptor, 1)
                        seenMask = seenMask or 2
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        output.endStructure(descriptor)
        // The required mask 3 covers both bits. For example, input with only a message gives
        // seenMask 2, and the lambda throws MissingFieldException that reports code as missing.
        require(3 == (0x3 and seenMask)) {
            throwMissingFieldException(
                seenMask,
                3,
                descriptor
            )
        }
        // Only code and message pass through the format, so the third constructor argument is
        // always rebuilt as null.
        return SourceEvent.Error(
            code!!,
            message!!,
            null
        )
    }
}
