/*
 * ID3 frame carrying raw bytes; its type ID3 comes from Id3Frame.
 */
package com.bitmovin.player.api.metadata.id3

class BinaryFrame(
    override val id: String,
    val data: ByteArray,
) : Id3Frame
