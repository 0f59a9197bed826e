package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer

// The serialization plugin generates the structure-based serializer for the external class.
@OptIn(ExperimentalSerializationApi::class)
@Serializer(forClass = PlayerEvent.Ready::class)
object ReadySerializer : KSerializer<PlayerEvent.Ready>
