package com.bitmovin.player.core.serializers

import com.bitmovin.player.casting.data.caf.CafSourceOptions
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer

/**
 * Serializer for [CafSourceOptions].
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializer(forClass = CafSourceOptions::class)
internal object CafSourceOptionsSerializer : KSerializer<CafSourceOptions>
