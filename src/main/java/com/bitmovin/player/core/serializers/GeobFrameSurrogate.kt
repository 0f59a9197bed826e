/*
 * Carries six private serializable values (MIME type, filename, description, data bytes, id and
 * type) under a fixed serial name.
 */
package com.bitmovin.player.core.serializers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bitmovin.player.json.serializers.GeobFrameSurrogate")
internal data class GeobFrameSurrogate(
    private val mimeType: String,
    private val filename: String,
    private val description: String,
    private val data: ByteArray,
    private val id: String,
    private val type: String)
