/*
 * Provides shared flow helpers: a cold one-second ticker and a suspending wait for the first
 * non-null playback source in metadata.
 */
package com.bitmovin.player.core.source2

import com.bitmovin.player.core.store.MetadataSource
import com.bitmovin.player.core.timeshift.WindowInformation
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.take

internal object PlayerFlows {
    // Emits Unit once every second, indefinitely.
    val ticker = flow<Unit> {
        while (true) {
            delay(1.seconds)
            emit(Unit)
        }
    }

    suspend fun awaitFirstNonNull(
        metadata: MetadataSource,
        block: (WindowInformation) -> Unit,
    ) = collectFirstNonNull(metadata, block)

    /**
     * Suspends until playbackSource holds a non-null value, calls block once with it, then returns
     * because take(1) ends collection.
     */
    private suspend fun collectFirstNonNull(
        metadata: MetadataSource,
        block: (WindowInformation) -> Unit,
    ) = metadata.playbackSource
        .stateFlow()
        .filterNotNull()
        .take(1)
        .collect { value -> block(value) }
}
