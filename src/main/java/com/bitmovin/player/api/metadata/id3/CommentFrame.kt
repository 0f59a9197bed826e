/*
 * ID3 comment frame with language, description and text; its type is ID3.
 */
package com.bitmovin.player.api.metadata.id3

class CommentFrame(
    override val id: String,
    val language: String,
    val description: String,
    val text: String,
) : Id3Frame
