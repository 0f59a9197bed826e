/*
 * Sends a tracking pixel by expanding the URL's macros in the tracking-pixel context, then
 * fetching the expanded URL through the tracker's request factory.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.internal.macros.MacroContext

internal class TrackingPixelSender(
    private val tracker: TrackingPixelTracker,
    private val url: String,
    private val macros: Set<Macro>,
) {

    suspend fun send() {
        val resolved = tracker.formatter.expand(url, MacroContext.TrackingPixel, macros)
        // The fetch result is not used.
        tracker.fetcherFactory.createRequest(resolved).fetch()
    }
}
