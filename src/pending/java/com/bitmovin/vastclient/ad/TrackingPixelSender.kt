package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.macros.MacroContext

internal class TrackingPixelSender(
    private val tracker: TrackingPixelTracker,
    private val url: String,
    private val macros: Set<String>,
) {

    suspend fun send() {
        val resolved = tracker.formatter.format(url, MacroContext.TrackingPixel, macros)
        tracker.fetcherFactory.create(resolved).fetch()
    }
}
