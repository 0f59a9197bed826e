package com.bitmovin.vastclient.internal

import com.bitmovin.vastclient.ad.TrackingPixelTracker
import com.bitmovin.vastclient.ad.VastClientImpl
import com.bitmovin.vastclient.ad.VastFetcher
import com.bitmovin.vastclient.ad.VastWrapperResolver
import com.bitmovin.vastclient.ad.XmlVastParser
import com.bitmovin.vastclient.c.e
import com.bitmovin.vastclient.config.DefaultMacroExpander
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.network.HttpFetcherFactory
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

val DEFAULT_TIMEOUT = 5.seconds

/**
 * Entry point to of the library. Fetches and parses Vast ads while resolving wrappers.
 */
interface VastClient {
    /**
     * Fetches and parses the Inline and Wrapper ads in the VAST document.
     * @param url The URL to the VAST document.
     * @param timeout The timeout for the network request. Defaults to [DEFAULT_TIMEOUT].
     * @return Result object with the VAST ad in case of a success or error details in case of a failure.
     */
    suspend fun fetchAndParse(
        url: String,
        timeout: Duration = DEFAULT_TIMEOUT,
    ): Result<VastResponse, Error>

    /**
     * Api to track events related to Vast. For instance Impressions, Error...
     */
    val vastTracker: VastTracker

    companion object {
        fun create(vastMacroProvider: VastMacroProvider): VastClient {
            val vastParser = XmlVastParser()
            val httpFetcherFactory = HttpFetcherFactory()
            val macroExpander = DefaultMacroExpander(e.a_3.a(), vastMacroProvider)
            val vastFetcher = VastFetcher(httpFetcherFactory, vastParser, macroExpander)
            val trackingPixelTracker = TrackingPixelTracker(httpFetcherFactory, macroExpander)
            val vastWrapperResolver = VastWrapperResolver(vastFetcher)
            return VastClientImpl(vastFetcher, vastWrapperResolver, trackingPixelTracker)
        }
    }
}
