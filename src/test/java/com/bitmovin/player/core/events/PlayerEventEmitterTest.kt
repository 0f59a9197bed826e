/*
 * Specifies PlayerEventEmitter's dispatch rules, using a Handler on the Robolectric main looper.
 * Listeners are called on emit in registration order and can be removed per type or from every
 * type; next registers a one-shot listener. A SourceEventRelay forwards to the player emitter only
 * while its source reports active. A throwing listener's error is posted to the main looper. Cast
 * events go to subscribers of their type or of all cast events.
 */
package com.bitmovin.player.core.events

import android.os.Handler
import android.os.Looper
import com.bitmovin.player.api.event.EventListener
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.event.SourceEvent
import com.bitmovin.player.api.event.on
import com.bitmovin.player.api.source.Source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PlayerEventEmitterTest {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val emitter = PlayerEventEmitter(mainHandler)
    private val calls = mutableListOf<String>()

    @Test
    fun `events reach the listeners of their type in order until they are removed`() {
        // Kept in a variable because off needs the same function instance.
        val first: (PlayerEvent.Play) -> Unit = { calls += "first ${it.time}" }
        emitter.on(PlayerEvent.Play::class, first)
        emitter.on<PlayerEvent.Play> { calls += "second ${it.time}" }
        emitter.on<PlayerEvent.Paused> { calls += "paused" }

        emitter.emit(PlayerEvent.Play(1.0))
        emitter.off(PlayerEvent.Play::class, first)
        emitter.emit(PlayerEvent.Play(2.0))

        // Asserted without idling the looper, so emit calls listeners directly; the Paused
        // listener never fires, and "first" is absent after off.
        assertEquals(listOf("first 1.0", "second 1.0", "second 2.0"), calls)
    }

    @Test
    fun `source events reach the player's listeners while the source is active`() {
        val relay = SourceEventRelay(mainHandler)
        relay.setPlayerEventEmitter(emitter)
        var active = false
        // Every method of this proxy Source returns the current value of active, which is how the
        // relay learns whether the source is active.
        relay.setSource(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Source::class.java)) { _, _, _ -> active } as Source)
        relay.on<SourceEvent.Unloaded> { calls += "source" }
        emitter.on<SourceEvent.Unloaded> { calls += "player" }

        relay.emit(SourceEvent.Unloaded())
        active = true
        relay.emit(SourceEvent.Unloaded())

        // The relay's own listeners get both events; the player's listener gets only the one
        // emitted while active, and runs after the relay's listener.
        assertEquals(listOf("source", "source", "player"), calls)
    }

    @Test
    fun `next, off everywhere and Java listeners`() {
        // Typed on the base PlayerEvent so that one function can be registered for both Ready and
        // Muted.
        val everywhere: (PlayerEvent) -> Unit = { calls += "any" }
        val listener = object : EventListener<PlayerEvent.Ready> {
            override fun onEvent(event: PlayerEvent.Ready) {
                calls += "java"
            }
        }
        emitter.next(PlayerEvent.Ready::class) { calls += "once" }
        emitter.on(PlayerEvent.Ready::class, everywhere)
        emitter.on(PlayerEvent.Muted::class, everywhere)
        emitter.on(PlayerEvent.Ready::class.java, listener)

        emitter.emit(PlayerEvent.Ready())
        // Removing without a type drops this listener from every event type it was added to.
        emitter.off(everywhere)
        emitter.off(listener)
        emitter.emit(PlayerEvent.Ready())
        emitter.emit(PlayerEvent.Muted())

        // The second Ready finds only removed listeners and next's one-shot listener already used
        // up; Muted finds no listener at all.
        assertEquals(listOf("once", "any", "java"), calls)
    }

    @Test
    fun `a failing listener does not stop the others and its error is thrown on the main thread`() {
        emitter.on<PlayerEvent.Ready> { throw IllegalStateException("listener failed") }
        emitter.on<PlayerEvent.Ready> { calls += "second" }

        emitter.emit(PlayerEvent.Ready())

        // The exception is caught during emit, so the second listener still runs.
        assertEquals(listOf("second"), calls)
        // The error was posted to the main looper and surfaces when the looper is idled.
        assertThrows(IllegalStateException::class.java) { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun `cast observers added without a type see every cast event, typed ones only theirs`() {
        class Started : CastEvent()
        class Stopped : CastEvent()
        emitter.subscribe(object : CastEventHandler<CastEvent> {
            override fun onEvent(event: CastEvent) {
                calls += "all ${event::class.simpleName}"
            }
        })
        emitter.subscribeTo(Stopped::class) { calls += "stopped" }

        emitter.dispatch(Started())
        emitter.dispatch(Stopped())

        // For Stopped, the typed subscriber runs before the untyped one, even though it was added
        // later.
        assertEquals(listOf("all Started", "stopped", "all Stopped"), calls)
    }
}
