/*
 * Expansion, request and parse run in that order. A failed request returns its Err unchanged, so
 * the parser only sees bodies that were fetched, and parse errors come back as the parser's own
 * Result.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.config.MacroExpander
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.macros.MacroContext
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.network.VastRequestFactory

/**
 * Expands the macros of a VAST URL, fetches the document and parses it.
 */
internal class VastFetcher(
    private val requestFactory: VastRequestFactory,
    private val vastParser: VastParser,
    private val macroExpander: MacroExpander,
) {
    suspend fun fetch(url: String): Result<VastDocument, Error> {
        // Expanded in the VastRequestUrl context, with no macros passed in by the caller.
        val expandedUrl = macroExpander.expand(url, MacroContext.VastRequestUrl, emptySet())
        // The request is created and fetched right away, one request per call.
        return when (val response = requestFactory.createRequest(expandedUrl).fetch()) {
            is Ok -> vastParser.parse(response.value)
            is Err -> response
        }
    }
}
