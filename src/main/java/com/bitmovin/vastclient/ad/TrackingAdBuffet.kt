/*
 * Pulls ad bundles from a ChainStep under a time limit. It reports each failed result through
 * trackError and moves on to the next one.
 */
package com.bitmovin.vastclient.ad

import com.bitmovin.vastclient.internal.AdBuffet
import com.bitmovin.vastclient.internal.AdBundle
import com.bitmovin.vastclient.internal.deficiency.VastError
import com.bitmovin.vastclient.timeout.runWithTimeout
import kotlin.time.Duration

internal class TrackingAdBuffet(
    private val iterator: ChainStep,
    private val trackError: suspend (error: VastError, adErrorUrls: List<String>) -> Unit,
    private val timeout: Duration,
) : AdBuffet {

    /**
     * Any failure of the wrapped call is reported as WrapperErrorTimeout with no error URLs, and
     * next then returns null.
     */
    override suspend fun next(): AdBundle? =
        runWithTimeout(timeout.inWholeMilliseconds) {
            nextDirectly()
        }.fold(
            onSuccess = { it },
            onFailure = {
                trackError(VastError.WrapperErrorTimeout, emptyList())

                null
            },
        )

    /**
     * tailrec turns the skipping of failures into a loop. Null from the iterator ends it.
     */
    private tailrec suspend fun nextDirectly(): AdBundle? {
        val result = iterator.next() ?: return null

        return when (result) {
            is VastResult.Success -> result.toBundle()
            is VastResult.Failure -> {
                trackError(result.error, collectErrors(result))

                nextDirectly()
            }
        }
    }
}
