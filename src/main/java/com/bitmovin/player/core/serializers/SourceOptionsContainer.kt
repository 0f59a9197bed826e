/*
 * Holds optional source settings for serialization: a persistent-poster flag, a start offset and
 * that offset's timeline reference point. Each setting defaults to null. The reference point is
 * encoded through TimelineReferencePointSerializer, and the serial name is set explicitly instead
 * of being derived from the class.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.source.TimelineReferencePoint
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bitmovin.player.json.serializers.SourceOptionsContainer")
internal data class SourceOptionsContainer(
    var persistentPoster: Boolean? = null,
    var startOffset: Double? = null,
    @Serializable(with = TimelineReferencePointSerializer::class)
    var startOffsetTimelineReference: TimelineReferencePoint? = null
)
