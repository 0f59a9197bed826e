/*
 * Listens to ad events for the tracker's lifetime and sends the matching tracking URLs through the
 * VAST tracker. Each event is collected on a main-thread scope and mapped to a list of tracking
 * events. Each URL is then sent in its own coroutine on an IO scope. Calling dispose cancels both
 * scopes, which ends the collection and any pending sends.
 */
package com.bitmovin.player.core.tracking

import com.bitmovin.player.base.internal.Disposable
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ad.AdEvent2
import com.bitmovin.player.core.ad.AdEventHandler
import com.bitmovin.player.core.ad.AdQuartile2
import com.bitmovin.player.core.ad.AdTrackingEvent
import com.bitmovin.player.core.tracking.AdEventFilters.getEventsOfType
import com.bitmovin.player.core.tracking.AdEventFilters.getProgressTrackingEvents
import com.bitmovin.player.core.tracking.AdEventFilters.getSortedTrackingEvents
import com.bitmovin.player.core.tracking.AdEventFilters.getVolumeTrackingEvents
import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.VastTracker
import com.bitmovin.vastclient.internal.trackError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

internal class AdTracker(
    scopeProvider: ScopeProvider,
    vastClient: VastClient,
    private val adEventReporter: AdEventHandler,
) : Disposable {

    private val ioScope = scopeProvider.createIoScope("BitmovinAdTracker")
    private val mainScope = scopeProvider.createMainScope("BitmovinAdTracker")
    private val vastTracker = vastClient.vastTracker

    init {
        // Collection starts at construction and runs until dispose cancels mainScope.
        mainScope.launch {
            adEventReporter.events.collect { handleTrackingEvent(it) }
        }
    }

    override fun dispose() {
        mainScope.cancel()
        ioScope.cancel()
    }

    private fun handleTrackingEvent(adEvent: AdEvent2) {
        // One coroutine per URL means a slow request does not hold back the others, but the
        // requests may finish in any order.
        resolveTrackingEvents(adEvent)?.forEach { trackingEvent ->
            ioScope.launch {
                when {
                    // Only an Error tracking event raised by an Error ad event carries the VAST
                    // error code. Every other pairing is sent as a plain event.
                    trackingEvent is AdTrackingEvent.Error && adEvent is AdEvent2.Error -> {
                        vastTracker.trackError(trackingEvent.url, adEvent.vastError)
                    }
                    else -> vastTracker.trackEvent(trackingEvent.url)
                }
            }
        }
    }

    /**
     * A null result, used for Loaded and for a volume change that does not toggle mute, sends
     * nothing, the same as an empty list.
     */
    private fun resolveTrackingEvents(adEvent: AdEvent2): List<AdTrackingEvent>? = when (adEvent) {
        is AdEvent2.Paused -> adEvent.getEventsOfType<AdTrackingEvent.Pause>()
        is AdEvent2.Resumed -> adEvent.getEventsOfType<AdTrackingEvent.Resume>()
        is AdEvent2.Skipped -> adEvent.getEventsOfType<AdTrackingEvent.Skip>()
        is AdEvent2.Started -> {
            // The list is sent in this order: impressions sorted by id, then viewable impressions
            // matching the viewable flag, then start events.
            adEvent.getSortedTrackingEvents() +
                adEvent.getVolumeTrackingEvents() +
                adEvent.getEventsOfType<AdTrackingEvent.Start>()
        }
        is AdEvent2.Clicked -> adEvent.getEventsOfType<AdTrackingEvent.Click>()
        is AdEvent2.Quartile -> adEvent.getEventsOfType(adEvent.getQuartileEventClass())
        is AdEvent2.VolumeChanged -> {
            adEvent.getToggleEventClass()?.let { adEvent.getEventsOfType(it) }
        }
        is AdEvent2.Error -> adEvent.getEventsOfType<AdTrackingEvent.Error>()
        is AdEvent2.Progress -> adEvent.getProgressTrackingEvents()
        is AdEvent2.Loaded -> null
    }

    /**
     * The ad quartiles map to the tracking classes, with Second mapped to Midpoint and Completed
     * mapped to Complete.
     */
    private fun AdEvent2.Quartile.getQuartileEventClass() = when (quartile) {
        AdQuartile2.First -> AdTrackingEvent.FirstQuartile::class
        AdQuartile2.Second -> AdTrackingEvent.Midpoint::class
        AdQuartile2.Third -> AdTrackingEvent.ThirdQuartile::class
        AdQuartile2.Completed -> AdTrackingEvent.Complete::class
    }

    // Only a change of the muted state produces a mute or unmute event
    private fun AdEvent2.VolumeChanged.getToggleEventClass(): KClass<out AdTrackingEvent>? = when {
        // For example, muted true with previous true gives null, while muted true with previous
        // false gives Mute.
        muted == this.previousMutedState -> null
        muted -> AdTrackingEvent.Mute::class
        else -> AdTrackingEvent.Unmute::class
    }
}
