package com.bitmovin.player.api.drm

/**
 * Transforms a license response before it is handed to the DRM system.
 */
fun interface PrepareLicenseCallback {
    fun prepareLicense(license: ByteArray): ByteArray
}
