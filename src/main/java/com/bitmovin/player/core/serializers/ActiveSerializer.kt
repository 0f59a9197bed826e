package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer

/**
 * Serializer for [PlayerEvent.Active].
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializer(forClass = PlayerEvent.Active::class)
internal object ActiveSerializer : KSerializer<PlayerEvent.Active>
