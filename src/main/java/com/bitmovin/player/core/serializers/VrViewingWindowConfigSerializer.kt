/*
 * Serializes VrViewingWindowConfig with four optional double elements whose defaults are 90.0 for
 * maxPitch, 360.0 for maxYaw, -90.0 for minPitch and 0.0 for minYaw. writeValue leaves out any
 * element equal to its default unless the format asks for defaults. deserialize fills the same
 * default back in for every element whose seenMask bit is clear, so the defaults in both methods
 * must stay in step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.vr.VrViewingWindowConfig
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object VrViewingWindowConfigSerializer : KSerializer<VrViewingWindowConfig> {
    override val descriptor = buildClassSerialDescriptor("com.bitmovin.player.api.vr.VrViewingWindowConfig") {
        element<Double>("maxPitch", isOptional = true)
        element<Double>("maxYaw", isOptional = true)
        element<Double>("minPitch", isOptional = true)
        element<Double>("minYaw", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: VrViewingWindowConfig) {
        writeValue(encoder, value)
    }

    fun writeValue(
        encoder: Encoder,
        value: VrViewingWindowConfig
    ) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        // Double.compareTo gives a total order instead of ==, so NaN never matches a default and
        // is always written.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.maxPitch.compareTo(90.0) != 0) output.encodeDoubleElement(descriptor, 0, value.maxPitch)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.maxYaw.compareTo(360.0) != 0) output.encodeDoubleElement(descriptor, 1, value.maxYaw)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.minPitch.compareTo(-90.0) != 0) output.encodeDoubleElement(descriptor, 2, value.minPitch)
        // For example, a minYaw of -0.0 is written because -0.0 compared to 0.0 is negative, while
        // exactly 0.0 is skipped unless defaults are requested.
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.minYaw.compareTo(0.0) != 0) output.encodeDoubleElement(descriptor, 3, value.minYaw)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): VrViewingWindowConfig {
        val output: CompositeDecoder = decoder.beginStructure(descriptor)
        var maxPitch: Double?
        // One bit per element that was read; unset elements fall back to their defaults
        var seenMask = 0
        var maxYaw: Double?
        var minPitch: Double?
        var minYaw: Double?
        if (output.decodeSequentially()) {
            // Sequential formats supply all four values in order, so every bit ends up set and no
            // default is used.
            maxPitch = output.decodeDoubleElement(descriptor, 0)
            seenMask = seenMask or 1
            maxYaw = output.decodeDoubleElement(descriptor, 1)
            seenMask = seenMask or 2
            minPitch = output.decodeDoubleElement(descriptor, 2)
            seenMask = seenMask or 4
            minYaw = output.decodeDoubleElement(descriptor, 3)
            seenMask = seenMask or 8
        } else {
            var decoding = true
            maxPitch = null
            maxYaw = null
            minPitch = null
            minYaw = null
            while (decoding) {
                // -1 ends the loop, indexes 0 to 3 select the four angles in descriptor order, and
                // anything else throws UnknownFieldException; if an element repeats, its last
                // value wins.
                val index = output.decodeElementIndex(descriptor)
                when (index) {
                    -1 -> decoding = false
                    0 -> {
                        maxPitch = output.decodeDoubleElement(descriptor, 0)
                        seenMask = seenMask or 1
                    }
                    1 -> {
                        maxYaw = output.decodeDoubleElement(descriptor, 1)
                        seenMask = seenMask or 2
                    }
                    2 -> {
                        minPitch = output.decodeDoubleElement(descriptor, 2)
                        seenMask = seenMask or 4
                    }
                    3 -> {
                        minYaw = output.decodeDoubleElement(descriptor, 3)
                        seenMask = seenMask or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        output.endStructure(descriptor)
        // Bits 1, 2, 4 and 8 track maxPitch, maxYaw, minPitch and minYaw. For example, input
        // holding only maxYaw 180.0 gives seenMask 2 and yields 90.0, 180.0, -90.0 and 0.0.
        return VrViewingWindowConfig(
            if (seenMask and 1 == 0) 90.0
            else maxPitch!!,
            (if (seenMask and 2 == 0) 360.0
            else maxYaw!!),
            if (seenMask and 4 == 0) -90.0
            else minPitch!!,
            if (seenMask and 8 == 0) 0.0
            else minYaw!!
        )
    }
}
