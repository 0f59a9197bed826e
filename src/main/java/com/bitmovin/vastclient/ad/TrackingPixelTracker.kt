/*
 * Builds a TrackingPixelSender for each event from this tracker, the URL and the macros, then
 * suspends until it has sent. The sender receives the tracker itself, which exposes its request
 * factory and formatter.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.config.MacroExpander
import com.bitmovin.vastclient.internal.VastTracker
import com.bitmovin.vastclient.internal.macros.Macro
import com.bitmovin.vastclient.network.VastRequestFactory

internal class TrackingPixelTracker(
    val fetcherFactory: VastRequestFactory,
    val formatter: MacroExpander,
) : VastTracker {

    override suspend fun trackEvent(url: String, macros: Set<Macro>) {
        TrackingPixelSender(this, url, macros).send()
    }
}
