/*
 * Converts PlayerEvent.TimeShift to and from a structure of two required doubles: position at
 * index 0 and target at index 1. deserialize keeps position in status and target in index, marks
 * each with a bit of status1, and constructs the event only once both bits are set. serialize
 * writes the two doubles in the same index order. The indices used in the descriptor,
 * childSerializers, deserialize and encodeValue must stay aligned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

public object TimeShiftSerializer : GeneratedSerializer<PlayerEvent.TimeShift> {
    /**
     * The element order fixes position as index 0 and target as index 1; both are required.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.bitmovin.player.api.event.PlayerEvent.TimeShift", this, 2).apply {
        addElement("position", false)
        addElement("target", false)
    }

    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Double.serializer(), Double.serializer())

    public override fun deserialize(decoder: Decoder): PlayerEvent.TimeShift {
        // status holds position and index holds target; their 0.0 starting values are never
        // returned, because missing elements throw first.
        var status: Double = 0.0
        var description: SerialDescriptor = this.descriptor
        var status1 = 0
        var decoder1 = decoder.beginStructure(description)
        var flag = true
        var index = 0.0
        // Sequential mode reads position, then target, and sets both mask bits (1 or 2 = 3).
        if (decoder1.decodeSequentially()) {
            status = decoder1.decodeDoubleElement(description, 0)
            index = decoder1.decodeDoubleElement(description, 1)
            status1 = 3
        } else {
            while (flag) {
                // Elements may arrive in any order: position sets bit 1 and target sets bit 2, a
                // repeat overwrites the earlier value, and unknown indices throw
                // UnknownFieldException.
                when (val elemIndex = decoder1.decodeElementIndex(description)) {
                    0 -> {
                        status1 = status1 or 1
                        status = decoder1.decodeDoubleElement(description, 0)
                    }
                    1 -> {
                        status1 = status1 or 2
                        index = decoder1.decodeDoubleElement(description, 1)
                    }
                    CompositeDecoder.DECODE_DONE -> flag = false
                    else -> throw UnknownFieldException(elemIndex)
                }
            }
        }
        decoder1.endStructure(description)
        // Parsed as (3 and status1) != 3; for example, having only target present gives 2, so the
        // exception reports position as missing.
        if (3 and status1 != 3) {
            throwMissingFieldException(status1, 3, description)
        }
        // The constructor takes position first, then target, matching the element indices.
        return PlayerEvent.TimeShift(status, index)
    }

    public override fun serialize(encoder: Encoder, value: PlayerEvent.TimeShift) {
        return encoder.encodeValue(value)
    }

    /**
     * Serialize {@link PlayerEvent.TimeShift}
     */
    private fun Encoder.encodeValue(timeShift: PlayerEvent.TimeShift) {
        // Writes position and target at indices 0 and 1 inside one structure, which endStructure
        // then closes.
        val composite = beginStructure(descriptor)
        composite.encodeDoubleElement(descriptor, index = 0, value = timeShift.position)
        composite.encodeDoubleElement(descriptor, index = 1, value = timeShift.target)
        composite.endStructure(descriptor)
    }
}
