/*
 * Holds a thumbnail track's url, optional id and default flag, encoded by
 * ThumbnailTrackSurrogateSerializer.
 */
package com.bitmovin.player.core.serializers

import kotlinx.serialization.Serializable

@Serializable(with = ThumbnailTrackSurrogateSerializer::class)
internal data class ThumbnailTrackSurrogate(
    val url: String?,
    val id: String? = null,
    internal val default: Boolean? = null
)
