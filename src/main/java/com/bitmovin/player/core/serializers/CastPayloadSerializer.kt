package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.event.data.CastPayload
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer

// Elements are generated from the primary constructor properties of the external class.
@OptIn(ExperimentalSerializationApi::class)
@Serializer(forClass = CastPayload::class)
internal object CastPayloadSerializer : KSerializer<CastPayload>
