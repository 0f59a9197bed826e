package com.bitmovin.player.core.metadata

import com.bitmovin.player.api.metadata.Metadata

/**
 * A scheduled metadata: what the Metadata event carries when the playback reaches it.
 */
internal data class ScteEntry(val metadata: Metadata, val type: String)
