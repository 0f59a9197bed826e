/*
 * Builds a new HttpFetcher per URL; nothing is sent until fetch runs.
 */
package com.bitmovin.vastclient.network

class HttpFetcherFactory : VastRequestFactory {

    override fun createRequest(url: String): SuspendFetcher {
        return HttpFetcher(url)
    }
}
