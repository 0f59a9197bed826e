/*
 * Gathers every result from a step chain, and collects the error entries of a failed chain.
 */
package com.bitmovin.vastclient.ad

suspend fun collectChain(initial: ChainStep): List<VastResult> = buildList {
    var step = initial
    while (true) {
        // The loop calls next() on the same step until it returns null.
        val result = step.next() ?: break
        add(result)
    }
}

fun collectErrors(failure: VastResult.Failure) =
    (failure.wrappers + failure.wrapper).flatMap { it.errors }
