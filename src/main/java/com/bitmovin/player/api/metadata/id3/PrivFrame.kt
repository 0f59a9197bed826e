/*
 * ID3 private frame: an owner string plus raw bytes; its type is ID3.
 */
package com.bitmovin.player.api.metadata.id3

class PrivFrame(
    override val id: String,
    val owner: String,
    val privateData: ByteArray,
) : Id3Frame
