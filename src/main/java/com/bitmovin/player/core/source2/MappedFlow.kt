/*
 * Turns a flow of nullable window information into a Boolean flow that is true only for
 * LocalSource values.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.core.timeshift.LocalSource
import com.bitmovin.player.core.timeshift.WindowInformation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MappedFlow(private val source: Flow<WindowInformation?>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A null value fails the is check, so it emits false.
        source.collect { value -> collector.emit(value is LocalSource) }
    }
}
