package com.bitmovin.player.api.drm

/**
 * Transforms a license request message before it is sent.
 */
fun interface PrepareMessageCallback {
    fun prepareMessage(message: ByteArray): ByteArray
}
