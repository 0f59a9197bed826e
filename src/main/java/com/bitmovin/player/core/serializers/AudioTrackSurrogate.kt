/*
 * Serializable mirror of an audio track's data under a fixed serial name; encoding roles needs a
 * contextual MediaTrackRole serializer registered in the module.
 */
package com.bitmovin.player.core.serializers

import com.bitmovin.player.api.media.MediaTrackRole
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bitmovin.player.json.serializers.AudioTrackSurrogate")
internal data class AudioTrackSurrogate(
    val url: String?,
    val label: String?,
    val id: String,
    @SerialName("default")
    val default: Boolean,
    val lang: String?,
    val roles: List<@Contextual MediaTrackRole>,
)
