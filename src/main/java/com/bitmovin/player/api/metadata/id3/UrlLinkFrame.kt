/*
 * ID3 URL frame: an optional description and a URL; its type is ID3.
 */
package com.bitmovin.player.api.metadata.id3

class UrlLinkFrame(
    override val id: String,
    val description: String?,
    val url: String,
) : Id3Frame
