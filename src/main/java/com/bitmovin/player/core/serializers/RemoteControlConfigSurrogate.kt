/*
 * Declares a private serializable holder for one optional receiver stylesheet URL, written under a
 * fixed serial name. A config with no URL set encodes as an empty object.
 */
package com.bitmovin.player.core.serializers

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("com.bitmovin.player.json.serializers.RemoteControlConfigSurrogate")
internal data class RemoteControlConfigSurrogate(
    // Only written when set.
    @EncodeDefault(EncodeDefault.Mode.NEVER)
    private val receiverStylesheetUrl: String? = null
)
