package com.bitmovin.player.core.offlinecontent

/**
 * Marks stored offline content bytes with a header, so the reader knows the surrogate format.
 */
internal object ContentEnvelope {
    private val HEADER = "BMOC1:".toByteArray()

    fun wrap(bytes: ByteArray): ByteArray = HEADER + bytes

    fun unwrap(bytes: ByteArray): ByteArray {
        require(bytes.size >= HEADER.size && HEADER.indices.all { bytes[it] == HEADER[it] }) { "No content envelope" }
        return bytes.copyOfRange(HEADER.size, bytes.size)
    }
}
