/*
 * Loads VAST ads for a scheduled ad item on request and reports the outcome. requestAd launches a
 * coroutine on a main scope created at construction. Loading first attaches a placeholder break
 * with no ads and publishes a manifest-load event. It then fetches and parses the tag off the main
 * thread and, on success, replaces the break with one holding the mapped linear ads and a lazy
 * bundle iterator. Failures go to the listener set through setListener, and release cancels the
 * shared scope, which stops any load still running.
 */
package com.bitmovin.player.core.ads3

import com.bitmovin.player.api.advertising.AdSource
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.ads.AdItemStatus
import com.bitmovin.player.core.ads.AdManager
import com.bitmovin.player.core.ads.AdPlayer
import com.bitmovin.player.core.ads.AdSourceListener
import com.bitmovin.player.core.ads4.DefaultAdBreak
import com.bitmovin.player.core.ads.LinearAd
import com.bitmovin.player.core.events.EventEmitter2
import com.bitmovin.player.core.timeshift.TimeService
import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.VastResponse
import com.bitmovin.vastclient.internal.macros.VastMacroProvider
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration

internal class VastAdScheduler(
    private val vastClient: VastClient,
    private val vastResponseMapper: VastResponseMapper,
    private val scopeProvider: ScopeProvider,
    private val timeService: TimeService,
    private val eventEmitter: EventEmitter2,
    private val macroProvider: VastMacroProvider,
) : AdManager {
    private var adListener: AdSourceListener? = null
    /**
     * The scope is created once per scheduler and every requestAd launches into it, so cancelling
     * it in release ends all pending loads together.
     */
    private val scope = scopeProvider.createMainScope()

    override fun start() {
    }

    override fun release() {
        scope.cancel()
    }

    override fun setListener(listener: AdSourceListener) {
        adListener = listener
    }

    /**
     * Returns at once; the item's status and break change later, from the launched coroutine.
     */
    override fun requestAd(scheduledAdItem: AdPlayer) {
        scope.launch {
            loadAdItem(scheduledAdItem)
        }
    }

    private suspend fun loadAdItem(item: AdPlayer) {
        // Taken before any work, so the elapsed time published on load covers the placeholder
        // setup, the fetch and the mapping.
        val vastStartMark = TimeSource.Monotonic.markNow()
        // The placeholder has a fresh id and no ads. Setting it before the fetch lets fetchVastAds
        // reuse its id, schedule time and replace duration, so the loaded break keeps the same
        // identity.
        val adBreak = createAdBreak(item)

        item.updateStatus(AdItemStatus.LOADING)
        item.adBreak = adBreak
        item.adConfig = adBreak

        AdEvents.publishAdManifestLoad(eventEmitter, adBreak)

        // The source is picked by the item's own index into its configured sources.
        when (val result = fetchVastAds(item.adItem.sources[item.sourceIndex], item)) {
            is Ok -> {
                item.adBreak = result.value
                item.adConfig = result.value
                item.updateStatus(AdItemStatus.LOADED)
                AdEvents.publishAdManifestLoaded(eventEmitter, result.value, vastStartMark.elapsedNow().inWholeMilliseconds)
            }

            is Err -> {
                result.error.toString()
                // With no listener set, a failed load is not reported and the item keeps its
                // LOADING status.
                adListener?.let {
                    reportVastError(it, item, result.error.vastError)
                }
            }
        }
    }

    /**
     * The schedule time is resolved against the content duration timeService gives at request
     * time.
     */
    private fun createAdBreak(item: AdPlayer): DefaultAdBreak =
        DefaultAdBreak(
            id = UUID.randomUUID().toString(),
            scheduleTime = item.resolveScheduleTime(timeService.duration),
            ads = emptyList(),
            replaceContentDuration = item.adItem.replaceContentDuration
        )

    private suspend fun fetchVastAds(source: AdSource, item: AdPlayer): Result<BitmovinAdBreak, Error> {
        // Fetch and parse run on the IO dispatcher. The timeout is the source's vastLoadTimeout
        // read as seconds, so 5 becomes a 5-second duration.
        val vastResponseResult = withContext(scopeProvider.dispatchers.io) {
            vastClient.fetchAndParse(source.tag, source.vastLoadTimeout.toDuration(DurationUnit.SECONDS))
        }
        if (vastResponseResult is Ok) {
            val vastResponse = vastResponseResult.value
            // Only the response's initial ads are mapped here; later bundles are mapped one per
            // call by AdBundleProvider.
            val linearAds = vastResponse.ads.map { vastResponseMapper.map(it) }
            val adBundleProvider = AdBundleProvider(vastResponse)
            val adBreak = item.adBreak
            if (adBreak is DefaultAdBreak) {
                return Ok(
                    BitmovinAdBreak(
                        adBreak.id,
                        adBreak.scheduleTime,
                        adBreak.replaceContentDuration,
                        linearAds,
                        adBundleProvider,
                    ),
                )
            }
            // Reached when the item's current break is not a DefaultAdBreak, so a new id and
            // schedule time are made instead.
            return Ok(
                BitmovinAdBreak(
                    UUID.randomUUID().toString(),
                    item.resolveScheduleTime(timeService.duration),
                    item.adItem.replaceContentDuration,
                    linearAds,
                    adBundleProvider,
                ),
            )
        }

        // Anything not Ok is the Err, passed on unchanged so loadAdItem can read its error.
        return vastResponseResult as Err
    }

    /**
     * The error code and message are reported through onAdRequested with a null source.
     */
    private fun reportVastError(listener: AdSourceListener, item: AdPlayer, vastError: VastError) {
        listener.onAdRequested(item, vastError.errorCode, vastError.errorMessage, null)
    }

    // Maps the next ad bundle of the VAST response on demand, or returns null when none is left.
    private inner class AdBundleProvider(private val response: VastResponse) : AsyncIterator<LinearAd> {
        /**
         * Each call fetches on the IO dispatcher. A null bundle ends the iteration; otherwise the
         * bundle is mapped back on the caller's context.
         */
        override suspend fun next(): LinearAd? {
            val bundleResult = withContext(scopeProvider.dispatchers.io) {
                response.fetchNextBundle()
            } ?: return null

            return vastResponseMapper.map(bundleResult)
        }
    }
}
