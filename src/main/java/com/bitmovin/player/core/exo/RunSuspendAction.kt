/*
 * Wraps a plain supplier as a suspending function, ignoring the given scope.
 */
package com.bitmovin.player.core.exo

import kotlinx.coroutines.CoroutineScope

internal class RunSuspendAction(private val state: () -> Any?) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return state()
    }
}
