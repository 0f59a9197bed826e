package com.bitmovin.vastclient.ad

/**
 * Yields the resolved ads of a VAST document one at a time, null when none is left.
 */
interface ChainStep {
    suspend fun next(): VastResult?
}
