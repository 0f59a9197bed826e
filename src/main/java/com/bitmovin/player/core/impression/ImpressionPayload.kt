/*
 * Serializable impression call payload whose serial name is fixed apart from the Kotlin class
 * name; utcTimestamp is written under "timestamp", and isStoredImpression is transient, so it is
 * never serialized.
 */
package com.bitmovin.player.core.impression

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("com.bitmovin.player.core.impression.ImpressionCallData")
internal class ImpressionCallData(
    val version: String = "3.94.0",
    val domain: String,
    val key: String,
    @SerialName("timestamp")
    val utcTimestamp: Long? = null,
    val platform: String,
    private val type: String,
    @Transient
    val isStoredImpression: Boolean = false,
)
