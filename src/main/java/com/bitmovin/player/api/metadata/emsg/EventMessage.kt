/*
 * DASH event message exposed as a metadata entry whose type is always EMSG.
 */
package com.bitmovin.player.api.metadata.emsg

import com.bitmovin.player.api.metadata.Metadata

/**
 * A DASH event message.
 */
class EventMessage(
    val schemeIdUri: String,
    val value: String,
    val durationMs: Long?,
    val id: Long,
    val messageData: ByteArray,
) : Metadata.Entry {
    override val type: String
        get() = "EMSG"

    /**
     * Compares messageData by content, since array equality is by identity.
     */
    override fun equals(other: Any?): Boolean =
        other is EventMessage &&
            schemeIdUri == other.schemeIdUri &&
            value == other.value &&
            durationMs == other.durationMs &&
            id == other.id &&
            messageData.contentEquals(other.messageData)

    /**
     * Hashes the bytes by content, so equal messages always hash alike.
     */
    override fun hashCode(): Int =
        listOf(schemeIdUri, value, durationMs, id, messageData.contentHashCode()).hashCode()
}
