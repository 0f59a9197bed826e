/*
 * Checks that StoreBufferApi reads buffer levels straight from the store. Each level is the active
 * source's buffered range for the media type, measured against the playback time, and it is paired
 * with the target set for that buffer type. Moving the playback time changes the level without any
 * new range being set.
 */
package com.bitmovin.player.core.buffer

import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.store.SourceAction
import com.bitmovin.player.core.store.SourceStore
import org.junit.Assert.assertEquals
import org.junit.Test

class StoreBufferApiTest {
    /**
     * A new store for each test, because JUnit builds a new instance of the class per test.
     */
    private val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
    private val bufferApi = StoreBufferApi(store)

    @Test
    fun `levels per media type come from the active source's buffered ranges and the set targets`() {
        // Sets up source "a" on the store. The returned object is not kept.
        SourceStore(store, "a")
        store.dispatch(PlayerAction.SetSourceId("a"))
        store.dispatch(SourceAction.SetBufferedVideoRange("a", BufferedRange(4.0, 30.0)))
        store.dispatch(SourceAction.SetBufferedAudioRange("a", BufferedRange(8.0, 20.0)))
        store.dispatch(PlayerAction.PlaybackTimeAction(10.0))
        bufferApi.setTargetLevel(BufferType.ForwardDuration, 40.0)
        bufferApi.setTargetLevel(BufferType.BackwardDuration, 15.0)

        // The video range runs from 4.0 to 30.0. At time 10.0 that leaves 30.0 - 10.0 = 20.0
        // ahead, shown against the forward target of 40.0.
        assertEquals(BufferLevel(20.0, 40.0, MediaType.Video, BufferType.ForwardDuration), bufferApi.getLevel(BufferType.ForwardDuration, MediaType.Video))
        // Behind the playback time the level is 10.0 - 4.0 = 6.0, shown with the backward target
        // of 15.0.
        assertEquals(BufferLevel(6.0, 15.0, MediaType.Video, BufferType.BackwardDuration), bufferApi.getLevel(BufferType.BackwardDuration, MediaType.Video))
        // Audio uses its own range, 8.0 to 20.0, which gives 20.0 - 10.0 = 10.0 ahead.
        assertEquals(BufferLevel(10.0, 40.0, MediaType.Audio, BufferType.ForwardDuration), bufferApi.getLevel(BufferType.ForwardDuration, MediaType.Audio))

        store.dispatch(PlayerAction.PlaybackTimeAction(25.0))
        // At time 25.0 the audio range has already ended at 20.0. The level is 0.0, not -5.0.
        assertEquals(0.0, bufferApi.getLevel(BufferType.ForwardDuration, MediaType.Audio).level, 0.0)
    }
}
