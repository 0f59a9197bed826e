/*
 * Deserializable reply with optional status and message, plus an analytics key read from the
 * serialized field named analytics; absent fields default to null.
 */
package com.bitmovin.player.core.injection

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class LicenseCallResponse(
    val status: String? = null,
    val message: String? = null,
    @SerialName("analytics")
    val analyticsKey: String? = null
)
