/*
 * Checks that CueTracker emits CueEnter and CueExit while the player shows cues. WebVTT and TTML
 * text is parsed with media3 parsers through SubtitleParserFactoryImpl. Each cue group is then
 * passed to the listeners that CueTracker added to a proxy player. Before each group, the playback
 * time is set to the group's start. Events come through the emitter, and the helper play collects
 * them after the main looper is idled.
 */
package com.bitmovin.player.core.subtitle

import android.os.Handler
import android.os.Looper
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.Player
import androidx.media3.common.text.CueGroup
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.DefaultSubtitleParserFactory
import androidx.media3.extractor.text.SubtitleParser
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class CueTrackerTest {
    private val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
    private val listeners = mutableListOf<Player.Listener>()
    /**
     * The proxy keeps the registered listeners so the test can call onCues on them; every other
     * call returns null.
     */
    private val exoPlayer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExoPlayerAdapter::class.java)) { _, method, args ->
        when (method.name) {
            "addListener" -> listeners += args[0] as Player.Listener
            "removeListener" -> listeners -= args[0] as Player.Listener
        }
        null
    } as ExoPlayerAdapter
    private val parsers = SubtitleParserFactoryImpl(DefaultSubtitleParserFactory()) { false }

    /**
     * allCues makes the parser hand over every parsed cue group, and each one is added to the
     * list.
     */
    private fun parse(mimeType: String, text: String): List<CuesWithTiming> = buildList {
        parsers.create(Format.Builder().setSampleMimeType(mimeType).build())
            .parse(text.toByteArray(), SubtitleParser.OutputOptions.allCues()) { add(it) }
    }

    private fun play(cues: List<CuesWithTiming>): List<String> {
        val events = mutableListOf<String>()
        emitter.on(PlayerEvent.CueEnter::class) { events += "enter ${it.cue.text} at ${it.cue.start}" }
        emitter.on(PlayerEvent.CueExit::class) { events += "exit ${it.cue.text}" }
        val tracker = CueTracker(store, emitter, exoPlayer)
        cues.forEach {
            // Microseconds become seconds, so a start of 1_000_000 becomes a playback time of 1.0.
            store.dispatch(PlayerAction.PlaybackTimeAction(it.startTimeUs / 1_000_000.0))
            listeners.forEach { listener -> listener.onCues(CueGroup(it.cues, it.startTimeUs)) }
        }
        // The tracker is disposed before the empty group is sent, and the expected lists show no
        // exit event for the last cue.
        tracker.dispose()
        listeners.forEach { it.onCues(CueGroup(emptyList(), 0)) }
        // Events are delivered through the main looper handler, so idling it fills the list before
        // it is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return events
    }

    @Test
    fun `WebVTT cues enter and exit as the player shows them`() {
        val cues = parse(
            MimeTypes.TEXT_VTT,
            "WEBVTT\n\n00:00:01.000 --> 00:00:02.000\nHello\n\n00:00:03.000 --> 00:00:04.000\nWorld\n",
        )

        // Only groups with cues are played. Hello enters at 1.0 and exits when World's group
        // arrives, then World enters at 3.0.
        assertEquals(listOf("enter Hello at 1.0", "exit Hello", "enter World at 3.0"), play(cues.filter { it.cues.isNotEmpty() }))
    }

    @Test
    fun `TTML cues parsed by the player's TTML parser enter and exit`() {
        val cues = parse(
            MimeTypes.APPLICATION_TTML,
            """<tt xmlns="http://www.w3.org/ns/ttml"><body><div>
                <p begin="1s" end="2s">One</p><p begin="2s" end="3s">Two</p>
            </div></body></tt>""",
        )

        // One ends at 2 s, where Two begins, so One's exit comes just before Two enters at 2.0.
        assertEquals(listOf("enter One at 1.0", "exit One", "enter Two at 2.0"), play(cues.filter { it.cues.isNotEmpty() }))
    }
}
