/*
 * Collects Boolean flow values and drops each one with no effect.
 */
package com.bitmovin.player.core.source2

import kotlinx.coroutines.flow.FlowCollector

internal object DiscardingCollector : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = discard(value)

    @Suppress("UNUSED_PARAMETER")
    suspend fun discard(value: Boolean) {}
}
