package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.PlayerEvent
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer

/**
 * Serializer for [PlayerEvent.FullscreenDisabled].
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializer(forClass = PlayerEvent.FullscreenDisabled::class)
internal object FullscreenDisabledSerializer : KSerializer<PlayerEvent.FullscreenDisabled>
