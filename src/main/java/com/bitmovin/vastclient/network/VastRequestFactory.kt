/*
 * Builds a SuspendFetcher for a URL, and the fetch happens only when it is called.
 */
package com.bitmovin.vastclient.network

interface VastRequestFactory {
    fun createRequest(url: String): SuspendFetcher
}
