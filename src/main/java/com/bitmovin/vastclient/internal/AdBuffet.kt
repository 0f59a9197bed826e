package com.bitmovin.vastclient.internal

/**
 * Hands out the ads of a VAST response one at a time, for instance to stand in for an ad that failed.
 */
interface AdBuffet {
    suspend fun next(): AdBundle?
}
