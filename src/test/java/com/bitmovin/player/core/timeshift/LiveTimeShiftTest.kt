/*
 * Drives live playback through DefaultTimeService using a proxy player whose position, seeks and
 * live offset are fields of this class, and whose target offset is held by a real
 * DefaultLivePlaybackSpeedControl. startLive feeds the live timeline into the store for source
 * "live". The tests then shift time back, set a target latency, and set a catch-up threshold. The
 * first test plays out the seek by hand: it moves the position to the seek target and reports
 * playback before it checks for TimeShifted.
 */
package com.bitmovin.player.core.timeshift

import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.DefaultLivePlaybackSpeedControl
import androidx.media3.exoplayer.source.SinglePeriodTimeline
import com.bitmovin.player.api.PlayerConfig
import com.bitmovin.player.api.buffer.BufferLevel
import com.bitmovin.player.api.buffer.BufferType
import com.bitmovin.player.api.event.PlayerEvent
import com.bitmovin.player.api.live.TargetSynchronizationConfig
import com.bitmovin.player.api.media.MediaType
import com.bitmovin.player.api.source.SourceConfig
import com.bitmovin.player.api.source.SourceType
import com.bitmovin.player.base.internal.util.ScopeProvider
import com.bitmovin.player.core.buffer.BufferSufficiencyChecker
import com.bitmovin.player.core.events.PlayerEventEmitter
import com.bitmovin.player.core.events.SourceEventRelay
import com.bitmovin.player.core.exo.ExoPlayerAdapter
import com.bitmovin.player.core.source2.ConfigService
import com.bitmovin.player.core.source2.DefaultTimeShiftService
import com.bitmovin.player.core.source2.PlaybackService
import com.bitmovin.player.core.source2.PlaybackSource
import com.bitmovin.player.core.source2.SourceProvider
import com.bitmovin.player.core.state.PlaybackEvent
import com.bitmovin.player.core.state.PlaybackState
import com.bitmovin.player.core.store.DefaultPlayerStateStore
import com.bitmovin.player.core.store.DefaultStateStore
import com.bitmovin.player.core.store.PlaybackStateFlow
import com.bitmovin.player.core.store.PlayerAction
import com.bitmovin.player.core.store.PlayerStore
import com.bitmovin.player.core.store.RegistryImpl
import com.bitmovin.player.core.store.SourceStore
import com.bitmovin.player.core.time.TimeProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LiveTimeShiftTest {
    private val store = DefaultStateStore(DefaultPlayerStateStore(RegistryImpl(), PlayerStore()), PlaybackStateFlow())
    private val scopeProvider = ScopeProvider.create()
    private val emitter = PlayerEventEmitter(Handler(Looper.getMainLooper()))
    private val events = mutableListOf<Any>()
    private val seeks = mutableListOf<Long>()
    /**
     * The proxy forwards the offset override to this speed control and reads its target back, so
     * the latency tests can check the speed it picks.
     */
    private val speedControl = DefaultLivePlaybackSpeedControl.Builder().build()
    /**
     * Player position in ms, starting at the live edge 110 s into the window; the first test moves
     * it to the seek target.
     */
    private var position = 110_000L

    // A live window of 120 s that started 120 s ago; its live edge lies 110 s into it.
    private val timeline: Timeline = SinglePeriodTimeline(
        C.TIME_UNSET, System.currentTimeMillis() - 120_000, C.TIME_UNSET, C.TIME_UNSET, 120_000_000, 0, 110_000_000,
        true, true, null, MediaItem.Builder().setUri("http://127.0.0.1/l/live.m3u8").setTag("live").build(),
        MediaItem.LiveConfiguration.UNSET,
    )

    /**
     * seekTo records its last argument, the position in ms. Both live offset fetches return the
     * speed control's target in µs, and the current live offset is fixed at 8 s. Other calls get
     * null.
     */
    private val exoPlayer = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ExoPlayerAdapter::class.java)) { _, method, args ->
        when (method.name) {
            "getCurrentTimeline" -> timeline
            "getCurrentPosition" -> position
            "seekTo" -> seeks += args.last() as Long
            "setTargetLiveOffsetOverride" -> speedControl.setTargetLiveOffsetOverrideUs(args[0] as Long)
            "fetchLiveOffset", "fetchMaxLiveOffset" -> speedControl.targetLiveOffsetUs
            "getCurrentLiveOffset" -> 8_000L
            else -> null
        }
    } as ExoPlayerAdapter

    private fun <T> stub(type: Class<T>, answer: (String) -> Any?): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, method, _ -> answer(method.name) })

    /**
     * The source reports id "live", an HLS config and a fixed video forward buffer level.
     */
    private val source = stub(PlaybackSource::class.java) {
        when (it) {
            "getId" -> "live"
            "getConfig" -> SourceConfig("http://127.0.0.1/l/live.m3u8", SourceType.Hls)
            "getBufferLevel" -> BufferLevel(20.0, 50.0, MediaType.Video, BufferType.ForwardDuration)
            else -> null
        }
    }
    private val sourceProvider = object : SourceProvider {
        override val sources = listOf(source)
        override val activeSourceOrNull = source
    }

    /**
     * ConfigService answers null to everything; TimeShiftTracker reads the wall clock, as does the
     * window start of now minus 120 s.
     */
    private val timeService = DefaultTimeService(
        scopeProvider, store, emitter, stub(ConfigService::class.java) { null }, exoPlayer,
        TimeShiftTracker(store, exoPlayer, TimeProvider { System.currentTimeMillis() }, scopeProvider, PlayerConfig(), sourceProvider),
        TargetSyncController(BufferSufficiencyChecker(sourceProvider)), ExoPlayerLiveOffsetSource(exoPlayer), sourceProvider,
    )

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Makes "live" the active source, hands the live timeline to DvrWindowListener as a source
     * update, then idles so the store and the services see the window.
     */
    private fun startLive() {
        val sourceStore = SourceStore(store, "live")
        store.dispatch(PlayerAction.SetSourceId("live"))
        DvrWindowListener("live", sourceStore, SourceEventRelay(Handler(Looper.getMainLooper())), exoPlayer)
            .onTimelineChanged(timeline, Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE)
        idle()
    }

    @Test
    fun `a time shift moves the player within the live window and fires TimeShift and TimeShifted`() {
        // SeekHandler is built only for what it sets up on creation; nothing keeps a reference to
        // it.
        SeekHandler(scopeProvider, store, emitter, sourceProvider, exoPlayer, PlaybackSyncController(scopeProvider, store, PlaybackTimeProvider(store, sourceProvider, exoPlayer), null))
        emitter.on(PlayerEvent.TimeShift::class) { events += it.position to it.target }
        emitter.on(PlayerEvent.TimeShifted::class) { events += "shifted" }
        startLive()
        // The live edge sits 110 s into a window starting at 0, so the furthest shift back is −110
        // s; at the edge the shift is 0.
        assertEquals(-110.0, timeService.maxTimeShift, 0.01)
        assertEquals(0.0, timeService.timeShift, 0.0)

        // Shifting back 30 s from the edge at 110 s asks for a seek to 80 s, recorded as 80,000
        // ms.
        DefaultTimeShiftService(store, timeService).timeShift(-30.0)
        idle()
        // The position moves to the seek target and a Playback event follows, after which the
        // shift reads 80 − 110 = −30 s.
        position = seeks.last()
        store.dispatch(PlayerAction.SetPlaybackInfoAction(PlaybackEvent.Playback))
        idle()

        assertEquals(80_000L, seeks.last())
        assertEquals(-30.0, timeService.timeShift, 0.01)
        // TimeShift carries the shift before (0) and the target (−30), and TimeShifted follows
        // exactly once.
        assertEquals(listOf(0.0 to -30.0, "shifted"), events)
    }

    @Test
    fun `a target latency set at the live edge makes the player speed up towards it`() {
        // The stream's own target offset is 10 s, so a 3 s target afterwards can only come from
        // the override.
        speedControl.setLiveConfiguration(MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(10_000).build())
        startLive()

        // Setting the latency reaches the proxy as setTargetLiveOffsetOverride with 3 s in µs.
        timeService.targetLatency = 3.0
        idle()

        assertEquals(3.0, timeService.targetLatency!!, 0.0)
        assertEquals(3_000_000L, speedControl.targetLiveOffsetUs)
        // 8 s behind the live edge with a target of 3 s: played faster to catch up
        assertTrue(speedControl.getAdjustedPlaybackSpeed(8_000_000, 20_000_000) > 1f)
    }

    @Test
    fun `while playing, a latency beyond the catch-up threshold brings the player back to the live edge`() {
        val timeShifts = mutableListOf<Any>()
        // The stub PlaybackService records each timeShift call, so an empty list means no jump to
        // the live edge.
        timeService.attach(stub(PlaybackService::class.java) { if (it == "timeShift") timeShifts.add("live edge") else null })
        // A target offset of 3 s, while the player's live offset stays at 8 s: 5 s over the
        // target.
        speedControl.setLiveConfiguration(MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(3_000).build())
        startLive()

        // A threshold of 6 s is above the 5 s gap, so the move to Play and then Playing brings no
        // jump.
        timeService.catchupConfig = TargetSynchronizationConfig(seekThreshold = 6.0)
        store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Play))
        store.dispatch(PlayerAction.SetPlaybackStatusAction(PlaybackState.Playing))
        idle()
        assertEquals(emptyList<Any>(), timeShifts)

        // 8 s behind with a target of 3 s: beyond a threshold of 4 s
        timeService.catchupConfig = TargetSynchronizationConfig(seekThreshold = 4.0)
        // A new playback time makes the controller check again with the 4 s threshold, which gives
        // exactly one jump.
        store.dispatch(PlayerAction.PlaybackTimeAction(1.0))
        idle()
        assertEquals(listOf("live edge"), timeShifts)
    }
}
