package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer

// The external class has no properties, so the structure is written and read empty.
@OptIn(ExperimentalSerializationApi::class)
@Serializer(forClass = PlayerEvent.FullscreenExit::class)
internal object FullscreenExitSerializer : KSerializer<PlayerEvent.FullscreenExit>
