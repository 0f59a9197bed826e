/*
 * Tests DefaultStateStore and SourceStore together. Actions change the player, playlist and source
 * values and their state flows. The playback status rejects some transitions, and play and pause
 * emit events only on a change between active and inactive. Volume and playlist reducers are
 * checked, and a source state can be registered only once until it is removed.
 */
package com.bitmovin.player.core.store

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.core.connection.VolumeState
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.registry.DuplicateStateException
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.playlist.Add
import com.bitmovin.player.core.store.playlist.Remove
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StateStoreTest {
    private val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())

    @Test
    fun `an action changes the values and flows of the player, the playlist and the source`() {
        // Creating the source store registers a MetadataSource under "a", which store.resolve
        // finds below.
        val sourceStore = SourceStore(store, "a")

        store.dispatch(PlayerAction2.SetLocalVolume(30))
        store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Play))
        sourceStore.dispatch(SourceAction.SetLoadingState("a", LoadingState.Loaded))

        assertEquals(VolumeState(30, false), store.state.localVolume.stateFlow().value)
        assertEquals(PlaybackState.Play, store.playbackState.state.stateFlow().value)
        assertEquals(LoadingState.Loaded, sourceStore.metadataSource.loadingState.stateFlow().value)
        assertEquals(LoadingState.Loaded, store.resolve<MetadataSource>("a").loadingState.value)
    }

    @Test
    fun `the playback status only takes valid transitions`() {
        // Traced: Initial to Paused is rejected and stays Initial. Play is taken, then Finished.
        // Stalled from Finished is rejected and stays Finished. Play, Stalled, Playing and Initial
        // are then each taken.
        val states = listOf(
            PlaybackState.Paused, PlaybackState.Play, PlaybackState.Finished, PlaybackState.Stalled,
            PlaybackState.Play, PlaybackState.Stalled, PlaybackState.Playing, PlaybackState.Initial,
        ).map {
            store.dispatch(PlayerAction.SetPlaybackStatusAction(it))
            store.playbackState.state.value
        }

        assertEquals(
            listOf(
                PlaybackState.Initial, PlaybackState.Play, PlaybackState.Finished, PlaybackState.Finished,
                PlaybackState.Play, PlaybackState.Stalled, PlaybackState.Playing, PlaybackState.Initial,
            ),
            states,
        )
    }

    @Test
    fun `play and pause emit their events only when the playback becomes active or inactive`() {
        val eventEmitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
        val events = mutableListOf<String>()
        eventEmitter.on(PlayerEvent.Play::class) { events += "play ${it.time}" }
        eventEmitter.on(PlayerEvent.Paused::class) { events += "paused ${it.time}" }
        eventEmitter.on(PlayerEvent.CastPaused::class) { events += "cast paused" }
        // With the playback time at 3.0, both Play and Paused carry time 3.0.
        store.dispatch(PlayerAction.PlaybackTimeAction(3.0))

        // The second play and the second pause emit nothing, since the playback is already active
        // or already inactive.
        store.play(eventEmitter)
        store.play(eventEmitter)
        store.pause(eventEmitter, forCast = true)
        store.pause(eventEmitter, forCast = true)

        // A pause for cast emits Paused and then CastPaused.
        assertEquals(listOf("play 3.0", "paused 3.0", "cast paused"), events)
    }

    @Test
    fun `the volume unmutes when it is set above zero, the playlist keeps its order`() {
        store.dispatch(PlayerAction2.MuteLocalVolume)
        // Muting and then setting 0 gives VolumeState(0, true); setting 40 afterwards gives (40,
        // false), so a volume above zero clears the mute.
        store.dispatch(PlayerAction2.SetLocalVolume(0))
        val mutedAtZero = store.state.localVolume.value
        store.dispatch(PlayerAction2.SetLocalVolume(40))
        // Add inserts at an index: b gives [b], a at 0 gives [a, b], c at 2 gives [a, b, c], and
        // removing b leaves [a, c].
        store.dispatch(Add("b", 0))
        store.dispatch(Add("a", 0))
        store.dispatch(Add("c", 2))
        store.dispatch(Remove("b"))

        assertEquals(VolumeState(0, true), mutedAtZero)
        assertEquals(VolumeState(40, false), store.state.selectActiveVolume())
        assertEquals(listOf("a", "c"), store.playbackState.sources.value)
    }

    @Test
    fun `a source state is registered once and can be made again after its removal`() {
        SourceStore(store, "a")

        // A second source store for the same id throws, while removing its MetadataSource first
        // lets it be created again.
        assertThrows(DuplicateStateException::class.java) { SourceStore(store, "a") }
        store.remove(MetadataSource::class, "a")
        SourceStore(store, "a")
    }
}
