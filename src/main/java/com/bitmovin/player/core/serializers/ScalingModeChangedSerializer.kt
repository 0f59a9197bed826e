package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer

/**
 * Serializer for [PlayerEvent.ScalingModeChanged].
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializer(forClass = PlayerEvent.ScalingModeChanged::class)
internal object ScalingModeChangedSerializer : KSerializer<PlayerEvent.ScalingModeChanged>
