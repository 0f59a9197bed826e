/*
 * ID3 encapsulated object: MIME type, filename, description and bytes.
 */
package com.bitmovin.player.api.metadata.id3

class GeobFrame(
    override val id: String,
    val mimeType: String,
    val filename: String,
    val description: String,
    val data: ByteArray,
) : Id3Frame
