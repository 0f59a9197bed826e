package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.VastClient
import com.bitmovin.vastclient.internal.VastResponse
import com.bitmovin.vastclient.internal.VastTracker
import com.bitmovin.vastclient.internal.deficiency.Error
import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.internal.trackError
import com.bitmovin.vastclient.internal.util.Err
import com.bitmovin.vastclient.internal.util.Ok
import com.bitmovin.vastclient.internal.util.Result
import com.bitmovin.vastclient.timeout.runWithTimeout
import kotlin.time.Duration

/**
 * Ads of the tag that carry a sequence form the pod, played in order; the others form the buffet, whose
 * ads stand in for pod ads that fail, or make up the response when there is no pod.
 */
internal class VastClientImpl(
    private val vastFetcher: VastFetcher,
    private val vastWrapperResolver: VastWrapperResolver,
    override val vastTracker: VastTracker,
) : VastClient {

    override suspend fun fetchAndParse(url: String, timeout: Duration): Result<VastResponse, Error> {
        // The error of the last ad that failed, reported when no ad is left
        var lastError: VastError? = null
        return runWithTimeout(timeout.inWholeMilliseconds) {
            val document = when (val result = vastFetcher.fetch(url)) {
                is Ok -> result.value
                is Err -> return@runWithTimeout result
            }
            val (pod, standalone) = document.ads.partition { it.commonAdData.sequence != null }
            val trackError: suspend (VastError, List<String>) -> Unit = { error, adErrorUrls ->
                lastError = error
                adErrorUrls.forEach { vastTracker.trackError(it, error) }
            }
            val buffet = TrackingAdBuffet(vastWrapperResolver.chain(standalone), trackError, timeout)
            val podResults = collectChain(vastWrapperResolver.chain(pod.sortedBy { it.commonAdData.sequence }))
            podResults.filterIsInstance<VastResult.Failure>().forEach { trackError(it.error, collectErrors(it)) }
            val ads = podResults
                .resolveBundles(buffet)
                .resolveIfEmpty(buffet)
            if (ads.isEmpty()) {
                val error = lastError ?: VastError.NoAdsAfterWrapper
                document.errors.forEach { vastTracker.trackError(it, error) }
                Err(Error.NoAd(error))
            } else {
                Ok(VastResponse(ads, buffet))
            }
        }.getOrElse { Err(Error.NoAd(VastError.WrapperErrorTimeout)) }
    }
}
