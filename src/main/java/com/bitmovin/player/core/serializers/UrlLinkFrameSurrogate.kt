/*
 * Declares a private serializable holder for a URL link frame, with a nullable description and
 * required url, id and type strings.
 */
package com.bitmovin.player.core.serializers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bitmovin.player.json.serializers.UrlLinkFrameSurrogate")
internal data class UrlLinkFrameSurrogate(
    private val description: String?,
    private val url: String,
    private val id: String,
    private val type: String
)
