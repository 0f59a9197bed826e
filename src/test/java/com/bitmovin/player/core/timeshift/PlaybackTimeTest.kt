/*
 * Checks two emitters driven by the store: PlaybackSyncController copies a local time provider
 * into the store while TimeChangedEmitter fires TimeChanged, and SourceDurationTracker fires
 * DurationChanged from window information. Each test advances the main looper's clock by hand so
 * the flows run.
 */
package com.bitmovin.player.core.timeshift

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.state.PlaybackEvent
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
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlaybackTimeTest {
    private val scopeProvider = ScopeProvider.create()
    private val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
    private val events = mutableListOf<Any>()

    /**
     * Runs the main looper for the given ms of its clock, so timed and posted work up to then
     * takes place.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun `the player's time reaches the store and fires TimeChanged at the configured interval while playing`() {
        // Mutable and read by the provider on each poll; each step sets it and then lets 30 ms
        // pass.
        var time = 0.0
        val local = object : TimeProvider {
            override val currentTime get() = time
            override fun getBufferedTime() = 0.0
            override fun getForwardBuffer() = 0.0
            override fun dispose() {}
        }
        PlaybackSyncController(scopeProvider, store, local, null)
        TimeChangedEmitter(scopeProvider, store, PlayerConfig(), emitter)
        emitter.on(PlayerEvent.TimeChanged::class) { events += it.time }
        // Puts the store into playback so that TimeChanged can fire.
        store.dispatch(PlayerAction.SetPlaybackInfoAction(PlaybackEvent.Playback))

        listOf(0.1, 0.3, 0.4, 0.6).forEach {
            time = it
            advance(30)
        }

        assertEquals(0.6, store.playbackState.time.value, 0.0)
        // Of 0.1, 0.3, 0.4 and 0.6, only 0.3 and 0.6 fire with the default PlayerConfig, while the
        // store keeps every value and ends at 0.6.
        assertEquals(listOf(0.3, 0.6), events)
    }

    @Test
    fun `a changed window duration fires DurationChanged, not the first one nor a live one`() {
        val sourceStore = SourceStore(store, "a")
        SourceDurationTracker(scopeProvider, sourceStore, emitter)
        emitter.on(SourceEvent.DurationChanged::class) { events += it.from to it.to }

        // The first window (10 s) fires nothing, 10 → 12 s fires once, and the repeated 12 s fires
        // nothing; durations go in as ms and come out in seconds.
        listOf(10_000L, 12_000L, 12_000L).forEach {
            sourceStore.dispatch(SourceAction.SetWindowInformation("a", StaticSource(0, 0, 0, false, it, null)))
            advance(1)
        }
        // A LocalSource window, the live case of the test name, changes the duration to 30 s yet
        // adds no event.
        sourceStore.dispatch(SourceAction.SetWindowInformation("a", LocalSource(0, 0, 0, false, 30_000, null, 30_000, 30_000)))
        advance(1)

        assertEquals(listOf(10.0 to 12.0), events)
    }
}
