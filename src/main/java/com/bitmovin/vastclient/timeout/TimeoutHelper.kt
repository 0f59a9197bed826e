/*
 * Runs a suspending block under a time limit and reports a timeout as a failed Result instead of
 * throwing it.
 */
package com.bitmovin.vastclient.timeout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

suspend fun <T> runWithTimeout(timeMillis: Long, block: suspend CoroutineScope.() -> T) : Result<T> {
    return try {
         Result.success(withTimeout(timeMillis, block = block))
    } catch (e: TimeoutCancellationException) {
        Result.failure(e)
    }
}
