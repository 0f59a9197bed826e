@file:UseContextualSerialization(VideoQuality::class)

package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.media.video.quality.VideoQuality
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.UseContextualSerialization

// Elements are generated from the primary constructor properties of the external class.
@OptIn(ExperimentalSerializationApi::class)
@Serializer(forClass = SourceEvent.VideoQualitiesChanged::class)
internal object VideoQualitiesChangedSerializer : KSerializer<SourceEvent.VideoQualitiesChanged>
