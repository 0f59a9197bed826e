package com.bitmovin.player.core.ads

/**
 * Told when the main content has finished, so that the ads waiting for it are played or dropped.
 */
internal interface AdsCallback {
    fun discard()
}
