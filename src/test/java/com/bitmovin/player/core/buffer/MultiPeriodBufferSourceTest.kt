/*
 * Checks that MultiPeriodBufferSource turns the player's buffered position into buffer levels in
 * the shared store once the playback time changes. The player is a proxy of ExoPlayerAdapter that
 * answers only three calls. The buffer source is built for id "a" and never kept in a variable.
 * Its effect is read back through StoreBufferApi for both video and audio.
 */
package com.bitmovin.player.core.buffer

import android.os.Handler
import android.os.Looper
import androidx.media3.common.Timeline
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.SourceEventRelay
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.store.SourceStore
import com.bitmovin.player.core.util2.CastDependencyCreator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MultiPeriodBufferSourceTest {
    @Test
    fun `the playing source's buffered position reaches the buffer levels as the playback time moves`() {
        val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
        // Every other call returns null. getBufferedPosition answers 30_000 on every call,
        // whatever the period.
        val exoPlayer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExoPlayerAdapter::class.java)) { _, method, _ ->
            when (method.name) {
                "getPlaybackLooper" -> Looper.getMainLooper()
                "getCurrentTimeline" -> Timeline.EMPTY
                "getBufferedPosition" -> 30_000L
                else -> null
            }
        } as ExoPlayerAdapter
        // Source "a" is set up on the same store from which the levels are read below.
        val sourceStore = SourceStore(store, "a")
        MultiPeriodBufferSource(
            "a", sourceStore, ScopeProvider.create(), BufferTrackSelector(), exoPlayer,
            SourceEventRelay(Handler(Looper.getMainLooper())), CastDependencyCreator(),
        )
        // Makes "a" the active source, which is the source whose buffered ranges StoreBufferApi
        // reads.
        store.dispatch(PlayerAction.SetSourceId("a"))

        store.dispatch(PlayerAction.PlaybackTimeAction(10.0))
        // The adapter's playback looper is the main looper, so this idle runs the buffer source's
        // posted work.
        shadowOf(Looper.getMainLooper()).idle()

        // Taking 30_000 as 30.0 seconds and subtracting the 10.0 playback time gives the 20.0
        // expected here, for video and for audio alike.
        assertEquals(20.0, StoreBufferApi(store).getLevel(BufferType.ForwardDuration, MediaType.Video).level, 0.0)
        assertEquals(20.0, StoreBufferApi(store).getLevel(BufferType.ForwardDuration, MediaType.Audio).level, 0.0)
    }
}
