package com.bitmovin.player.api.metadata.id3

import com.bitmovin.player.api.metadata.Metadata

/**
 * An ID3 frame; [id] is its frame id.
 */
interface Id3Frame : Metadata.Entry {
    val id: String

    override val type: String
        get() = "ID3"
}
