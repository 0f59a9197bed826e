/*
 * Checks how ClockProvider reports a source's loading through the source's events and its
 * SourceStore. Repeated onPrepared calls must give one Load and one Loaded event and the Loaded
 * state. After onReleased the state is Unloaded, and a following onPrepared emits Load again.
 */
package com.bitmovin.player.core.source2

import android.os.Looper
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.source.LoadingState
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.core.source.createSource
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.store.SourceStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClockProviderTest {
    @Test
    fun `a source's media reports Load when created and Loaded once its timeline is ready, and a release unloads it`() {
        val source = createSource(SourceConfig("http://127.0.0.1/a.mpd", SourceType.Dash))
        val store = SourceStore(DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow()), source.id)
        val events = mutableListOf<SourceEvent>()
        listOf(SourceEvent.Load::class, SourceEvent.Loaded::class).forEach { type -> source.on(type) { events += it } }
        val clock = ClockProvider(source.id, source.eventEmitter, store, object : SourceProvider {
            override val sources = listOf(source)
            override val activeSourceOrNull = source
        })

        // Three prepare calls in a row still yield exactly one Load and one Loaded event below, so
        // the repeats after the first add no events.
        clock.onPrepared()
        clock.onPrepared()
        clock.onPrepared()
        // The main looper is idled before asserting, so anything posted to it has reached the
        // listeners.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(SourceEvent.Load(source), SourceEvent.Loaded(source)), events)
        assertEquals(LoadingState.Loaded, store.metadataSource.loadingState.value)

        clock.onReleased()
        // There is no idle after this call: the new Load is already the last event, and the
        // loading state still reads Unloaded.
        clock.onPrepared()
        assertEquals(LoadingState.Unloaded, store.metadataSource.loadingState.value)
        assertEquals(SourceEvent.Load(source), events.last())
    }
}
