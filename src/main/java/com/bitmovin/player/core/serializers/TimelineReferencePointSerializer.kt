/*
 * Maps TimelineReferencePoint to and from the lowercase strings "start" and "end", described as a
 * STRING primitive.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.source.TimelineReferencePoint
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object TimelineReferencePointSerializer : KSerializer<TimelineReferencePoint> {

    /**
     * The getter builds a new descriptor on every access rather than caching one.
     */
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("TimelineReferencePoint", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: TimelineReferencePoint) {
        encoder.encodeString(
            when (value) {
                TimelineReferencePoint.End -> "end"
                TimelineReferencePoint.Start -> "start"
            },
        )
    }

    override fun deserialize(decoder: Decoder): TimelineReferencePoint {
        // Matching is case-sensitive, so "END" and any other unrecognised string decode as Start
        // instead of failing.
        return when (val rawValue = decoder.decodeString()) {
            "start" -> TimelineReferencePoint.Start
            "end" -> TimelineReferencePoint.End
            else -> TimelineReferencePoint.Start // Default to Start if unknown value
        }
    }
}
