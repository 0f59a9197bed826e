package com.bitmovin.player.api.metadata.scte

import com.bitmovin.player.api.metadata.Metadata

/**
 * An SCTE tag of an HLS playlist.
 */
data class ScteMessage(
    val key: String,
    val value: String?,
) : Metadata.Entry {
    override val type: String
        get() = "SCTE"
}
