/*
 * Checks that LoadControl takes its forward and backward buffer targets from the player state
 * store that StoreBufferApi writes to. Loading continues below the forward target and stops above
 * it. The backward target is reported as the back-buffer duration in microseconds.
 */
package com.bitmovin.player.core.exo

import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.MediaSource
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.core.buffer.StoreBufferApi
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoadControlTest {
    private val store = DefaultPlayerStateStore(RegistryImpl(), PlayerStore())
    private val playerId = PlayerId("player")
    /**
     * The buffer config is taken from the store, and the player is prepared before any query.
     */
    private val loadControl = LoadControl().apply {
        applyBufferConfig(store.state)
        onPrepared(playerId)
    }

    /**
     * Asks whether loading should continue with the given whole seconds of buffer, converted to
     * microseconds, at position 0, normal speed and with play-when-ready set.
     */
    private fun loadsWith(bufferedSeconds: Long) = loadControl.shouldContinueLoading(
        androidx.media3.exoplayer.LoadControl.Parameters(
            playerId, Timeline.EMPTY, MediaSource.MediaPeriodId(Any()), 0, bufferedSeconds * 1_000_000, 1f,
            true, false, C.TIME_UNSET, C.TIME_UNSET,
        ),
    )

    @Test
    fun `the buffer levels set through the buffer API bound what the loader loads and keeps`() {
        val bufferApi = StoreBufferApi(store)
        bufferApi.setTargetLevel(BufferType.ForwardDuration, 20.0)
        bufferApi.setTargetLevel(BufferType.BackwardDuration, 30.0)

        // Levels set after applyBufferConfig still bound loading: 19 s is under the 20 s target
        // and 21 s is over it.
        assertTrue(loadsWith(19))
        assertFalse(loadsWith(21))
        // A 30 s backward target is reported as 30_000_000 µs.
        assertEquals(30_000_000L, loadControl.getBackBufferDurationUs(playerId))

        // Above media3's default upper bound of 50 s
        bufferApi.setTargetLevel(BufferType.ForwardDuration, 90.0)
        // 60 s still loads under a 90 s target, so the limit is not capped at that default.
        assertTrue(loadsWith(60))
        assertFalse(loadsWith(91))
    }
}
