/*
 * Turns VAST results into ad bundles with the buffet as fallback: each failure draws one
 * replacement bundle, and an empty list draws a single bundle.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.AdBuffet
import com.bitmovin.vastclient.internal.AdBundle

// A failed result is replaced by the next bundle from the buffet.
suspend fun List<VastResult>.resolveBundles(buffet: AdBuffet): List<AdBundle> = buildList {
    for (result in this@resolveBundles) {
        // The buffet can return null, and filterNotNull drops that, so the output may be shorter
        // than the input.
        addAll(
            listOf(
                when (result) {
                    is VastResult.Success -> result.toBundle()
                    is VastResult.Failure -> buffet.next()
                },
            ).filterNotNull(),
        )
    }
}

suspend fun List<AdBundle>.resolveIfEmpty(buffet: AdBuffet): List<AdBundle> =
    when {
        isNotEmpty() -> this
        else -> buffet.next()?.let(::listOf).orEmpty()
    }

fun VastResult.Success.toBundle() = AdBundle(ad, wrappers)
