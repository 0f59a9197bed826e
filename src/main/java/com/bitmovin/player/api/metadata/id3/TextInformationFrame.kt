/*
 * ID3 text frame: an optional description and a value; its type is ID3.
 */
package com.bitmovin.player.api.metadata.id3

class TextInformationFrame(
    override val id: String,
    val description: String?,
    val value: String,
) : Id3Frame
